package org.calmerix.edergi.util;

import java.util.HashMap;
import java.util.Map;

/** The owned in-app items that the billing service reported, by product id. */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /** The owned purchase of this product, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
