/*
 * Retrofit interface that records a subscription purchase by posting the brand, a subscription
 * flag, the member, the product id and the receipt text.
 */
package org.calmerix.edergi.models;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SubscriptionsAddInterface {

    /**
     * isSubs goes out as an int, not a boolean, so callers send a number such as 1 or 0.
     */
    @FormUrlEncoded
    @POST("/add-subs")
    void getJsonValues(@Field("brandId") int brandId,
                       @Field("isSubs") int isSubs,
                       @Field("memberId") int memberId,
                       @Field("productId") String productId,
                       @Field("receipt") String receipt,
                       Callback<Purchased> call);
}
