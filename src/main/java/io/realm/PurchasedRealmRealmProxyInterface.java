/*
 * Declares Realm-style getter and setter pairs for four nullable fields: memberId, productId,
 * additId and brandId.
 */
package io.realm;

public interface PurchasedRealmRealmProxyInterface {
    public Integer realmGet$memberId();
    public void realmSet$memberId(Integer value);
    public String realmGet$productId();
    public void realmSet$productId(String value);
    public Integer realmGet$additId();
    public void realmSet$additId(Integer value);
    public Integer realmGet$brandId();
    public void realmSet$brandId(Integer value);
}
