/*
 * Shows one item fetched by id, lets the user bookmark it in Realm, buy it through Android in-app
 * billing, download its PDF or open it, and keeps the shown purchase state in step with the
 * server. onCreate starts the detail request, the bookmark star and the billing helper, then binds
 * the billing service. Once the service is bound, owned in-app purchases and then owned
 * subscriptions are each posted to the server, and the last reply reloads the detail so its label
 * reflects ownership. The static Request.detaylist is the shared store: listItems clears and
 * refills it, and the click handlers read its first entry. The text of txt_pursh doubles as the
 * button state and picks between buying, downloading and reading.
 */
package org.calmerix.edergi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.calmerix.edergi.R;
import org.calmerix.edergi.api.Request;
import org.calmerix.edergi.models.Detail;
import org.calmerix.edergi.models.DetailData;
import org.calmerix.edergi.models.DetailpagerInterface;
import org.calmerix.edergi.models.Purchased;
import org.calmerix.edergi.models.PurchasedInterface;
import org.calmerix.edergi.models.SaveNews;
import org.calmerix.edergi.models.SubscriptionsAddInterface;
import org.calmerix.edergi.models.SubscriptionsData;
import org.calmerix.edergi.models.SubscriptionsInterface;
import org.calmerix.edergi.util.IabHelper;
import org.calmerix.edergi.util.IabResult;
import org.calmerix.edergi.util.Inventory;
import org.calmerix.edergi.util.Purchase;
import org.calmerix.edergi.utils.Connectivity;
import org.calmerix.edergi.utils.DialogUtil;
import org.calmerix.edergi.utils.DownloadActivity;
import org.calmerix.edergi.utils.TWTextView;
import org.calmerix.edergi.utils.TouchImageView;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DetailActivity extends Activity {

    private static final String TAG = "com.alem.edergi";

    private TWTextView txt_date, txt_title, txt_pursh;
    private TouchImageView img_;
    private ProgressBar progressBar;
    private ImageButton back, saveButton;
    private RelativeLayout satınal;

    private RestAdapter restAdapter;
    private DetailpagerInterface detailpagerInterface;
    private SubscriptionsInterface subscriptionsInterface;

    private SubscriptionsAddInterface subscriptionsAddInterface;

    /**
     * Item id taken from the intent extras; it keys the detail request, the bookmark lookup in
     * Realm and the reload started from listSubs.
     */
    private int id;
    private boolean seçenek;
    private PurchasedInterface purchasedInterface;

    private Realm realm;
    /**
     * Null means no SaveNews row has this item's id; otherwise it holds that id as text and the
     * star is shown filled.
     */
    private String realmId;
    private ArrayList<SubscriptionsData> subscriptionsDatas = new ArrayList<>();

    IInAppBillingService mService;

    PopupWindow window;

    /**
     * ITEM_SKU holds the SKU of the most recently launched purchase, and the purchase listener
     * only follows up when the returned SKU equals it; isPurchased is forwarded unchanged to the
     * detail request.
     */
    private String isPurchased, ITEM_SKU;

    /**
     * param and subs collect purchase data records for in-app items and for subscriptions, each
     * record appended after a comma, and each is posted to the server as one string.
     */
    String param, subs, productId;
    int brandId;

    /**
     * Static, so every instance shares one helper; onDestroy disposes and nulls it, and each
     * billing listener returns early on null so callbacks arriving after destroy do nothing.
     */
    public static IabHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        realm = Realm.getDefaultInstance();

        progressBar = (ProgressBar) findViewById(R.id.progress_detail);
        back = (ImageButton) findViewById(R.id.back_detail);
        saveButton = (ImageButton) findViewById(R.id.save_icon);

        img_ = (TouchImageView) findViewById(R.id.img_detail);
        txt_date = (TWTextView) findViewById(R.id.txt_date_detail);
        txt_title = (TWTextView) findViewById(R.id.txt_title_detail);
        satınal = (RelativeLayout) findViewById(R.id.satınal_detail);
        txt_pursh = (TWTextView) findViewById(R.id.txt_pursh);

        // getExtras() must not be null here, and the key must match the one the sender used,
        // spelled as it stands.
        id = getIntent().getExtras().getInt("ıd");
        String memberId = getIntent().getExtras().getString("memberId");
        isPurchased = getIntent().getExtras().getString("isPurchased");

        // Without a memberId nothing is loaded and only an error dialog shows; the back button is
        // still wired below in either case.
        if (String.valueOf(id) != null && memberId != null) {
            // listItems is asynchronous, so saveHaber runs before detaylist is filled; a star tap
            // before the reply arrives saves nothing.
            listItems(id, memberId);
            saveHaber();

            String base64EncodedPublicKey = getString(R.string.base64EncodedPublicKeywds);

            mHelper = new IabHelper(this, base64EncodedPublicKey);

            // Setup runs asynchronously and its result is only logged; nothing below waits for it.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {

                    if (!result.isSuccess()) {
                        Log.e("com.alem.edergi", "In-app Billing setup failed: " + result);

                    } else {
                        Log.e("com.alem.edergi", "In-app Billing is set up OK");
                    }

                    if (mHelper == null)
                        return;

                }
            });

            // Binding starts the ownership sync chain: onServiceConnected, checkownedItems,
            // listSendService, isSubs, listSubs and finally listItems again.
            getPurchaseDataList();

        } else {
            DialogUtil.showErrorDialog(this, getString(R.string.unknown_error_occured));
        }

        backClick();
    }

    private void backClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Sets the star icon from whether a SaveNews row with this id exists, then makes each tap
     * toggle that row.
     */
    private void saveHaber() {

        RealmResults<SaveNews> results;
        results = realm.where(SaveNews.class).equalTo("id", id).findAll();

        // If several rows match, realmId ends up holding the id of the last one; any match counts
        // as saved.
        for (int i = 0; i < results.size(); i++) {
            SaveNews saveNews = results.get(i);
            realmId = String.valueOf(saveNews.getId());
        }

        if (realmId == null) {
            saveButton.setImageResource(R.drawable.starwhite);
        } else {
            saveButton.setImageResource(R.drawable.star);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queried again on each tap because earlier taps may have added or removed the
                // row; realmId is reset first so a stale value cannot count as saved.
                RealmResults<SaveNews> results = realm.where(SaveNews.class).equalTo("id", id).findAll();
                realmId = null;
                for (int i = 0; i < results.size(); i++) {

                    SaveNews saveNews = results.get(i);
                    realmId = String.valueOf(saveNews.getId());
                }

                if (realmId == null) {

                    // While the detail reply has not arrived the list is empty and the tap does
                    // nothing.
                    if (!Request.detaylist.isEmpty()) {
                        // All fields come from the first detail entry and are written inside one
                        // transaction, which becomes visible on commit.
                        realm.beginTransaction();
                        SaveNews saveNews = realm.createObject(SaveNews.class);
                        saveNews.setId(Request.detaylist.get(0).getId());
                        saveNews.setProductId(Request.detaylist.get(0).getProductId());
                        saveNews.setName(Request.detaylist.get(0).getName());
                        saveNews.setRelDate(Request.detaylist.get(0).getRelDate());
                        saveNews.setThumb(Request.detaylist.get(0).getThumb());
                        saveNews.setPrice(Request.detaylist.get(0).getPrice());
                        saveNews.setBrandId(Request.detaylist.get(0).getBrandId());
                        saveNews.setAdditId(Request.detaylist.get(0).getAdditId());
                        saveNews.setPdf(Request.detaylist.get(0).getPdf());
                        saveNews.setActive(Request.detaylist.get(0).getActive());
                        saveNews.setPdf(Request.detaylist.get(0).getPdf());
                        saveNews.setBrandName(Request.detaylist.get(0).getBrandName());
                        saveNews.setAdditName(Request.detaylist.get(0).getAdditName());
                        saveNews.setPurchased(Request.detaylist.get(0).getPurchased());
                        saveNews.setSubs(Request.detaylist.get(0).getSubs());
                        saveNews.setEndDate(Request.detaylist.get(0).getEndDate());
                        realm.commitTransaction();

                        saveButton.setImageResource(R.drawable.star);

                    }

                } else {

                    realm.beginTransaction();
                    // Removes every row with this id, so duplicates go too, and the star returns
                    // to the unsaved icon.
                    results.deleteAllFromRealm();
                    realm.commitTransaction();

                    saveButton.setImageResource(R.drawable.starwhite);

                }
            }
        });
    }

    /**
     * Fetches the detail for id and memberId, fills Request.detaylist, fills the views from its
     * first entry and installs the click handler for the buy/download/read button.
     */
    private void listItems(int id, String memberId) {

        progressBar.setVisibility(View.VISIBLE);

        // Cleared before the request so entries from an earlier load do not mix in; the list stays
        // empty until the reply arrives or for good if it fails.
        Request.detaylist.clear();

        restAdapter = new RestAdapter.Builder().setEndpoint(getString(R.string.url)).build();

        detailpagerInterface = restAdapter.create(DetailpagerInterface.class);

        detailpagerInterface.getJsonValues(id, memberId, isPurchased, new Callback<Detail>() {
            @Override
            public void success(Detail detail, Response response) {
                if (detail != null) {
                    DetailData detailData = new DetailData();
                    detailData.setResultStatus(detail.resultStatus);
                    detailData.setResultId(detail.resultId);
                    detailData.setResultMsg(detail.resultMsg);

                    // Each row of the result table is mapped and appended, but only the entry at
                    // index 0 drives the views and clicks.
                    for (int i = 0; i < detail.resultTable.size(); i++) {
                        DetailData.DetailDataList detailDataList = new DetailData.DetailDataList();
                        detailDataList.setId(detail.resultTable.get(i).id);
                        detailDataList.setProductId(detail.resultTable.get(i).productId);
                        detailDataList.setName(detail.resultTable.get(i).name);
                        detailDataList.setRelDate(detail.resultTable.get(i).relDate);
                        detailDataList.setThumb(detail.resultTable.get(i).thumb);
                        detailDataList.setPrice(detail.resultTable.get(i).price);
                        detailDataList.setPdf(detail.resultTable.get(i).pdf);
                        detailDataList.setBrandId(detail.resultTable.get(i).brandId);
                        detailDataList.setBrandName(detail.resultTable.get(i).brandName);
                        detailDataList.setAdditId(detail.resultTable.get(i).additId);
                        detailDataList.setAdditName(detail.resultTable.get(i).additName);
                        detailDataList.setPurchased(detail.resultTable.get(i).isPurchased);
                        detailDataList.setEndDate(detail.resultTable.get(i).endDate);
                        detailDataList.setSubs(detail.resultTable.get(i).isSubs);

                        Request.detaylist.add(detailDataList);
                    }
                    detailData.setResultTable(Request.detaylist);
                }

                // An empty result leaves the views as they were; the progress bar is still hidden
                // below.
                if (!Request.detaylist.isEmpty()) {

                    if (Request.detaylist.get(0).getPurchased()) {

                        // Example: a path such as "/files/name.pdf" splits into "", "files" and
                        // "name.pdf", so index 2 is the third segment; the path needs at least two
                        // slashes for this lookup.
                        String[] pdf = Request.detaylist.get(0).getPdf().split("/");

                        // That segment names a preferences file; an empty "id" there gives the
                        // indir label, any other value the oku label, which the click handler maps
                        // to download or open.
                        String indir = getSharedPreferences(pdf[2].toString(), 0).getString("id", "");

                        if (indir.equals("")) {
                            txt_pursh.setText(getString(R.string.indir));
                        } else {
                            txt_pursh.setText(getString(R.string.oku));
                        }

                    } else {
                        // Not owned: the label is the price text, and the click handler treats a
                        // label equal to this exact text as the buy state.
                        txt_pursh.setText(String.valueOf(Request.detaylist.get(0).getPrice()));
                    }

                    // The image URL is the base endpoint string followed by the thumb path.
                    Picasso.with(DetailActivity.this)
                            .load(getString(R.string.url) + Request.detaylist.get(0).getThumb())
                            .into(img_);

                    txt_title.setText(Request.detaylist.get(0).getName());
                    txt_date.setText(Request.detaylist.get(0).getRelDate());

                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtil.showErrorDialog(DetailActivity.this, getString(R.string.unknown_error_occured));
                progressBar.setVisibility(View.GONE);
            }
        });

        // Registered again on every load, replacing the previous listener; the branch is chosen by
        // comparing the current label text.
        satınal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: with a price whose text is "5", a label of "5" means not owned, so this
                // branch starts a purchase.
                if (!Request.detaylist.isEmpty() && txt_pursh.getText().toString().equals(String.valueOf(Request.detaylist.get(0).getPrice()))) {

                    String kullanıcı = getSharedPreferences("login", 0).getString("id", "");

                    // With no stored login id the user is sent to LoginActivity instead of buying.
                    if (kullanıcı.toString().equals("")) {

                        Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
                        startActivity(intent);

                    } else {
                        if (Connectivity.isConnected(DetailActivity.this)) {

                            ITEM_SKU = null;
                            ITEM_SKU = Request.detaylist.get(0).getProductId();
                            // Request code 10001 comes back through onActivityResult, which hands
                            // it to the helper so that mPurchaseFinishedListener fires;
                            // "mypurchasetoken" is the payload sent with the purchase.
                            mHelper.launchPurchaseFlow(DetailActivity.this, ITEM_SKU, 10001, mPurchaseFinishedListener, "mypurchasetoken");
                            seçenek = true;

                        } else {
                            DialogUtil.showNoInternetConnectionDialog(DetailActivity.this, null);
                        }
                    }

                } else if (txt_pursh.getText().toString().equals(getString(R.string.indir))) {

                    SharedPreferences sharedPreferences = getSharedPreferences("switch", 0);
                    String sonuc = sharedPreferences.getString("sonuc", "");

                    // A stored "sonuc" that is neither empty nor "false" restricts downloads to
                    // Wi-Fi; otherwise the download starts on any connection.
                    if (!sonuc.equals("") && sonuc != null && !sonuc.equals("false")) {
                        ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
                        android.net.NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                        // Only the Wi-Fi interface is checked, so on mobile data alone the toast
                        // shows and nothing downloads.
                        if (wifi.isConnected()) {
                            // WiFi bağlı
                            new DownloadActivity(
                                    DetailActivity.this,
                                    txt_pursh,
                                    progressBar,
                                    getString(R.string.url)+Request.detaylist.get(0).getPdf(),
                                    String.valueOf(Request.detaylist.get(0).getId()),
                                    Request.detaylist.get(0).getProductId(),
                                    Request.detaylist.get(0).getName(),
                                    Request.detaylist.get(0).getRelDate(),
                                    Request.detaylist.get(0).getThumb(),
                                    Request.detaylist.get(0).getPrice(),
                                    Request.detaylist.get(0).getBrandId(),
                                    Request.detaylist.get(0).getAdditId(),
                                    Request.detaylist.get(0).getPdf(),
                                    Request.detaylist.get(0).getActive(),
                                    Request.detaylist.get(0).getBrandName(),
                                    Request.detaylist.get(0).getAdditName(),
                                    Request.detaylist.get(0).getPurchased(),
                                    Request.detaylist.get(0).getSubs(),
                                    Request.detaylist.get(0).getEndDate()
                            );
                        } else {
                            Toast.makeText(DetailActivity.this, getString(R.string.wifi), Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        new DownloadActivity(
                                DetailActivity.this,
                                txt_pursh,
                                progressBar,
                                getString(R.string.url)+Request.detaylist.get(0).getPdf(),
                                String.valueOf(Request.detaylist.get(0).getId()),
                                Request.detaylist.get(0).getProductId(),
                                Request.detaylist.get(0).getName(),
                                Request.detaylist.get(0).getRelDate(),
                                Request.detaylist.get(0).getThumb(),
                                Request.detaylist.get(0).getPrice(),
                                Request.detaylist.get(0).getBrandId(),
                                Request.detaylist.get(0).getAdditId(),
                                Request.detaylist.get(0).getPdf(),
                                Request.detaylist.get(0).getActive(),
                                Request.detaylist.get(0).getBrandName(),
                                Request.detaylist.get(0).getAdditName(),
                                Request.detaylist.get(0).getPurchased(),
                                Request.detaylist.get(0).getSubs(),
                                Request.detaylist.get(0).getEndDate()
                        );

                    }

                } else if (txt_pursh.getText().toString().equals(getString(R.string.oku))) {

                    // Same third path segment as used for the preferences file name;
                    // PDFViewActivity receives it under the "pdf" extra.
                    String[] pdf = Request.detaylist.get(0).getPdf().split("/");

                    Intent intent = new Intent(DetailActivity.this, PDFViewActivity.class);
                    intent.putExtra("pdf", pdf[2].toString());
                    startActivity(intent);

                }
            }
        });
    }

    private void popup() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.item_popup, null);
        LinearLayout popup = (LinearLayout) popupView.findViewById(R.id.rl_popup);
        RelativeLayout close = (RelativeLayout) popupView.findViewById(R.id.close_popup);

        window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        window.setTouchable(true);
        window.setAnimationStyle(R.anim.popup_show);
        window.showAtLocation(popupView, Gravity.CENTER_VERTICAL, 0, 0);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.setAnimationStyle(R.anim.popup_hide);
                window.dismiss();
            }
        });
    }

    private void popupInflate(ViewGroup view, final ArrayList<SubscriptionsData> subscriptionsData, final int q) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.item_subscription, null);
        TextView textView = (TextView) popupView.findViewById(R.id.txt_subscription);
        RelativeLayout relativeLayout = (RelativeLayout) popupView.findViewById(R.id.popup_click);

        textView.setText(subscriptionsData.get(q).getName());

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ITEM_SKU = null;
                ITEM_SKU = subscriptionsData.get(q).getProductId();
                mHelper.launchPurchaseFlow(DetailActivity.this, ITEM_SKU, 10001, mPurchaseFinishedListener, "mypurchasetoken");
                seçenek = false;

                brandId = subscriptionsData.get(q).getBrandId();
                productId = subscriptionsData.get(q).getProductId();
            }
        });

        view.addView(popupView);
    }

    /**
     * Handles the end of a purchase flow; a failure, including a cancel, restarts the ownership
     * sync, and a success for the launched SKU starts an inventory query.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @SuppressLint("LongLogTag")
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (mHelper == null)
                return;

            if (result.isFailure()) {
                Log.e("OnIabPurchaseFinishedListener", "OnIabPurchaseFinishedListener");
                getPurchaseDataList();
                return;

            } else {

                if (purchase.getSku().equals(ITEM_SKU)) {
                    consumeItem();
                    Log.e("OnIabPurchaseFinishedListenerElse", "OnIabPurchaseFinishedListenerElse");
                }

            }
        }
    };

    /**
     * Both outcomes restart the ownership sync; the inventory itself is not read.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @SuppressLint("LongLogTag")
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (mHelper == null)
                return;

            if (result.isFailure()) {
                getPurchaseDataList();
                Log.e("QueryInventoryFinishedListener", "QueryInventoryFinishedListener");

            } else {

                getPurchaseDataList();
                Log.e("QueryInventoryFinishedListenerElse", "QueryInventoryFinishedListenerElse");

            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            if (mHelper == null)
                return;

            if (result.isSuccess()) {
                getPurchaseDataList();
            } else {
                Toast.makeText(DetailActivity.this, "Satın Alma işlemi başarısız", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The helper returns true when the result belongs to its pending purchase; without this
     * forwarding the purchase listener would never be called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);

        } else
            Log.d(TAG, "onActivityResult handled by IABUtil.");
    }

    /**
     * Only starts an asynchronous inventory query, whose listener then restarts the ownership
     * sync.
     */
    public void consumeItem() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    /**
     * Runs only for a logged-in user; the bind goes through the application context with
     * BIND_AUTO_CREATE, and each successful connection starts checkownedItems.
     */
    private void getPurchaseDataList() {

        String kullanıcı = getSharedPreferences("login", 0).getString("id", "");

        if (kullanıcı != null && !kullanıcı.equals("")) {

            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            getApplicationContext().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        }
    }

    /**
     * mService is set on connect and cleared on disconnect; checkownedItems and isSubs use it
     * directly.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            Log.e("TEST", "mService ready to go!");
            checkownedItems();
        }
    };

    /**
     * Asks the billing service (API version 3, type "inapp", null continuation token, so the first
     * page only) for owned purchases, then posts their data to the server. A non-zero response
     * code or a RemoteException ends the sync chain here.
     */
    private void checkownedItems() {

        try {
            Bundle bundle = mService.getPurchases(3, getPackageName(), "inapp", null);
            int response = bundle.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = bundle.getStringArrayList("INAPP_DATA_SIGNATURE");
                String continuationToken = bundle.getString("INAPP_CONTINUATION_TOKEN");

                // Both branches post param; the empty branch also builds a fresh helper.
                if (purchaseDataList.size() > 0) {

                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        param += "," + purchaseDataList.get(i);
                        String sku = ownedSkus.get(i);

                        Log.e("sku", sku);
                    }

                    // parseInt needs a numeric login id; getPurchaseDataList only binds when that
                    // id is non-empty.
                    listSendService(Integer.parseInt(getSharedPreferences("login", 0).getString("id", "")), param);

                } else {

                    listSendService(Integer.parseInt(getSharedPreferences("login", 0).getString("id", "")), param);

                    String base64EncodedPublicKey = getString(R.string.base64EncodedPublicKeywds);

                    // Replaces the shared static helper with a new one and starts its setup, whose
                    // result is only logged.
                    mHelper = new IabHelper(this, base64EncodedPublicKey);

                    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        @Override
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
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();

        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    /**
     * Posts the in-app purchase data for the user id; a non-null reply or a failure both continue
     * to isSubs, while a null reply ends the chain.
     */
    private void listSendService(int id, String list) {

        restAdapter = new RestAdapter.Builder().setEndpoint(getString(R.string.url)).build();

        purchasedInterface = restAdapter.create(PurchasedInterface.class);

        purchasedInterface.getJsonValues(id, list, new Callback<Purchased>() {
            @Override
            public void success(Purchased purchased, Response response) {
                if (purchased != null) {
                    isSubs();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressBar.setVisibility(View.GONE);
                isSubs();
            }
        });
    }

    /**
     * Same query for type "subs"; every response code leads to listSubs with whatever subs holds,
     * so only a RemoteException stops the chain here.
     */
    private void isSubs() {

        try {
            Bundle bundle = mService.getPurchases(3, getPackageName(), "subs", getString(R.string.base64EncodedPublicKeywds));
            int response = bundle.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = bundle.getStringArrayList("INAPP_DATA_SIGNATURE");
                ArrayList<String> originalJsonList = bundle.getStringArrayList("INAPP_PURCHASE_DATA");
                String continuationToken = bundle.getString("INAPP_CONTINUATION_TOKEN");

                if (purchaseDataList.size() > 0) {

                    for (int i = 0; i < purchaseDataList.size(); ++i) {

                        String purchaseData = purchaseDataList.get(i);
                        subs += "," + purchaseDataList.get(i);
                    }

                    listSubs(Integer.parseInt(getSharedPreferences("login", 0).getString("id", "")), subs);

                } else {
                    listSubs(Integer.parseInt(getSharedPreferences("login", 0).getString("id", "")), subs);
                }
            } else {
                listSubs(Integer.parseInt(getSharedPreferences("login", 0).getString("id", "")), subs);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the subscription data; a non-null reply or a failure reloads the detail with the same
     * item id and the memberId from the extras, so the label reflects any new ownership.
     */
    private void listSubs(int id, String list) {

        restAdapter = new RestAdapter.Builder().setEndpoint(getString(R.string.url)).build();

        purchasedInterface = restAdapter.create(PurchasedInterface.class);

        purchasedInterface.getJsonValues(id, list, new Callback<Purchased>() {
            @Override
            public void success(Purchased purchased, Response response) {
                if (purchased != null) {
                    String memberId = getIntent().getExtras().getString("memberId");
                    listItems(DetailActivity.this.id, memberId);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String memberId = getIntent().getExtras().getString("memberId");
                listItems(DetailActivity.this.id, memberId);
            }
        });
    }

}
