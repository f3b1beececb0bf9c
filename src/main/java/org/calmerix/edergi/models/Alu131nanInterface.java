package org.calmerix.edergi.models;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface Alu131nanInterface {


    /**
     * Both ids go into the URL path, and the reply is parsed into Satu131nAlu131nan.
     */
    @GET("/addits/get-purchased/{brandId}/{memberId}")
    void getJsonValues(
            @Path("brandId") String brands_id,
            @Path("memberId") String member_id,
            Callback<Satu131nAlu131nan> response
    );
}
