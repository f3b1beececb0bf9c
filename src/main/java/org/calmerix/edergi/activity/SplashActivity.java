/*
 * Start-up gate that, when online, asks for storage permission on API 23 and up, then syncs the
 * user's Google Play purchases with the server before calling Request.getVersionKontrol.
 * getPurchaseDataList binds the in-app billing service only when the "login" preferences hold a
 * non-empty id. Once bound, checkownedItems reads one-time ("inapp") purchases and sends them
 * through listSendService, whose callback moves on to isSubs. isSubs does the same for
 * subscriptions through listSubs, and its normal paths end in getVersionKontrol. The param and
 * subs fields collect the comma-joined purchase data, and mService is shared by both billing
 * queries.
 */
package org.calmerix.edergi.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.calmerix.edergi.R;
import org.calmerix.edergi.api.Request;
import org.calmerix.edergi.models.Purchased;
import org.calmerix.edergi.models.PurchasedInterface;
import org.calmerix.edergi.util.IabHelper;
import org.calmerix.edergi.util.IabResult;
import org.calmerix.edergi.utils.Connectivity;
import org.calmerix.edergi.utils.DialogUtil;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashActivity extends Activity {
    PurchasedInterface purchasedInterface;
    RestAdapter restAdapter;
    IInAppBillingService mService;
    String param;
    String subs;
    /**
     * On connect, this stores the billing interface in mService and starts the purchase chain with
     * checkownedItems. On disconnect, it clears mService.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            Log.e("TEST", "mService ready to go!");
            checkownedItems();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };
    /**
     * Created only in checkownedItems when no one-time purchases are returned.
     */
    IabHelper mHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);
            if (Connectivity.isConnected(this)) {
                // From API 23, storage access needs a runtime grant. The answer arrives in
                // onRequestPermissionsResult with request code 1, and that callback continues the
                // flow.
                if (Build.VERSION.SDK_INT >= 23) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    getPurchaseDataList();

                }
            } else {
                DialogUtil.showNoInternetConnectionDialog(this, null);
            }
        // Runs regardless of connectivity or permission outcome.
        printHashKey(this);
    }
    /**
     * For each signing certificate of this package, computes an SHA digest of its bytes,
     * Base64-encodes it with default flags (which add a trailing newline) and logs it. Any failure
     * is only logged.
     */
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), 0));
                Log.i("printHashKey()", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("printHashKey()", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("printHashKey()", "printHashKey()", e);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        // Only request code 1 is handled, and only the first result, READ_EXTERNAL_STORAGE,
        // decides whether the purchase sync starts.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPurchaseDataList();

                } else {
                    Toast.makeText(this, "Harici depolama alanınızı okumak için izin verilmedi.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
    private void getPurchaseDataList(){
        SharedPreferences pref = getSharedPreferences("login", 0);
        String id = pref.getString("id", "");
        // A stored login id is required for the billing sync; without one, the flow goes straight
        // to the version check.
        if(id != null&&!id.equals("")) {
            // Service intents must name their package explicitly on Android 5 and later. Binding
            // through the application context means the binding is not tied to this activity's
            // lifetime.
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            getApplicationContext().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        }else{
            Request.getVersionKontrol(this);
        }
    }
    private void isSubs() {
        try {
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "subs", getString(R.string.base64EncodedPublicKeywds));
            // RESPONSE_CODE 0 is the billing API's success result; any other code skips straight
            // to the version check.
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String>  purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String>  signatureList =
                        ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
                ArrayList<String> priceList  =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA");
                String continuationToken =
                        ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                if (purchaseDataList.size() > 0) {
                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                            String purchaseData = purchaseDataList.get(i);
                            // Each purchase data entry is appended after a comma to the subs
                            // field, which keeps its earlier content. If subs were "X", entries A
                            // and B would give "X,A,B".
                            subs = subs + "," + purchaseDataList.get(i);
                    }
                    // The stored id must parse as an int; that id is known to be non-empty here
                    // because getPurchaseDataList checked it.
                    listSubs(Integer.parseInt(getSharedPreferences("login", 0).getString("id", "")), subs);
                }else{
                    Request.getVersionKontrol(this);
                }
            } else{
                Request.getVersionKontrol(this);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void checkownedItems() {
        try {
            // The same query as in isSubs, but for one-time "inapp" items; this is the first
            // billing call after the service connects.
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", getString(R.string.base64EncodedPublicKeywds));
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String>  purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String>  signatureList =
                        ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
                ArrayList<String> priceList  =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA");
                String continuationToken =
                        ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                if (purchaseDataList.size() > 0) {
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        // Builds the comma-joined param string in the same way subs is built in
                        // isSubs.
                        param = param + "," + purchaseDataList.get(i);
                        String signature = ownedSkus.get(i);
                    }
                    // Sends the one-time purchases; listSendService then continues with isSubs
                    // whether the call succeeds or fails.
                    listSendService(Integer.parseInt(getSharedPreferences("login", 0).getString("id", "")), param);
                } else {
                    // With no one-time purchases, the helper is set up and isSubs runs after
                    // setup, whether setup succeeded or failed.
                    String base64EncodedPublicKey = getString(R.string.base64EncodedPublicKeywds);
                    mHelper = new IabHelper(this, base64EncodedPublicKey);
                    mHelper.startSetup(new
                                               IabHelper.OnIabSetupFinishedListener() {
                                                   public void onIabSetupFinished(IabResult result)
                                                   {
                                                       if (!result.isSuccess()) {
                                                           Log.e("TEST", "In-app Billing setup failed: " +
                                                                   result);
                                                       } else {
                                                           Log.e("TEST", "In-app Billing is set up OK");
                                                       }

                                                       isSubs();

                                                   }
                                               });

                }
            } else {
                // A non-zero response code skips to the subscription check.
                isSubs();
            }

        } catch (RemoteException e) {
            // A RemoteException is only printed, and the chain stops here without reaching the
            // version check.
            e.printStackTrace();
        }

    }
    /**
     * Posts the subscription data for the user. Success with a non-null body, or failure, proceeds
     * to the version check; a null body ends the chain.
     */
    private void listSubs(int id, String purchaseData){
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(getString(R.string.url))
                .build();
        purchasedInterface = restAdapter.create(PurchasedInterface.class);
        purchasedInterface.getJsonValues(id,purchaseData,new Callback<Purchased>() {
            @Override
            public void success(Purchased purch, Response response) {
                if (purch != null) {
                    Request.getVersionKontrol(SplashActivity.this);
                }
            }
            @Override
            public void failure(RetrofitError error) {
                Request.getVersionKontrol(SplashActivity.this);
            }
        });
    }
    /**
     * Posts the one-time purchase data and then always hands over to isSubs, except when a
     * successful call returns a null body.
     */
    private void listSendService(int id, String purchaseData) {
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(getString(R.string.url))
                .build();
        purchasedInterface = restAdapter.create(PurchasedInterface.class);
        purchasedInterface.getJsonValues(id,purchaseData,new Callback<Purchased>() {
            @Override
            public void success(Purchased purchased, Response response) {
                if (purchased != null) {
                    isSubs();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                isSubs();
            }
        });
    }
}
