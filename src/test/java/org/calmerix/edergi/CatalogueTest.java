/*
 * Robolectric tests of the catalogue screens: paging and pull-to-refresh, search, the date filter,
 * the Wi-Fi-only preference, the issue detail and favourites. Tests edit the stub server's data or
 * set server.fail between screens to see that the app reloads or reports errors. They reach each
 * screen through helpers that tap what a user would tap, namely the search icon with the
 * keyboard's search action and the more menu by item title. They assert on item counts of the
 * shown grid, visible texts, toasts and the Realm favourites table.
 */
package org.calmerix.edergi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import io.realm.Realm;

import java.util.List;

import org.calmerix.edergi.activity.ChoiceActivity;
import org.calmerix.edergi.activity.DetailActivity;
import org.calmerix.edergi.activity.MainActivity;
import org.calmerix.edergi.activity.SaveDetailActivity;
import org.calmerix.edergi.activity.SearchActivity;
import org.calmerix.edergi.models.SaveNews;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;
import stubs.server.StubServer;

/** Jobs 3, 11, 12, 13, 14 and 16: paging and refresh, search, date filter, preferences, issue detail, favourites. */
public class CatalogueTest extends AppTestBase {

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        startApp();
        RecyclerView grid = grid();
        // The first page holds 30 issues; one scroll to the end appends the remaining 8, for 38.
        assertEquals(30, grid.getAdapter().getItemCount());
        Device.scroll();
        assertEquals(38, grid.getAdapter().getItemCount());
        Device.scroll();
        // A further scroll reaches the oldest issue, so the appended page was bound too.
        assertTrue(Device.texts().toString(), Device.texts().contains("Gezi Rehberi Sayı 1"));
    }

    @Test
    public void pullingDownReloadsTabsAndListsAndPurchasedAddits() {
        loggedIn("ali@example.com");
        Activity main = startApp();
        // A third addit and a renamed first product are put on the server after start-up, so only
        // a reload can show them.
        StubServer.Addit addit = new StubServer.Addit();
        addit.id = 3;
        addit.brandId = 4;
        addit.name = "Yemek";
        server.data.addits.add(addit);
        server.data.products.get(0).name = "Gezi Rehberi Özel Sayı";
        Device.pull();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Three tabs and the new name show that one pull reloads both the tabs and the lists.
        assertEquals(3, tabs.getTabCount());
        assertTrue(Device.texts().toString(), Device.texts().contains("Gezi Rehberi Özel Sayı"));

        main.findViewById(R.id.textview_satınaldıklarım).performClick();
        Device.run();
        // The purchased tab has one tab per addit with owned issues, two for this member.
        assertEquals(2, tabs.getTabCount());
        // Dropping owned ids above 38 leaves issues of one addit only, so the next pull shows a
        // single tab, "Gezi Rehberi".
        server.member("ali@example.com").owned.removeIf(id -> id > 38);
        Device.pull();
        assertEquals(1, tabs.getTabCount());
        assertEquals("Gezi Rehberi", tabs.getTabAt(0).getText());

        server.fail = true;
        Device.pull();
        assertTrue(Device.dialog() != null);
        // On a failed reload an error dialog shows and the refresh spinner is stopped, not left
        // running.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.refresh_home)).isRefreshing());
    }

    @Test
    public void searchShowsTheMatchingIssues() {
        loggedIn("ali@example.com");
        Activity main = startApp();
        search(main, "Bilim");
        assertTrue(Device.top() instanceof SearchActivity);
        // Seven issues match "Bilim", all from the same title, so Gezi issues are absent.
        assertEquals(7, grid().getAdapter().getItemCount());
        List<String> texts = Device.texts();
        assertTrue(texts.toString(), texts.contains("Bilim ve Doğa Sayı 7"));
        assertFalse(texts.toString(), texts.contains("Gezi Rehberi Sayı 38"));
    }

    @Test
    public void searchWithoutTextOrMatchShowsToasts() {
        Activity main = startApp();
        search(main, "");
        assertTrue(Device.top() instanceof MainActivity);
        // An empty query stays on the main screen with a toast, while a query with no match still
        // opens the search screen and toasts there.
        assertEquals(main.getString(R.string.search), ShadowToast.getTextOfLatestToast());
        search(main, "Yok böyle dergi");
        assertTrue(Device.top() instanceof SearchActivity);
        assertEquals("Aramanıza Uygun Dergi Bulunamadı", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dateFilterShowsTheIssuesOfTheRange() {
        startApp();
        more(R.string.lbl_tarih);
        // The first picked date starts the range and the second ends it; March 1 to April 30 holds
        // 8 issues, including Gezi 17 but not 38.
        Device.pickDate(2026, 3, 1);
        Device.pickDate(2026, 4, 30);
        assertEquals(8, grid().getAdapter().getItemCount());
        List<String> texts = Device.texts();
        assertTrue(texts.toString(), texts.contains("Gezi Rehberi Sayı 17"));
        assertFalse(texts.toString(), texts.contains("Gezi Rehberi Sayı 38"));
    }

    @Test
    public void dateRangeWithoutIssuesWarns() {
        startApp();
        more(R.string.lbl_tarih);
        Device.pickDate(2026, 12, 1);
        Device.pickDate(2026, 12, 10);
        // A December range holds no issues, so the warning text replaces the grid.
        assertTrue(Device.texts().contains("Aramanıza uygun dergi bulunamadı."));
    }

    @Test
    public void wifiOnlySwitchIsKeptAndHoldsDownloadsBack() {
        loggedIn("ali@example.com");
        startApp();
        more(R.string.lbl_tercihler);
        assertTrue(Device.top() instanceof ChoiceActivity);
        SwitchCompat wifiOnly = Device.top().findViewById(R.id.switcCompat);
        // The switch starts off; after a click, leaving and reopening the screen it reads on, so
        // the choice was stored.
        assertFalse(wifiOnly.isChecked());
        wifiOnly.performClick();
        Device.top().findViewById(R.id.back_tercih).performClick();
        Device.run();
        more(R.string.lbl_tercihler);
        assertTrue(((SwitchCompat) Device.top().findViewById(R.id.switcCompat)).isChecked());
        Device.top().findViewById(R.id.back_tercih).performClick();
        Device.run();
        Device.find("İndir").performClick();
        // With Wi-Fi-only on and no Wi-Fi, the download shows the toast and the row still offers
        // "İndir".
        Device.run();
        assertEquals(app.getString(R.string.wifi), ShadowToast.getTextOfLatestToast());
        assertTrue(Device.texts().contains("İndir"));
    }

    @Test
    public void detailShowsTheIssueWithPriceOrDownload() {
        loggedIn("ali@example.com");
        startApp();
        Device.tap("Gezi Rehberi Sayı 38");
        assertTrue(Device.top() instanceof DetailActivity);
        List<String> texts = Device.texts();
        // The owned issue 38 shows its name, date and "İndir" plus a loaded cover, while unowned
        // 37 shows its price.
        assertTrue(texts.toString(), texts.containsAll(List.of("Gezi Rehberi Sayı 38", "2026-09-19", "İndir")));
        assertTrue(((ImageView) Device.top().findViewById(R.id.img_detail)).getDrawable() != null);
        Device.top().findViewById(R.id.back_detail).performClick();
        Device.run();
        Device.tap("Gezi Rehberi Sayı 37");
        assertTrue(Device.texts().toString(), Device.texts().containsAll(List.of("Gezi Rehberi Sayı 37", "9.99")));
        Device.back();

        // Issue 36 is removed from the server while it is still on screen, so its detail opens for
        // an issue the server no longer has.
        server.data.products.removeIf(p -> p.name.equals("Gezi Rehberi Sayı 36"));
        Activity detail = Device.tap("Gezi Rehberi Sayı 36");
        assertTrue(detail instanceof DetailActivity);
        detail.findViewById(R.id.save_icon).performClick();
        detail.findViewById(R.id.satınal_detail).performClick();
        assertTrue(Device.run() instanceof DetailActivity);
        // Neither the star nor the buy button leaves the screen, and no favourite is stored.
        assertEquals(0, Realm.getDefaultInstance().where(SaveNews.class).findAll().size());
    }

    @Test
    public void favouritesAreSavedListedAndRemoved() {
        startApp();
        Device.tap("Gezi Rehberi Sayı 37");
        ImageView star = Device.top().findViewById(R.id.save_icon);
        star.performClick();
        // Each tap flips the star between star and starwhite, so three taps leave issue 37 saved.
        assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.drawable.starwhite, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());
        Device.top().findViewById(R.id.back_detail).performClick();
        Activity main = Device.run();

        main.findViewById(R.id.textview_favoriler).performClick();
        Device.run();
        Device.tap("Gezi Rehberi Sayı 37");
        assertTrue(Device.top() instanceof SaveDetailActivity);
        // The favourites list opens the saved detail screen with the stored date.
        assertTrue(Device.texts().containsAll(List.of("Gezi Rehberi Sayı 37", "2026-09-12")));
        Device.top().findViewById(R.id.save_icon).performClick();
        // Un-starring on the saved detail screen removes the favourite and returns to the main
        // screen, whose favourites list then shows the empty message.
        assertTrue(Device.run() instanceof MainActivity);
        main.findViewById(R.id.textview_favoriler).performClick();
        Device.run();
        assertTrue(Device.texts().contains(main.getString(R.string.kayıtyok)));
    }

    /** The grid the user sees on the top screen. */
    private static RecyclerView grid() {
        // Whatever RecyclerView is shown at the moment, on the main or the search screen.
        return Device.shown(RecyclerView.class);
    }

    private static void search(Activity main, String text) {
        main.findViewById(R.id.search_icon).performClick();
        EditText field = main.findViewById(R.id.search_text);
        field.setText(text);
        // Fires the keyboard's search action on the field, as pressing search would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Device.run();
    }

    /** Opens the more menu and taps the item of this title. */
    private static void more(int title) {
        // Opens the menu on the top screen, then taps the entry whose text is that string
        // resource.
        Device.tap(Device.top().findViewById(R.id.more_icon));
        Device.tap(Device.top().getString(title));
    }
}
