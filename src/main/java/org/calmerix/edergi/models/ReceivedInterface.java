/*
 * Retrofit interface that fetches a member's purchased products page by page within a date range.
 */
package org.calmerix.edergi.models;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ReceivedInterface {

    /**
     * pageNo and prCount pick the page and its size. The dates go out as the strings the caller
     * passes, and Retrofit leaves a null date out of the form body.
     */
    @FormUrlEncoded
    @POST("/get-purchased-products")
    void getJsonValues(@Field("brandId") int brandId,
                       @Field("additId") int additId,
                       @Field("pageNo") int pageNo,
                       @Field("prCount") int prCount,
                       @Field("memberId") int memberId,
                       @Field("startDate") String startDate,
                       @Field("endDate") String endDate,
                       Callback<Received> receivedCallback);
}
