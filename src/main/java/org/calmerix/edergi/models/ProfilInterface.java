/*
 * Retrofit interface that posts a single form field, param, and passes the reply, parsed as Job,
 * to the callback.
 */
package org.calmerix.edergi.models;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ProfilInterface {
    @FormUrlEncoded
    @POST("/custom")
    void getJsonValues(@Field("param") String param, Callback<Job> listCallback);
}
