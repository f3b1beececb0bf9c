/*
 * Retrofit call that posts a paged product-list query to /products/product-list and passes the
 * parsed Newspaper reply to the callback.
 */
package org.calmerix.edergi.models;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Api İnterface
 */
public interface NewsPaperInterface {

    @FormUrlEncoded
    @POST("/products/product-list")
    void getJsonValues(
            @Field("brandId") int brands_id,
            @Field("additId") int askId,
            @Field("pageNo") int pageNo,
            @Field("prCount") int prCount,
            @Field("memberId") int user,
            @Field("startDate") String start,
            @Field("endDate") String end,
            Callback<Newspaper> response
    );
}
