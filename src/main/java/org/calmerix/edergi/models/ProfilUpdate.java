/*
 * Retrofit interface that sends a member's profile edits as one form-encoded POST.
 */
package org.calmerix.edergi.models;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ProfilUpdate {

    /**
     * The int fields go out as decimal text. The reply is parsed into the same Login envelope that
     * sign-up uses, so the caller reads the updated member from it.
     */
    @FormUrlEncoded
    @POST("/update-member")
    void getJsonValues(@Field("gender") int gender,
                       @Field("birthdate") String birthdate,
                       @Field("name") String name,
                       @Field("city") int city,
                       @Field("education") int education,
                       @Field("job") int job,
                       @Field("memberId") int memberId,
                       @Field("brandId") int brandId,
                       Callback<Login> loginCallback);
}
