package org.calmerix.edergi.models;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface DetailpagerInterface {




    /**
     * id, memberId and isPurchased are substituted into the GET path.
     */
    @GET("/products/{id}/{memberId}/{isPurchased}")
    void getJsonValues(
            @Path("id") int id,
            @Path("memberId") String memberId,
            @Path("isPurchased") String isPurchased,
            Callback<Detail> response
    );
}
