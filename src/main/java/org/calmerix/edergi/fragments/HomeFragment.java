/*
 * Shows a two-column grid of issues whose addit name equals the "from" argument, seeding the first
 * page from the shared Request.newsPaperLists and appending 30-row pages fetched through Retrofit
 * as the user scrolls. onCreate reads the arguments, onCreateView builds the billing helper, the
 * grid and the scroll listener, and loadItems adds each matching row to both the adapter and the
 * shared list. Static members let other classes start a purchase or run a date search, and they
 * use the view and helper stored by the latest onCreateView. A finished purchase of productId
 * leads to an inventory query and then a consume call through the static mHelper, which onDestroy
 * disposes and sets to null.
 */
package org.calmerix.edergi.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.calmerix.edergi.R;
import org.calmerix.edergi.adapters.DateAdapters;
import org.calmerix.edergi.adapters.PaginationAdapter;
import org.calmerix.edergi.api.Request;
import org.calmerix.edergi.models.AdaptersModel;
import org.calmerix.edergi.models.NewsPaperInterface;
import org.calmerix.edergi.models.Newspaper;
import org.calmerix.edergi.models.NewspaperData;
import org.calmerix.edergi.models.PurchasedInterface;
import org.calmerix.edergi.models.SubscriptionsAddInterface;
import org.calmerix.edergi.util.IabHelper;
import org.calmerix.edergi.util.IabResult;
import org.calmerix.edergi.util.Inventory;
import org.calmerix.edergi.util.Purchase;
import org.calmerix.edergi.utils.Connectivity;
import org.calmerix.edergi.utils.DialogUtil;
import org.calmerix.edergi.utils.PaginationScrollListener;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeFragment extends Fragment {

    /**
     * These view references are static, so every instance and the static sarchItems share them,
     * and each onCreateView overwrites them with the newest view.
     */
    private static RecyclerView recyclerView;
    private static DateAdapters dateAdapters;
    /**
     * User id from the "login" preferences, or "" when absent; loadItems turns "" into "-1" before
     * parsing, and the static field keeps that value.
     */
    private static String id;
    private static PurchasedInterface purchasedInterface;
    private static SubscriptionsAddInterface subscriptionsAddInterface;
    private static ProgressBar progressView;
    public static Context context;
    public static final String TAG = "com.alem.edergi";
    public static boolean seçenek;
    public static IabHelper mHelper;
    /**
     * Compared with the SKU of a finished purchase and used to pick the purchase to consume.
     */
    public static String productId;
    public static int brandId, additId;
    GridLayoutManager layoutManager;
    private PaginationAdapter paginationAdapter;
    /**
     * getTotalPageCount returns this, and isLastPage stays false in this class, so page requests
     * continue whenever the listener asks for more.
     */
    private int TOTAL_PAGES = 999999999;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Page 0 comes from the cached list, so the first scroll request asks for page 1.
     */
    private int currentPage = 0;
    private ArrayList<AdaptersModel> arrayList = new ArrayList<>();
    String fromPage, Id;

    /**
     * "from" picks which addit name is shown and "id" is stored in Id. onCreate reads both from
     * getArguments, which is null for a fragment made with the bare constructor, so instances
     * should be created here.
     */
    public static HomeFragment newInstance(String from, String id) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; the arguments
     * Bundle is restored with it.
     */
    public HomeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fromPage is passed as the argument of equals, so if the key is missing it is null,
        // equals returns false and no row matches.
        fromPage = getArguments().getString("from");
        Id = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_home);
        progressView = (ProgressBar) view.findViewById(R.id.progres_home);

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", 0);
        id = sharedPreferences.getString("id", "");

        // When offline, no billing helper, grid or scroll listener is made; only the dialog is
        // shown and the inflated view is returned empty.
        if (Connectivity.isConnected(getActivity())) {

            String base64EncodedPublicKeywds = getString(R.string.base64EncodedPublicKeywds);
            // setup runs asynchronously and its result is only logged, so buyClicks does not check
            // whether it succeeded.
            mHelper = new IabHelper(getActivity(), base64EncodedPublicKeywds);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.e(TAG, "In-app Billing setup failed: " + result);
                    } else {
                        Log.e(TAG, "In-app Billing is set up OK");
                    }
                }
            });

            // The first page is filled from the list already held in Request.newsPaperLists
            // instead of being fetched again. A view made again starts from an emptied list.
            arrayList.clear();
            // Each cached entry whose addit name equals fromPage is copied field by field into a
            // new AdaptersModel; other entries are skipped.
            if (Request.newsPaperLists != null && Request.newsPaperLists.size() > 0) {
                for (int i = 0; i < Request.newsPaperLists.size(); i++) {
                    if (Request.newsPaperLists.get(i).getAdditName().equals(fromPage)) {
                        AdaptersModel adaptersModel = new AdaptersModel();
                        adaptersModel.setId(Request.newsPaperLists.get(i).getId());
                        adaptersModel.setProductId(Request.newsPaperLists.get(i).getProductId());
                        adaptersModel.setName(Request.newsPaperLists.get(i).getName());
                        adaptersModel.setRelDate(Request.newsPaperLists.get(i).getRelDate());
                        adaptersModel.setThumb(Request.newsPaperLists.get(i).getThumb());
                        adaptersModel.setPrice(Request.newsPaperLists.get(i).getPrice());
                        adaptersModel.setBrandId(Request.newsPaperLists.get(i).getBrandId());
                        adaptersModel.setAdditId(Request.newsPaperLists.get(i).getAdditId());
                        adaptersModel.setPdf(Request.newsPaperLists.get(i).getPdf());
                        adaptersModel.setActive(Request.newsPaperLists.get(i).getActive());
                        adaptersModel.setBrandName(Request.newsPaperLists.get(i).getBrandName());
                        adaptersModel.setPurchased(Request.newsPaperLists.get(i).getPurchased());
                        adaptersModel.setSubs(Request.newsPaperLists.get(i).getSubs());
                        adaptersModel.setEndDate(Request.newsPaperLists.get(i).getEndDate());
                        arrayList.add(adaptersModel);
                    }
                }
                // The grid is built only when at least one cached row matched; otherwise the
                // recycler gets no layout manager or adapter here.
                if (arrayList != null && arrayList.size() > 0) {
                    recyclerView.setHasFixedSize(true);
                    layoutManager = new GridLayoutManager(getActivity(), 2);
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Item 0 spans both columns and every other item takes one, so five
                            // items lay out as item 0 alone, then 1 and 2, then 3 and 4.
                            return position == 0 ? 2 : 1;
                        }
                    });
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setLayoutManager(layoutManager);
                    paginationAdapter = new PaginationAdapter(getActivity(), arrayList);
                    recyclerView.setAdapter(paginationAdapter);
                    paginationAdapter.notifyDataSetChanged();
                }
            }

            // The listener receives the same layoutManager so it can read scroll positions, and it
            // consults isLoading and isLastPage before calling loadMoreItems.
            recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
                @Override
                protected void loadMoreItems() {
                    // While isLoading is true, the listener makes no further loadMoreItems calls.
                    // loadItems clears it when a reply arrives or when the request fails.
                    isLoading = true;
                    // currentPage goes up once per trigger, and each request in the loop below
                    // asks for that same page.
                    currentPage += 1;
                    // One request goes out per entry in Request.resultTables, and each reply is
                    // filtered by fromPage; with three entries, page 2 triggers three 30-row
                    // requests, and isLoading is cleared as soon as any one of them returns.
                    for (int i = 0; i < Request.resultTables.size(); i++) {
                        loadItems(String.valueOf(Request.resultTables.get(i).getBrandId()), String.valueOf(Request.resultTables.get(i).getId()), currentPage);
                    }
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
        } else {
            // Offline path: the second argument is null.
            DialogUtil.showNoInternetConnectionDialog(getActivity(), null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaches the rows from the static recycler before the framework tears the view down.
        recyclerView.removeAllViews();
        super.onDestroyView();
    }

    /**
     * flagEndAsync clears the helper's in-progress flag so a new flow can start. The flow uses
     * request code 10001; Play's reply arrives in onActivityResult, goes through
     * mHelper.handleActivityResult and ends in mPurchaseFinishedListener. context must be an
     * Activity because of the cast.
     */
    public static void buyClicks(Context context, AdaptersModel adaptersModel) {
        if (mHelper != null) mHelper.flagEndAsync();
        mHelper.launchPurchaseFlow((Activity) context,adaptersModel.getProductId(),10001,mPurchaseFinishedListener,"mypurchasetoken");
    }

    /**
     * Same flow as buyClicks, taking the product id from a search-result row instead of an
     * AdaptersModel.
     */
    public static void buyClicksss(Context context, NewspaperData.NewsPaperList newsPaperList) {
        if (mHelper != null) mHelper.flagEndAsync();
        mHelper.launchPurchaseFlow((Activity) context,newsPaperList.getProductId(),10001,mPurchaseFinishedListener,"mypurchasetoken");
    }

    /**
     * Failures return silently; a success is consumed only when its SKU equals the static
     * productId, so other SKUs stay owned.
     */
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.isFailure()) {
                return;
            } else if (purchase.getSku().equals(productId)) {
                consumeItem();
            }
        }
    };

    /**
     * super runs only when the helper handled the result; requests it does not recognise return
     * without reaching super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");

            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * This is static so it can be called without a fragment instance. It works on the activity's
     * recyclerview_home and on the progressView of the most recently created view. It always
     * searches with the first Request.resultTables entry, page 0, up to 100 rows, and memberId
     * must be a numeric string.
     */
    public static void sarchItems(final Activity activity, String startDate, String endDate, String memberId) {
        // The recycler is looked up in the activity by id, not taken from the static field set in
        // onCreateView.
        final RecyclerView searchRecyclerview = (RecyclerView) activity.findViewById(R.id.recyclerview_home);
        progressView.setVisibility(View.VISIBLE);
        // The Retrofit adapter and service are rebuilt from the url resource on every call and
        // stored in Request's static fields, replacing any earlier ones.
        Request.restAdapter = new RestAdapter.Builder()
                .setEndpoint(activity.getString(R.string.url))
                .build();
        Request.newsPaperInterface = Request.restAdapter.create(NewsPaperInterface.class);
        // The arguments are brand id, id, page 0, page size 100, member id and the date range,
        // with brand id and id taken from the first Request.resultTables entry.
        Request.newsPaperInterface.getJsonValues(Request.resultTables.get(0).getBrandId(), Request.resultTables.get(0).getId(), 0, 100, Integer.parseInt(memberId), startDate, endDate, new Callback<Newspaper>() {
            @Override
            public void success(Newspaper newspaper, Response response) {
                // The shared list is emptied before filling, so it ends up holding only the search
                // results, and a HomeFragment view created later seeds its first page from them.
                if (Request.newsPaperLists != null)
                    Request.newsPaperLists.clear();
                if (newspaper != null) {
                    NewspaperData newspaperData = new NewspaperData();
                    newspaperData.setResultStatus(newspaper.resultStatus);
                    newspaperData.setResultId(newspaper.resultId);
                    newspaperData.setResultMsg(newspaper.resultMsg);
                    // An empty result table shows the warning dialog; a null reply shows nothing,
                    // but the progress bar is still hidden below.
                    if (newspaper.resultTable.size() > 0) {
                        NewspaperData.NewsPaperList newsPaperList;
                        for (int k = 0; k < newspaper.resultTable.size(); k++) {
                            newsPaperList = new NewspaperData.NewsPaperList();
                            newsPaperList.setThumb(newspaper.resultTable.get(k).thumb);
                            newsPaperList.setPurchased(newspaper.resultTable.get(k).isPurchased);
                            newsPaperList.setRelDate(newspaper.resultTable.get(k).relDate);
                            newsPaperList.setAdditName(newspaper.resultTable.get(k).additName);
                            newsPaperList.setProductId(newspaper.resultTable.get(k).productId);
                            newsPaperList.setActive(newspaper.resultTable.get(k).active);
                            newsPaperList.setAdditId(newspaper.resultTable.get(k).additId);
                            newsPaperList.setBrandId(newspaper.resultTable.get(k).brandId);
                            newsPaperList.setBrandName(newspaper.resultTable.get(k).brandName);
                            newsPaperList.setId(newspaper.resultTable.get(k).id);
                            newsPaperList.setName(newspaper.resultTable.get(k).name);
                            newsPaperList.setPdf(newspaper.resultTable.get(k).pdf);
                            newsPaperList.setPrice(newspaper.resultTable.get(k).price);
                            newsPaperList.setSubs(newspaper.resultTable.get(k).isSubs);
                            newsPaperList.setEndDate(newspaper.resultTable.get(k).endDate);
                            Request.newsPaperLists.add(newsPaperList);
                        }
                        newspaperData.setResultTable(Request.newsPaperLists);
                        if (Request.newsPaperLists != null && Request.newsPaperLists.size() > 0) {
                            if (activity != null) {
                                searchRecyclerview.clearFocus();

                                searchRecyclerview.setHasFixedSize(true);
                                // This builds the same two-column grid as onCreateView, with item
                                // 0 spanning both columns, but backs it with DateAdapters.
                                final GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
                                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        return position == 0 ? 2 : 1;
                                    }
                                });
                                searchRecyclerview.setLayoutManager(layoutManager);
                                searchRecyclerview.setItemAnimator(new DefaultItemAnimator());
                                // DateAdapters receives the shared Request.newsPaperLists list
                                // rather than a new list.
                                dateAdapters = new DateAdapters(activity, Request.newsPaperLists);
                                searchRecyclerview.setAdapter(dateAdapters);
                                dateAdapters.notifyDataSetChanged();
                            }
                        } else {
                            DialogUtil.showWarningDialog(activity, "Aramanıza uygun dergi bulunamadı.");
                        }
                    } else {
                        DialogUtil.showWarningDialog(activity, "Aramanıza uygun dergi bulunamadı.");
                    }
                }
                // Reached on every success, whether rows, a warning or nothing was shown.
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network or conversion error, shows the service error text and hides the
                // progress bar.
                DialogUtil.showErrorDialog(activity, activity.getString(R.string.servisHatası));
                progressView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Fetches one page for a tab and appends the rows whose addit name equals fromPage; the
     * callback writes to the shared list and paginationAdapter, which exists only if the first
     * page had matches.
     */
    private void loadItems(String tabBrandId, String tabId, int pageNo) {

        // parseInt below would throw on "", so the empty id is replaced first.
        if (id.equals("")) {
            id = "-1";
        }

        // The Retrofit adapter and service are rebuilt on each call, and every call overwrites
        // Request's static fields.
        Request.restAdapter = new RestAdapter.Builder()
                .setEndpoint(getString(R.string.url))
                .build();

        Request.newsPaperInterface = Request.restAdapter.create(NewsPaperInterface.class);
        // The arguments are brand id, id, page, page size 30 and user id. tabBrandId, tabId and id
        // must parse as ints or parseInt throws NumberFormatException. The two "-1" strings fill
        // the start and end date slots that sarchItems uses for its search.
        Request.newsPaperInterface.getJsonValues(Integer.parseInt(tabBrandId), Integer.parseInt(tabId), pageNo, 30, Integer.parseInt(id), "-1", "-1", new Callback<Newspaper>() {
            @Override
            public void success(Newspaper newspaper, Response response) {

                // Each matching row is added twice, once as a NewsPaperList to the shared list and
                // once as an AdaptersModel to the adapter; a page whose rows all have another
                // addit name adds nothing.
                if (newspaper != null) {
                    NewspaperData newspaperData = new NewspaperData();
                    newspaperData.setResultStatus(newspaper.resultStatus);
                    newspaperData.setResultId(newspaper.resultId);
                    newspaperData.setResultMsg(newspaper.resultMsg);
                    for (int k = 0; k < newspaper.resultTable.size(); k++) {
                        if (newspaper.resultTable.get(k).additName.equals(fromPage)) {
                         NewspaperData.NewsPaperList newsPaperList = new NewspaperData.NewsPaperList();
                        newsPaperList.setThumb(newspaper.resultTable.get(k).thumb);
                        newsPaperList.setPurchased(newspaper.resultTable.get(k).isPurchased);
                        newsPaperList.setRelDate(newspaper.resultTable.get(k).relDate);
                        newsPaperList.setAdditName(newspaper.resultTable.get(k).additName);
                        newsPaperList.setProductId(newspaper.resultTable.get(k).productId);
                        newsPaperList.setActive(newspaper.resultTable.get(k).active);
                        newsPaperList.setAdditId(newspaper.resultTable.get(k).additId);
                        newsPaperList.setBrandId(newspaper.resultTable.get(k).brandId);
                        newsPaperList.setBrandName(newspaper.resultTable.get(k).brandName);
                        newsPaperList.setId(newspaper.resultTable.get(k).id);
                        newsPaperList.setName(newspaper.resultTable.get(k).name);
                        newsPaperList.setPdf(newspaper.resultTable.get(k).pdf);
                        newsPaperList.setPrice(newspaper.resultTable.get(k).price);
                        newsPaperList.setSubs(newspaper.resultTable.get(k).isSubs);
                        newsPaperList.setEndDate(newspaper.resultTable.get(k).endDate);
                        Request.newsPaperLists.add(newsPaperList);
                        final AdaptersModel adaptersModel = new AdaptersModel();
                        adaptersModel.setPurchased(newspaper.resultTable.get(k).isPurchased);
                        adaptersModel.setRelDate(newspaper.resultTable.get(k).relDate);
                        adaptersModel.setAdditName(newspaper.resultTable.get(k).additName);
                        adaptersModel.setProductId(newspaper.resultTable.get(k).productId);
                        adaptersModel.setActive(newspaper.resultTable.get(k).active);
                        adaptersModel.setAdditId(newspaper.resultTable.get(k).additId);
                        adaptersModel.setBrandId(newspaper.resultTable.get(k).brandId);
                        adaptersModel.setBrandName(newspaper.resultTable.get(k).brandName);
                        adaptersModel.setId(newspaper.resultTable.get(k).id);
                        adaptersModel.setName(newspaper.resultTable.get(k).name);
                        adaptersModel.setPdf(newspaper.resultTable.get(k).pdf);
                        adaptersModel.setPrice(newspaper.resultTable.get(k).price);
                        adaptersModel.setSubs(newspaper.resultTable.get(k).isSubs);
                        adaptersModel.setEndDate(newspaper.resultTable.get(k).endDate);
                        adaptersModel.setThumb(newspaper.resultTable.get(k).thumb);

                        paginationAdapter.add(adaptersModel);
                        isLoading = false;
                    }
                    }
                    newspaperData.setResultTable(Request.newsPaperLists);
                }
                // Cleared here as well, so the listener can load again even when the reply was
                // null or had no matching rows.
                isLoading = false;
            }

            @Override
            public void failure(RetrofitError error) {
                // isAdded guards the dialog, because getActivity returns null once the fragment is
                // detached; isLoading is cleared either way.
                if (isAdded())
                    DialogUtil.showErrorDialog(getActivity(), getString(R.string.servisHatası));
                isLoading = false;
            }
        });
    }

    /**
     * Queries the inventory asynchronously; mReceivedInventoryListener then consumes the purchase
     * of productId.
     */
    public static void consumeItem() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    static IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
            } else {
                // Consuming the productId purchase lets the same product be bought again.
                mHelper.consumeAsync(inventory.getPurchase(productId), mConsumeFinishedListener);
            }
        }
    };

    /**
     * The consume result is not acted on in either branch.
     */
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
            } else {
            }
        }
    };

    /**
     * mHelper is static, so destroying any instance disposes the helper that buyClicks and
     * consumeItem use for all of them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    /**
     * Binds to the Play billing service only when a logged-in id is stored; once the connection is
     * made, mServiceConn calls checkownedItems.
     */
    private void getPurchaseDataList() {

        String id = getActivity().getSharedPreferences("login", 0).getString("id", "");

        if (id != null && !id.equals("")) {
            Intent serviceIntent =
                    new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // Setting the package makes the bind intent explicit, so it targets only the Play
            // Store app.
            serviceIntent.setPackage("com.android.vending");
            getActivity().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        }
    }

    IInAppBillingService mService;

    /**
     * Holds the service stub while bound; onServiceDisconnected sets it back to null.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            Log.e("TEST", "mService ready to go!");
            checkownedItems();
        }


    };

    private void checkownedItems() {
        try {
            // API version 3, item type "inapp", and a null continuation token to request the first
            // batch of owned items.
            Bundle ownedItems = mService.getPurchases(3, getActivity().getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            // A RESPONSE_CODE of 0 means the query succeeded; other codes fall through and nothing
            // is done.
            if (response == 0) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList =
                        ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
                String continuationToken =
                        ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                // The three lists run in parallel, so index i in the SKU list matches index i in
                // the purchase data list.
                if (purchaseDataList.size() > 0) {
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        String sku = ownedSkus.get(i);
                        Log.e("purchaseData", purchaseData);
                        Log.e("sku", sku);
                    }
                } else {
                    // No owned items: set the billing helper up again
                    String base64EncodedPublicKeywds = getString(R.string.base64EncodedPublicKeywds);
                    // This replaces the static mHelper without disposing the previous helper.
                    mHelper = new IabHelper(getActivity(), base64EncodedPublicKeywds);
                    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                            if (!result.isSuccess()) {
                                Log.e("TEST", "In-app Billing setup failed: " + result);
                            } else {
                                Log.e("TEST", "In-app Billing is set up OK");
                            }
                        }
                    });
                }
            }
        } catch (RemoteException e) {
            // RemoteException is raised when the service process fails during the call; the trace
            // is only printed.
            e.printStackTrace();
        }
    }
}
