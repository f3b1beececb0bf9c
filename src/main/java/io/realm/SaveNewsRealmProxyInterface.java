/*
 * Declares the same fifteen Realm-style getter and setter pairs as the ArchiveModels proxy
 * interface, with identical names and types, so both records carry one field set.
 */
package io.realm;

/**
 * All accessors use boxed or String types, so any field may be null.
 */
public interface SaveNewsRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$brandName();
    public void realmSet$brandName(String value);
    public String realmGet$additName();
    public void realmSet$additName(String value);
    public String realmGet$relDate();
    public void realmSet$relDate(String value);
    public String realmGet$thumb();
    public void realmSet$thumb(String value);
    public String realmGet$endDate();
    public void realmSet$endDate(String value);
    public String realmGet$pdf();
    public void realmSet$pdf(String value);
    /**
     * price is the only Float. isPurchased and isSubs are Boolean, and id, active, brandId and
     * additId are Integer.
     */
    public Float realmGet$price();
    public void realmSet$price(Float value);
    public String realmGet$productId();
    public void realmSet$productId(String value);
    public Integer realmGet$active();
    public void realmSet$active(Integer value);
    public Integer realmGet$brandId();
    public void realmSet$brandId(Integer value);
    public Integer realmGet$additId();
    public void realmSet$additId(Integer value);
    public Boolean realmGet$isPurchased();
    public void realmSet$isPurchased(Boolean value);
    public Boolean realmGet$isSubs();
    public void realmSet$isSubs(Boolean value);
}
