package org.calmerix.edergi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.calmerix.edergi.activity.DetailActivity;
import org.calmerix.edergi.activity.LoginActivity;
import org.calmerix.edergi.activity.MainActivity;
import org.junit.Test;

import stubs.device.Device;
import stubs.device.PlayBillingStandIn;

/** Jobs 15 and 21: buying an issue through the billing client, and syncing owned purchases. */
public class BillingTest extends AppTestBase {
    /**
     * Purchase data for issue 38; once it is in owned, the server's owned list for the member
     * becomes [38], as ownedItemsAtStartReachTheServer checks.
     */
    private static final String ISSUE_38 = "{\"productId\":\"dergi_038\",\"purchaseToken\":\"token-38\"}";
    /** The purchase data the Play Store reports as owned ("inapp"), each signed with some signature. */
    private final List<String> owned = new ArrayList<>();
    /** The item types the app asked the Play Store for, in order. */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());

    @Override
    protected PlayBillingStandIn billing() {
        return new PlayBillingStandIn() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                // Recorded before delegating, so asked keeps the order of the app's queries, e.g.
                // "inapp" then "subs" at a member's start-up.
                asked.add(type);
                return super.getPurchases(apiVersion, packageName, type, continuationToken);
            }

            @Override
            protected List<String> ownedPurchaseData(String type) {
                // Only "inapp" queries report owned items; "subs" always gets an empty list.
                return type.equals("inapp") ? owned : new ArrayList<>();
            }

            @Override
            protected List<String> ownedSignatures(String type) {
                // One signature per purchase entry, so both lists have the same length; every
                // entry gets the same fixed string, which start-up passes on to the server but the
                // log-in path refuses.
                return new ArrayList<>(Collections.nCopies(ownedPurchaseData(type).size(), "c2lnbmF0dXJl"));
            }
        };
    }

    /**
     * The detail screen's price text; it reads "9.99" while the issue is unowned.
     */
    private static String priceLabel(Activity detail) {
        return ((TextView) detail.findViewById(R.id.txt_pursh)).getText().toString();
    }

    @Test
    public void guestBuyingGoesToLogin() {
        startApp();
        Device.find("Satın Al").performClick();
        assertTrue(Device.run() instanceof LoginActivity);
        Device.back();
        Device.find("Gezi Rehberi Sayı 38").performClick();
        Activity detail = Device.run();
        assertTrue(detail instanceof DetailActivity);
        assertEquals("9.99", priceLabel(detail));
        detail.findViewById(R.id.satınal_detail).performClick();
        assertTrue(Device.run() instanceof LoginActivity);
        // A guest is sent to log-in before the app queries the store at all.
        assertTrue(asked.isEmpty());
    }

    @Test
    public void memberPurchaseFlowEndsUnpaid() {
        loggedIn("mehmet@example.com");
        startApp();
        Device.find("Satın Al").performClick();
        Activity detail = Device.run();
        assertTrue(detail instanceof DetailActivity);
        assertEquals("9.99", priceLabel(detail));
        // Cleared because start-up already queried the store, so only the queries made by the buy
        // tap are checked below.
        asked.clear();
        assertSame(detail, Device.tap(detail.findViewById(R.id.satınal_detail)));
        assertEquals(Collections.singletonList("payment screen: dergi_038, cancelled"), Device.log);
        assertEquals(Arrays.asList("inapp", "subs"), asked);
        assertEquals("9.99", priceLabel(detail));
        assertFalse(server.member("mehmet@example.com").owned.contains(38));
    }

    @Test
    public void withoutThePlayStoreBuyingFailsAndTheAppGoesOn() {
        // Binding to the billing service now fails, yet start-up still reaches the main screen.
        shadowOf(app).declareActionUnbindable(PlayBillingStandIn.ACTION_BIND);
        assertTrue(startApp() instanceof MainActivity);
        loggedIn("mehmet@example.com"); // a log-in here would wait for the billing service for ever
        Device.find("Satın Al").performClick();
        Activity detail = Device.run();
        detail.findViewById(R.id.satınal_detail).performClick();
        // With no service bound, the buy tap leaves the screen, sends no IntentSender request and
        // makes no query.
        assertSame(detail, Device.run());
        assertNull(shadowOf(detail).getLastIntentSenderRequest());
        assertEquals("9.99", priceLabel(detail));
        assertTrue(asked.isEmpty());
    }

    @Test
    public void memberStartWithNothingOwnedReachesTheMainScreen() {
        loggedIn("mehmet@example.com");
        assertTrue(startApp() instanceof MainActivity);
        // Even with nothing owned, start-up queries both item types in order.
        assertEquals(Arrays.asList("inapp", "subs"), asked);
        assertTrue(Device.texts().contains("Gezi Rehberi Sayı 38"));
        assertTrue(server.member("mehmet@example.com").owned.isEmpty());
    }

    @Test
    public void ownedItemsAtStartReachTheServer() {
        owned.add(ISSUE_38);
        loggedIn("mehmet@example.com");
        assertTrue(startApp() instanceof MainActivity);
        assertEquals(Collections.singletonList(38), server.member("mehmet@example.com").owned);
        List<String> texts = Device.texts();
        // The list's text is the failure message, so an unexpected row label shows in the report.
        assertTrue(texts.toString(), texts.contains("İndir"));
        assertFalse(texts.contains("Satın Al"));
    }

    @Test
    public void loginRefusesOwnedItemsWhoseSignatureFails() {
        owned.add(ISSUE_38);
        startApp();
        Device.find("Satın Al").performClick();
        Activity login = Device.run();
        ((EditText) login.findViewById(R.id.edx_posta)).setText("mehmet@example.com");
        ((EditText) login.findViewById(R.id.edx_password)).setText("111111");
        login.findViewById(R.id.rlv_loginButton).performClick();
        assertTrue(Device.run() instanceof MainActivity);
        // The log-in path asks only for "inapp" and, as the signature check refuses issue 38,
        // sends nothing and the row still offers "Satın Al".
        assertEquals(Collections.singletonList("inapp"), asked);
        assertTrue(server.member("mehmet@example.com").owned.isEmpty());
        assertTrue(Device.texts().contains("Satın Al"));
    }
}
