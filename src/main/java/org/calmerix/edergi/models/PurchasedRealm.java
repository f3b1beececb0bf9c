/*
 * Realm entity that stores one purchased product on the device as a product id, a brand id, an
 * addition id and a member id. Realm persists each field, and the getters and setters are the
 * accessors.
 */
package org.calmerix.edergi.models;

import io.realm.RealmObject;

public class PurchasedRealm extends RealmObject {
    /**
     * Boxed types let a column hold null, so a record saved without a value reads back null.
     */
    public String productId;

    public Integer brandId;
    public Integer additId;

    /**
     * Kept on each record so that queries can be narrowed to one member.
     */
    public Integer memberId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Integer getBrandId() {
        return brandId;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public Integer getAdditId() {
        return additId;
    }

    public void setAdditId(Integer additId) {
        this.additId = additId;
    }

    public Integer getMemberId() {
        return memberId;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }
}
