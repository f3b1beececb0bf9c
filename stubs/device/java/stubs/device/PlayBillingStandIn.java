package stubs.device;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Play Store's in-app billing service (the binder behind the intent action
 * com.android.vending.billing.InAppBillingService.BIND, package com.android.vending). It answers
 * unpaid: nothing owned, and its payment screen always ends cancelled, so no purchase goes through.
 * A test may subclass it and override ownedPurchaseData / ownedSignatures to report owned items.
 */
public class PlayBillingStandIn extends IInAppBillingService.Stub {

    public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";
    /** The payment screen that BUY_INTENT opens. */
    public static final String ACTION_PAYMENT = "stubs.device.PAYMENT";
    static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_ITEM_NOT_OWNED = 8;

    private Application app;

    /** Installs the stand-in as the Play Store's billing service, the one bindService reaches. */
    public static void register(Application app, PlayBillingStandIn standIn) {
        standIn.app = app;
        ComponentName component = new ComponentName(PACKAGE, PlayBillingStandIn.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(ACTION_BIND));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION_BIND).setPackage(PACKAGE), component, standIn);
    }

    /** The result the payment screen gives back: cancelled, no purchase data. */
    public static Intent paymentResult() {
        return new Intent().putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
    }

    /**
     * Plays the payment screen that the activity's last startIntentSenderForResult opened: it
     * ends cancelled and the activity's onActivityResult gets paymentResult() under that request code.
     */
    public static void finishPayment(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, paymentResult());
    }

    /** Purchase data (JSON with productId, purchaseToken) of the owned items of this type. */
    protected List<String> ownedPurchaseData(String type) {
        return new ArrayList<>();
    }

    /** Signatures of ownedPurchaseData, in the same order. */
    protected List<String> ownedSignatures(String type) {
        return new ArrayList<>();
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent payment = new Intent(ACTION_PAYMENT).setPackage(PACKAGE).putExtra("sku", sku);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, payment, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>(ownedPurchaseData(type));
        ArrayList<String> skus = new ArrayList<>();
        for (String purchase : data) {
            skus.add(json(purchase).optString("productId"));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE", new ArrayList<>(ownedSignatures(type)));
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (String purchase : ownedPurchaseData("inapp")) {
            if (json(purchase).optString("purchaseToken").equals(purchaseToken)) {
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    private static JSONObject json(String purchaseData) {
        try {
            return new JSONObject(purchaseData);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad purchase data: " + purchaseData, e);
        }
    }
}
