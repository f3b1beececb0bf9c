/*
 * Retrofit interface that fetches subscription packs with a GET request whose filters ride in the
 * query string.
 */
package org.calmerix.edergi.models;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface SubscriptionsInterface {

    /**
     * brandId=3 and additId=5 become /get-packs?brandId=3&additId=5. Both values are ints, so
     * neither can be left off.
     */
    @GET("/get-packs")
    void getJsonValues(@Query("brandId") int brandId,
                       @Query("additId") int additId,
                       Callback<Subscriptions> subscriptionsCallback);
}
