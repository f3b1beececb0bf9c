/*
 * Retrofit interface that posts a member id and a param string and passes the reply, parsed as
 * Purchased, to the callback.
 */
package org.calmerix.edergi.models;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface PurchasedInterface {
    @FormUrlEncoded
    @POST("/android-pcontrol")
    void getJsonValues(
            @Field("memberId") int memberId,
            @Field("param") String param,
            Callback<Purchased> setting);
}
