/*
 * Runs a remote search for the title passed in the intent and shows the hits in a two-column grid.
 * onCreate shows the title and calls listItems only when a connection exists; otherwise it shows a
 * dialog. listItems sends the stored login id and the search term through a Retrofit 1
 * SearchInterface. The asynchronous callback copies each response row into the searchDataLists
 * field, and a new SearchAdapters is built over that list. The progress bar is shown before the
 * request and hidden on failure and when a non-null response arrives.
 */
package org.calmerix.edergi.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.calmerix.edergi.R;
import org.calmerix.edergi.adapters.SearchAdapters;
import org.calmerix.edergi.models.Search;
import org.calmerix.edergi.models.SearchData;
import org.calmerix.edergi.models.SearchInterface;
import org.calmerix.edergi.utils.Connectivity;
import org.calmerix.edergi.utils.DialogUtil;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchActivity extends Activity {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SearchAdapters searchAdapters;
    private TextView textTitle;
    /**
     * This is the adapter's backing list, and the same object is handed to SearchAdapters. It is
     * cleared at the start of each listItems call.
     */
    private ArrayList<SearchData.SearchDataList> searchDataLists = new ArrayList<SearchData.SearchDataList>();
    private SearchInterface searchInterface;
    private RestAdapter restAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerviewSearch);
        progressBar = (ProgressBar)findViewById(R.id.progressSearch);
        textTitle = (TextView) findViewById(R.id.textview_search);
        Bundle extras = getIntent().getExtras();
        // The intent must carry a "title" extra; it is both the heading text and the search term.
        String title = extras.getString("title");
        textTitle.setText(title);
        if (Connectivity.isConnected(this)){
            listItems(title);
        }
        else {
            DialogUtil.showNoInternetConnectionDialog(this, null);
        }
        backClick();
    }

    private void listItems(String search_name) {
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences pref = getSharedPreferences("login", 0);
        String id = pref.getString("id", "");
        // When no user is stored in the "login" preferences, "-1" is sent as the user id.
        if(id.equals("")){
            id = "-1";
        }
        // Clearing before the request keeps a repeated search from adding to earlier hits.
        searchDataLists.clear();
        // A fresh RestAdapter is built on each call against the base URL in the url string
        // resource.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(getString(R.string.url))
                .build();
        searchInterface = restAdapter.create(SearchInterface.class);
        // Retrofit 1 delivers this Callback on the Android main thread, so the success and failure
        // handlers touch views directly.
        searchInterface.getJsonValues( id,search_name,new Callback<Search>() {
            @Override
            public void success(Search searchData, Response response) {
                if (searchData != null) {
                    // get mirrors the response status fields and receives the same list in
                    // setResultTable.
                    SearchData get = new SearchData();
                    get.setResultStatus(searchData.resultStatus);
                    get.setResultId(searchData.resultId);
                    get.setResultMsg(searchData.resultMsg);
                    // Each resultTable row is copied field by field; the response's isPurchased
                    // becomes purchased on the list item.
                    for (int i = 0; i < searchData.resultTable.size(); i++) {
                        SearchData.SearchDataList searchlist = new SearchData.SearchDataList();
                        searchlist.setName(searchData.resultTable.get(i).name);
                        searchlist.setId(searchData.resultTable.get(i).id);
                        searchlist.setActive(searchData.resultTable.get(i).active);
                        searchlist.setAdditId(searchData.resultTable.get(i).additId);
                        searchlist.setBrandId(searchData.resultTable.get(i).brandId);
                        searchlist.setPrice(searchData.resultTable.get(i).price);
                        searchlist.setProductId(searchData.resultTable.get(i).productId);
                        searchlist.setRelDate(searchData.resultTable.get(i).relDate);
                        searchlist.setThumb(searchData.resultTable.get(i).thumb);
                        searchlist.setPdf(searchData.resultTable.get(i).pdf);
                        searchlist.setBrandName(searchData.resultTable.get(i).brandName);
                        searchlist.setAdditId1(searchData.resultTable.get(i).additId1);
                        searchlist.setAdditName(searchData.resultTable.get(i).additName);
                        searchlist.setPurchased(searchData.resultTable.get(i).isPurchased);
                        searchDataLists.add(searchlist);
                    }
                    get.setResultTable(searchDataLists);
                    // With no hits, the grid is left as it was and only a toast appears.
                    if (searchDataLists.size() > 0) {
                        recyclerView.setHasFixedSize(true);
                        GridLayoutManager manager = new GridLayoutManager(SearchActivity.this, 2);
                        // Position 0 spans both columns, and every other item takes one. For five
                        // hits, item 0 fills row one, items 1–2 fill row two and items 3–4 fill
                        // row three.
                        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                if (position ==0){
                                    return 2;
                                }
                                else{
                                    return 1;
                                }
                            }
                        });
                        recyclerView.setLayoutManager(manager);
                        // A new adapter is created on every successful search rather than
                        // refreshing the old one.
                        searchAdapters = new SearchAdapters(searchDataLists, SearchActivity.this);
                        recyclerView.setAdapter(searchAdapters);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SearchActivity.this, "Aramanıza Uygun Dergi Bulunamadı", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // String.valueOf turns a null error message into "null", so the log call always
                // gets a string.
                DialogUtil.showErrorDialog(SearchActivity.this, getString(R.string.unknown_error_occured));
                Log.e("searchError", String.valueOf(error.getMessage()));
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Wires the header back button to the normal back behaviour.
     */
    private void backClick(){
        ((ImageButton)findViewById(R.id.back_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
