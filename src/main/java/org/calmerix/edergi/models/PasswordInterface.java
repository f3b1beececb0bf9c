/*
 * Retrofit interface that posts the member id and the old and new passwords as form fields. The
 * reply is parsed as Password and reaches the callback asynchronously.
 */
package org.calmerix.edergi.models;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface PasswordInterface {

    @FormUrlEncoded
    @POST("/pwd-change")
    void getJsonValues(
            @Field("memberId") int memberId,
            @Field("oldPass") String oldPass,
            @Field("newPass") String newPass,
            Callback<Password> password);
}
