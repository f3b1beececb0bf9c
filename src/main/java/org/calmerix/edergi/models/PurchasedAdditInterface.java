package org.calmerix.edergi.models;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface PurchasedAdditInterface {


    /**
     * Both ids go into the URL path, and the reply is parsed into PurchasedAddit.
     */
    @GET("/addits/get-purchased/{brandId}/{memberId}")
    void getJsonValues(
            @Path("brandId") String brands_id,
            @Path("memberId") String member_id,
            Callback<PurchasedAddit> response
    );
}
