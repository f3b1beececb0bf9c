package org.calmerix.edergi.models;

/**
 * One subscription pack offered on the detail screen.
 */
public class SubscriptionsData {
    public String name;
    public String productId;
    public Integer brandId;

    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }

    public Integer getBrandId() {
        return brandId;
    }
}
