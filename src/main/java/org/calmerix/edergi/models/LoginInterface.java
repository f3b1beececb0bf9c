/*
 * Retrofit call that posts brandId, user and pwd as form fields to /login and passes the parsed
 * Login reply to the callback. All three values are sent as strings.
 */
package org.calmerix.edergi.models;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Api İnterface
 */
public interface LoginInterface {

    @FormUrlEncoded
    @POST("/login")
    void getJsonValues(
            @Field("brandId") String brands_id,
            @Field("user") String user,
            @Field("pwd") String password,
            Callback<Login> response
    );
}
