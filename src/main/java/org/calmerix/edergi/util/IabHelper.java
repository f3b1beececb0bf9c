/*
 * Setup binds the service once, and its outcome governs everything after: mService stays null
 * unless isBillingSupported returns OK, and flagStartAsync refuses every operation while it is
 * null. Each operation claims the single mAsyncInProgress flag through flagStartAsync and releases
 * it where its result is delivered: purchaseFinished for purchases, and the main-thread posts for
 * inventory and consume. A purchase takes two calls: launchPurchaseFlow opens the Play screen, and
 * handleActivityResult, fed by the activity, finishes it. After dispose, background results are
 * dropped and pending purchase results are ignored.
 */
package org.calmerix.edergi.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * The app's in-app billing client. It binds the Play Store's billing service (API version 3,
 * managed "inapp" items) and hands every result to the caller's listener on the main thread. One
 * purchase, inventory query or consume runs at a time. Purchase data counts only when its signature
 * verifies against the app's public key; with no key nothing verifies.
 */
public class IabHelper {

    /**
     * Codes zero and above come from the billing service; the negative codes are this helper's
     * own, for failures on this side, and IabResult holds both kinds in one int.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_NOT_SET_UP = -1008;
    static final int IABHELPER_ASYNC_IN_PROGRESS = -1010;

    /**
     * The only item type passed to the service, so subscription items are outside every call here.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Key of the int result in every reply bundle and in the purchase's result intent.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Tied to the main looper, so results computed on worker threads reach listeners on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ServiceConnection mServiceConn;
    /**
     * Set only when setup reports OK; dispose and a service disconnect null it, after which
     * flagStartAsync treats the helper as not set up.
     */
    private IInAppBillingService mService;
    /**
     * Set by flagStartAsync; cleared by purchaseFinished, by the posted result runnables, or by
     * flagEndAsync.
     */
    private boolean mAsyncInProgress;
    private boolean mDisposed;
    /**
     * Compared in handleActivityResult to tell this purchase's result from the activity's other
     * results.
     */
    private int mRequestCode;
    /**
     * Set when a purchase starts; cleared by purchaseFinished and dispose, and
     * handleActivityResult returns false while it is null.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept, so binding and unbinding do not depend on the lifetime
        // of the activity passed in.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /** Binds the billing service; the listener hears whether in-app billing can be used. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Makes the bind explicit to the Play Store package; bindService needs an explicit intent
        // on newer Android releases.
        serviceIntent.setPackage("com.android.vending");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is dropped, and the setup listener never
                // hears of it.
                if (mDisposed) return;
                IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                if (service == null) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
                } else {
                    try {
                        // API version 3 for "inapp" items. Any code but OK leaves mService null,
                        // so every later operation is refused as not set up.
                        int response = service.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                        if (response == BILLING_RESPONSE_RESULT_OK) {
                            mService = service;
                            result = new IabResult(response, "Setup successful.");
                        } else {
                            result = new IabResult(response, "Billing v3 not supported for in-app items.");
                        }
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                    }
                }
                // ServiceConnection callbacks run on the main thread, so the listener hears from
                // there.
                listener.onIabSetupFinished(result);
            }
        };
        // An empty query means no installed app handles the billing action. That or a refused bind
        // is reported at once, inside startSetup itself.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            // Cleared so that dispose does not unbind a connection that was never bound.
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /** Unbinds the service; results of operations still running are no longer delivered. */
    public void dispose() {
        // Set first, so that a late onServiceConnected or an already posted result sees it and
        // returns without calling its listener.
        mDisposed = true;
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /** Ends the operation in progress (e.g. a purchase whose result never came back). */
    public void flagEndAsync() {
        mAsyncInProgress = false;
    }

    /**
     * Opens the Play Store's payment screen for the item; its result comes back through the
     * activity's onActivityResult, which must hand it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // Refused when setup failed or another operation holds the flag. The refusal goes straight
        // to this listener, and mPurchaseListener is left as it was.
        IabResult refused = flagStartAsync();
        if (refused != null) {
            listener.onIabPurchaseFinished(refused, null);
            return;
        }
        // Stored before getBuyIntent, so every failure below can go through purchaseFinished,
        // which reads and clears the listener and frees the flag.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                // Ends the purchase at once with the service's own code; no screen is shown.
                purchaseFinished(new IabResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // On success the flag and listener stay set until handleActivityResult runs; if the
            // result never arrives, only flagEndAsync frees the flag.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            purchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            purchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow."), null);
        }
    }

    /** True when this was the result of the purchase flow; the purchase listener then hears it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with no purchase pending (none started, already
        // finished, or disposed), are left to the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        if (data == null) {
            purchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result."), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as OK, and then the activity's result code alone decides
        // between success and cancel.
        int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            // A service error code wins; a cancelled result with an OK code, such as
            // RESULT_CANCELED with 0, is reported as -1005, the user cancelling.
            purchaseFinished(response != BILLING_RESPONSE_RESULT_OK
                    ? new IabResult(response, "Problem purchasing item.")
                    : new IabResult(IABHELPER_USER_CANCELLED, "User cancelled."), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        // Checked before parsing, so a purchase whose signature is missing or wrong is never built
        // or handed out.
        if (!verifyPurchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
            purchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
            return true;
        }
        Purchase purchase;
        try {
            purchase = new Purchase(purchaseData);
        } catch (JSONException e) {
            purchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            return true;
        }
        purchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."), purchase);
        return true;
    }

    /** Reads the owned in-app items in the background; only those whose signature verifies. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        IabResult refused = flagStartAsync();
        if (refused != null) {
            listener.onQueryInventoryFinished(refused, null);
            return;
        }
        // Copied so the worker keeps its reference even if dispose or a disconnect nulls the field
        // meanwhile.
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                // getPurchases is a blocking remote call, so it runs on this worker thread rather
                // than the main one.
                final IabResult result = queryPurchases(service, inventory);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is freed even after dispose; only the listener call is skipped
                        // then.
                        mAsyncInProgress = false;
                        // On failure the listener gets null rather than the partly filled
                        // inventory.
                        if (!mDisposed) listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
                    }
                });
            }
        }).start();
    }

    /** Consumes the owned item in the background, so that it can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // A null purchase is refused as not owned before the flag is claimed, so it never blocks
        // another operation.
        IabResult refused = purchase == null
                ? new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned.") : flagStartAsync();
        if (refused != null) {
            listener.onConsumeFinished(purchase, refused);
            return;
        }
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult consumed;
                try {
                    // A reply code other than OK is kept in the result, so the listener sees the
                    // service's own reason.
                    int response = service.consumePurchase(3, mContext.getPackageName(), purchase.token);
                    consumed = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                } catch (RemoteException e) {
                    consumed = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                }
                final IabResult result = consumed;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAsyncInProgress = false;
                        if (!mDisposed) listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null once it has claimed the flag for a new operation. Otherwise it returns the
     * refusal and leaves the flag as it was. Not being set up is checked first, so a helper that
     * was never set up reports -1008 even if the flag is set.
     */
    private IabResult flagStartAsync() {
        if (mService == null) {
            return new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
        }
        if (mAsyncInProgress) {
            return new IabResult(IABHELPER_ASYNC_IN_PROGRESS, "Another billing operation is in progress.");
        }
        mAsyncInProgress = true;
        return null;
    }

    private void purchaseFinished(IabResult result, Purchase purchase) {
        // The listener is read and cleared before it is called, so a listener that starts a new
        // purchase from its callback finds the helper free.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        mAsyncInProgress = false;
        listener.onIabPurchaseFinished(result, purchase);
    }

    /**
     * Pages through the owned items: while a reply carries a non-empty continuation token, the
     * next request passes it back. For example, two pages of 3 and 2 items add at most 5 verified
     * purchases.
     */
    private IabResult queryPurchases(IInAppBillingService service, Inventory inventory) {
        String continuationToken = null;
        try {
            do {
                Bundle ownedItems = service.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
                int response = ownedItems.getInt(RESPONSE_CODE);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error refreshing inventory (querying owned items).");
                }
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
                // The two lists run in parallel, signature i belonging to purchase data i. An item
                // that fails verification is skipped, and the query still succeeds.
                for (int i = 0; i < purchaseDataList.size(); i++) {
                    if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
                        inventory.addPurchase(new Purchase(purchaseDataList.get(i)));
                    }
                }
                // A null or empty token ends the loop.
                continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continuationToken));
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            // One item that cannot be parsed fails the whole query, and the caller then drops the
            // inventory built so far.
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing purchase data.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /** The same check as LoginActivity.isSignatureValid: SHA1withRSA against the app's key. */
    private boolean verifyPurchase(String signedData, String signature) {
        // Empty data or an empty signature counts as unverified, not as an error.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded and parsed on every call. Text that is not valid Base64 or not an
            // X.509 key lands in the catches below and counts as unverified.
            byte[] keyBytes = Base64.decode(mSignatureBase64, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // getBytes uses the platform default charset, UTF-8 on Android, to rebuild the signed
            // bytes.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
