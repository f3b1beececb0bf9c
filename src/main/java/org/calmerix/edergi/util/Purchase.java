package org.calmerix.edergi.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An owned in-app item, read from the purchase data (JSON) that the billing service signed. */
public class Purchase {
    private final String sku;
    final String token;

    Purchase(String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        sku = json.getString("productId");
        token = json.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }
}
