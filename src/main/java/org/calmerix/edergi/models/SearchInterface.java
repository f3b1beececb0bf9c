/*
 * Retrofit interface that runs a search with a GET request. The member id and the search term fill
 * the last two path segments after the fixed "2/6".
 */
package org.calmerix.edergi.models;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface SearchInterface {

        @GET("/search/2/6/{memberId}/{search}")
        void getJsonValues(@Path("memberId") String memberId,
                           @Path("search") String search,
                           Callback<Search> search1);
}
