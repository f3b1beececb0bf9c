package org.calmerix.edergi.models;

import retrofit.Callback;
import retrofit.http.GET;

public interface VersionInterface {

    /**
     * The server's current app version.
     */
    @GET("/version")
    void getJsonValues(Callback<Version> response);
}
