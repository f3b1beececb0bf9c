/*
 * Retrofit call that posts an email as a form field to /pwd-reminder and passes the reply, parsed
 * into Password, to the callback.
 */
package org.calmerix.edergi.models;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ForgetPasswordInterface {



    @FormUrlEncoded
    @POST("/pwd-reminder")
    void getJsonValues(
            @Field("email") String email,

            Callback<Password> response
    );
}
