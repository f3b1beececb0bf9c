/*
 * Retrofit interface that fetches the tab list from a fixed path with no parameters.
 */
package org.calmerix.edergi.models;

import retrofit.Callback;
import retrofit.http.GET;

public interface TabInterface {

    @GET("/addits/4")
    void getJsonValues(Callback<TabExample> resultsCallback);

}
