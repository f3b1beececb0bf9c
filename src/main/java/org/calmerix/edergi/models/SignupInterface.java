/*
 * Retrofit interface that posts a name, an email, a password and a brand id to create a member.
 * The reply is parsed as Login.
 */
package org.calmerix.edergi.models;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SignupInterface {

    @FormUrlEncoded
    @POST("/signup")
    void getJsonValues(
            @Field("name") String name,
            @Field("email") String email,
            @Field("pwd") String pwd,
            @Field("brandId") int brandId,
            Callback<Login> signup);
}
