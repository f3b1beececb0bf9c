/*
 * Lists purchased items of one category (rows whose additName equals the "from" argument) in a
 * two-column grid that loads more pages as the user scrolls. newInstance stores "from" and "id" in
 * the arguments, and onCreate reads them back. When Request.satınAlınanLists is set and
 * Request.receivedList is null or empty, onCreateView sends one page-0 request of 30 rows for each
 * entry in satınAlınanLists. Each reply filters its rows into receivedLists and rebuilds the
 * adapter. Scrolling calls loadMoreItems, which raises currentPage and sends the same requests for
 * that page through nextPage, adding matching rows to the adapter.
 */
package org.calmerix.edergi.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;

import org.calmerix.edergi.R;
import org.calmerix.edergi.adapters.ReceivedAdapters;
import org.calmerix.edergi.api.Request;
import org.calmerix.edergi.models.Received;
import org.calmerix.edergi.models.ReceivedData;
import org.calmerix.edergi.models.ReceivedInterface;
import org.calmerix.edergi.models.ReceivedModels;
import org.calmerix.edergi.utils.DialogUtil;
import org.calmerix.edergi.utils.ReceivedScroll;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReceivedFragment extends Fragment {
    // This is ProgressView
    ProgressBar progressView;

    RecyclerView recyclerView;
    ReceivedAdapters receivedAdapters;
    /**
     * Created in onCreateView and shared by the grid and the ReceivedScroll listener, so both work
     * from the same layout state.
     */
    GridLayoutManager layoutManager;

    ArrayList<ReceivedModels> arrayList = new ArrayList<>();
    /**
     * Every page-0 response appends its rows here. Each adapter built in onCreateView wraps this
     * same list, so it is appended to and never replaced; a new view empties it first.
     */
    ArrayList<ReceivedData.ReceivedList> receivedLists = new ArrayList<>();
    String id;
    /**
     * Category filter read in onCreate. A row is kept only when its additName equals this string,
     * both for page 0 and for later pages.
     */
    String fromPage;

    /**
     * Handed to the scroll listener as the total page count through getTotalPageCount.
     */
    private int TOTAL_PAGES = 999999999;
    /**
     * Set in loadMoreItems and cleared in nextPage when a reply to it arrives or its request fails.
     */
    private boolean isLoading = false;
    /**
     * Reported to the scroll listener through isLastPage().
     */
    private boolean isLastPage = false;

    /**
     * Number of the page last requested. Page 0 comes from onCreateView, and each loadMoreItems
     * call adds one before calling nextPage, so the first scroll load asks for page 1.
     */
    private int currentPage = 0;
   public ReceivedFragment() {
    }


    /**
     * Both strings go into the argument Bundle so that onCreate can read them back. The framework
     * keeps arguments when it re-creates the fragment.
     */
    public static ReceivedFragment newInstance(String from, String id) {
        ReceivedFragment fragment = new ReceivedFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        args.putString("id", id);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() returns null for a fragment built with the public constructor without
        // arguments, so this line needs the fragment to come from newInstance.
        fromPage = getArguments().getString("from");
        id = getArguments().getString("id");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_received, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerviewS);
        progressView = (ProgressBar) view.findViewById(R.id.progressReceived);


        // Two spans per row. The SpanSizeLookup set in each reply makes position 0 take both
        // spans.
        layoutManager = new GridLayoutManager(getActivity(), 2);

       // No request is sent when satınAlınanLists is null or when Request.receivedList already has
       // items. In those cases the view only gets the scroll listener.
       if (Request.satınAlınanLists != null) {
           if (Request.receivedList == null || Request.receivedList.size() < 1) {
               progressView.setVisibility(View.VISIBLE);
               // A view made again for this fragment loads page 0 again into an emptied list.
               receivedLists.clear();
               currentPage = 0;



               // Member id saved under "id" in the "login" preferences. Integer.parseInt below
               // throws NumberFormatException unless the stored value is a decimal integer.
               String memberId = getActivity().getSharedPreferences("login", 0).getString("id", "");
               // One request per purchased entry, each with that entry's brand id and id. Replies
               // can complete in any order, so rows from different entries are appended in the
               // order the replies arrive.
               for (int j = 0; j < Request.satınAlınanLists.size(); j++) {
                   Request.receivedInterface = Request.restAdapter.create(ReceivedInterface.class);
                   // Asks for page 0 with a page size of 30, and passes "-1" for both trailing
                   // string arguments.
                   Request.receivedInterface.getJsonValues(Request.satınAlınanLists.get(j).getBrandId(), Request.satınAlınanLists.get(j).getId(), 0, 30, Integer.parseInt(memberId), "-1", "-1", new Callback<Received>() {
                       @Override
                       public void success(Received received, Response response) {

                           if (received != null) {

                               ReceivedData receivedData = new ReceivedData();
                               receivedData.setResultStatus(received.resultStatus);
                               receivedData.setResultId(received.resultId);
                               receivedData.setResultMsg(received.resultMsg);


                               for (int i = 0; i < received.resultTable.size(); i++) {
                                   // Only rows of the requested category pass. additName is
                                   // dereferenced here, so a row with a null additName throws
                                   // NullPointerException.
                                   if (received.resultTable.get(i).additName.equals(fromPage)) {

                                       // Copies each field of the reply row into a ReceivedList,
                                       // the item type ReceivedAdapters is built from.
                                       ReceivedData.ReceivedList list = new ReceivedData.ReceivedList();
                                       list.setThumb(received.resultTable.get(i).thumb);
                                       list.setPurchased(received.resultTable.get(i).isPurchased);
                                       list.setRelDate(received.resultTable.get(i).relDate);
                                       list.setAdditName(received.resultTable.get(i).additName);
                                       list.setProductId(received.resultTable.get(i).productId);
                                       list.setActive(received.resultTable.get(i).active);
                                       list.setAdditId(received.resultTable.get(i).additId);
                                       list.setEndDate(received.resultTable.get(i).endDate);
                                       list.setSubs(received.resultTable.get(i).isSubs);
                                       list.setBrandId(received.resultTable.get(i).brandId);
                                       list.setBrandName(received.resultTable.get(i).brandName);
                                       list.setId(received.resultTable.get(i).id);
                                       list.setName(received.resultTable.get(i).name);
                                       list.setPdf(received.resultTable.get(i).pdf);
                                       list.setPrice(received.resultTable.get(i).price);
                                       receivedLists.add(list);
                                   }
                               }
                               recyclerView.setHasFixedSize(true);

                               // Position 0 fills both columns and every other item takes one. For
                               // example, items 1 and 2 share the second row.
                               layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                   @Override
                                   public int getSpanSize(int position) {
                                       if (position == 0) {
                                           return 2;

                                       } else {
                                           return 1;
                                       }
                                   }
                               });

                               recyclerView.setItemAnimator(new DefaultItemAnimator());
                               layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                               recyclerView.setLayoutManager(layoutManager);
                               // A new adapter is made on every reply and wraps receivedLists.
                               // After the last reply the grid shows the rows of every reply
                               // received so far, and nextPage later adds through whichever
                               // adapter was set last.
                               receivedAdapters = new ReceivedAdapters(receivedLists, getActivity());
                               recyclerView.setAdapter(receivedAdapters);
                               receivedAdapters.notifyDataSetChanged();
                               progressView.setVisibility(View.GONE);
                           }
                       }

                       @Override
                       public void failure(RetrofitError error) {
                           // getActivity and getString need the fragment to be attached, so the
                           // dialog is skipped once it is detached. The progress bar is hidden
                           // either way.
                           if (isAdded())
                               DialogUtil.showErrorDialog(getActivity(), getString(R.string.servisHatası));
                           progressView.setVisibility(View.GONE);
                       }
                   });

               }
           }

       }

        // Added to every created view, whether or not page 0 was requested. ReceivedScroll gets
        // the layout manager and reads the three getters below.
        recyclerView.addOnScrollListener(new ReceivedScroll(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the request is made. nextPage sets it back to false when a reply
                // arrives or the request fails.
                isLoading = true;
                currentPage += 1;
                nextPage(currentPage);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        return view;

    }


    /**
     * Sends the same per-entry requests as onCreateView for the given page, but adds each matching
     * row straight to the current adapter instead of rebuilding it. Because it calls
     * receivedAdapters.add, it depends on a page-0 reply having set that adapter first.
     */
    private void nextPage(int currentPage) {

            String memberId = getActivity().getSharedPreferences("login", 0).getString("id", "");
            for (int j = 0; j < Request.satınAlınanLists.size(); j++) {
                Request.receivedInterface = Request.restAdapter.create(ReceivedInterface.class);
                // Same arguments as the page-0 request except the page number.
                Request.receivedInterface.getJsonValues(Request.satınAlınanLists.get(j).getBrandId(), Request.satınAlınanLists.get(j).getId(), currentPage, 30, Integer.parseInt(memberId), "-1", "-1", new Callback<Received>() {
                    @Override
                    public void success(Received received, Response response) {

                        if (received != null) {

                            ReceivedData receivedData = new ReceivedData();
                            receivedData.setResultStatus(received.resultStatus);
                            receivedData.setResultId(received.resultId);
                            receivedData.setResultMsg(received.resultMsg);


                            for (int i = 0; i < received.resultTable.size(); i++) {
                                if (received.resultTable.get(i).additName.equals(fromPage)) {

                                    ReceivedData.ReceivedList list = new ReceivedData.ReceivedList();
                                    list.setThumb(received.resultTable.get(i).thumb);
                                    list.setPurchased(received.resultTable.get(i).isPurchased);
                                    list.setRelDate(received.resultTable.get(i).relDate);
                                    list.setAdditName(received.resultTable.get(i).additName);
                                    list.setProductId(received.resultTable.get(i).productId);
                                    list.setActive(received.resultTable.get(i).active);
                                    list.setAdditId(received.resultTable.get(i).additId);
                                    list.setEndDate(received.resultTable.get(i).endDate);
                                    list.setSubs(received.resultTable.get(i).isSubs);
                                    list.setBrandId(received.resultTable.get(i).brandId);
                                    list.setBrandName(received.resultTable.get(i).brandName);
                                    list.setId(received.resultTable.get(i).id);
                                    list.setName(received.resultTable.get(i).name);
                                    list.setPdf(received.resultTable.get(i).pdf);
                                    list.setPrice(received.resultTable.get(i).price);
                                    // Rows go into the adapter one at a time.
                                    receivedAdapters.add(list);
                                    isLoading = false;
                                }
                            }


                        }
                        // Cleared even when the reply is null, so an empty reply still allows the
                        // next scroll load.
                        isLoading = false;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Same attachment check as the page-0 failure handler, so a reply that
                        // arrives after the fragment is detached does not call getString.
                        if (isAdded())
                            DialogUtil.showErrorDialog(getActivity(), getString(R.string.servisHatası));
                        isLoading = false;

                    }
                });

            }
        }

}
