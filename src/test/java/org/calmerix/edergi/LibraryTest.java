/*
 * Robolectric tests of downloading, reading, the archive tab and the purchased tab, with members
 * whose owned issues the stub server holds. Tests log in before start-up, then tap "İndir" and
 * "Oku" on rows or detail screens and reach later rows by switching tabs and scrolling. After each
 * step they check the PDF file in the app's files directory, the ArchiveModels rows in Realm, the
 * page counter of the reader and the rows and tabs shown. Server failures are set through
 * server.fail between steps to check the error dialogs and that a failed page is asked for again.
 */
package org.calmerix.edergi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import io.realm.Realm;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.calmerix.edergi.activity.DetailActivity;
import org.calmerix.edergi.activity.LoginActivity;
import org.calmerix.edergi.activity.PDFViewActivity;
import org.calmerix.edergi.models.ArchiveModels;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;

/** Jobs 17 to 20: download, read, the archive tab and the purchased tab. */
public class LibraryTest extends AppTestBase {

    /**
     * Logs in first, because start-up reads the stored profile to choose the member's view.
     */
    private Activity startAs(String email) {
        loggedIn(email);
        return startApp();
    }

    /** The user taps the text inside this view. */
    private static Activity tap(View root, String text) {
        // Looks for the text only inside the given view, so a tap can pick the "İndir" that
        // belongs to one issue.
        return Device.tap(Device.find(root, text));
    }

    private static RecyclerView grid() {
        return Device.shown(RecyclerView.class);
    }

    /** The user scrolls the grid on screen until the row is in view. */
    private static void scrollTo(int row) {
        // Settling after the scroll lets the grid lay out and bind the rows now in view before a
        // tap looks for them.
        grid().scrollToPosition(row);
        Device.settle();
    }

    /** The user taps a tab. */
    private static void tab(Activity main, int i) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(i).select();
        // Settles so the selected tab's list has loaded before the test reads it.
        Device.settle();
    }

    private int archived() {
        // Counts archived downloads; the base @Before empties this table, so it starts at zero.
        return Realm.getDefaultInstance().where(ArchiveModels.class).findAll().size();
    }

    @Test
    public void downloadOnTheBookshelfSavesThePdfAndReadsOku() {
        startAs("ali@example.com");
        // The download swaps the row's label to "Oku" and writes a non-empty file named after the
        // product.
        Device.tap("İndir"); // Gezi 38, the first row
        assertTrue(Device.texts().toString(), Device.texts().contains("Oku"));
        assertTrue(new File(app.getFilesDir(), "dergi_038.pdf").length() > 0);
        // A preferences file named after the PDF stores the same name under "id".
        assertEquals("dergi_038.pdf", app.getSharedPreferences("dergi_038.pdf", 0).getString("id", ""));
        ArchiveModels row = Realm.getDefaultInstance().where(ArchiveModels.class).findAll().get(0);
        assertEquals("Gezi Rehberi Sayı 38", row.getName());
    }

    @Test
    public void downloadServerErrorShowsTheErrorDialogAndArchivesNothing() {
        startAs("ali@example.com");
        server.fail = true;
        Device.tap("İndir");
        // A failed download shows the service error text and leaves the archive empty.
        assertTrue(Device.texts().contains(app.getString(R.string.servisHatası)));
        assertEquals(0, archived());
    }

    @Test
    public void wifiOnlyWithoutWifiShowsTheToastAndFetchesNothing() {
        // Stores the Wi-Fi-only choice before start-up, so the download meets the Wi-Fi toast.
        app.getSharedPreferences("switch", 0).edit().putString("sonuc", "true").commit();
        startAs("ali@example.com");
        Device.tap("İndir");
        assertEquals(app.getString(R.string.wifi), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getFilesDir(), "dergi_038.pdf").exists());
        assertEquals(0, archived());
    }

    @Test
    public void okuOnTheDetailScreenShowsTheDownloadedPdfsPages() {
        Activity main = startAs("ali@example.com");
        tab(main, 1);
        scrollTo(5);
        assertTrue(Device.tap("Bilim ve Doğa Sayı 2") instanceof DetailActivity);
        Device.tap("İndir");
        Activity reader = Device.tap("Oku");
        assertTrue(reader instanceof PDFViewActivity);
        // Bilim ve Doğa 2 is product dergi_040, so the reader opens that file, starting at page 1
        // of 2.
        assertEquals("dergi_040.pdf", reader.getIntent().getStringExtra("pdf"));
        assertTrue(Device.texts().contains("1 / 2"));
        assertNotNull(((ImageView) reader.findViewById(R.id.pdf_page)).getDrawable());
        reader.findViewById(R.id.pdf_next).performClick();
        // The next button moves the counter to "2 / 2", so both pages of the file are read.
        assertTrue(Device.texts().contains("2 / 2"));
    }

    @Test
    public void archiveTabListsDownloadsNewestFirstAndOpensThem() {
        Activity main = startAs("ali@example.com");
        tab(main, 1);
        scrollTo(6);
        tap(Device.find("Bilim ve Doğa Sayı 1"), "İndir"); // price boxes
        tap(Device.find("Bilim ve Doğa Sayı 2"), "İndir");
        main.findViewById(R.id.textview_arsiv).performClick();
        Device.run();
        // Downloading Sayı 1 before Sayı 2 lists Sayı 2 first, newest first.
        assertEquals(Arrays.asList("Bilim ve Doğa Sayı 2", "Bilim ve Doğa Sayı 1"),
                Device.texts().stream().filter(t -> t.startsWith("Bilim")).collect(Collectors.toList()));
        assertTrue(Device.tap("Oku") instanceof PDFViewActivity);
        Device.back();
        // In the archive, "Oku" opens the reader, while the issue's name opens its detail screen.
        assertTrue(Device.tap("Bilim ve Doğa Sayı 1") instanceof DetailActivity);
    }

    @Test
    public void archiveShownAgainFromTheBackStackListsEachDownloadOnce() {
        Activity main = startAs("ali@example.com");
        tap(Device.find("Gezi Rehberi Sayı 38"), "İndir");
        main.findViewById(R.id.textview_arsiv).performClick();
        Device.run();
        main.findViewById(R.id.textview_arsiv).performClick();
        Device.run();
        // Opening the archive twice and popping back shows it again from the back stack; it must
        // still hold one row, not a copy per showing.
        main.getFragmentManager().popBackStackImmediate();
        Device.settle();
        assertEquals(1, grid().getAdapter().getItemCount());
    }

    @Test
    public void archiveTabWithNothingDownloadedWarnsAndStays() {
        Activity main = startAs("ali@example.com");
        main.findViewById(R.id.textview_arsiv).performClick();
        Device.run();
        assertTrue(Device.texts().contains(app.getString(R.string.indirilenyok)));
        // The empty-archive message shows while the tab pager stays visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewpager).getVisibility());
    }

    @Test
    public void purchasedTabShowsTheMembersIssuesPerAdditWithIndir() {
        Activity main = startAs("ali@example.com");
        main.findViewById(R.id.textview_satınaldıklarım).performClick();
        Device.run();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        // The member owns issues of two addits; the second tab is "Bilim ve Doğa".
        assertEquals("Bilim ve Doğa", tabs.getTabAt(1).getText());
        List<String> texts = Device.texts();
        assertTrue(texts.toString(), texts.contains("Gezi Rehberi Sayı 2"));
        // Only owned issues are listed: Gezi 2 is shown, unowned Gezi 37 is not.
        assertFalse(texts.contains("Gezi Rehberi Sayı 37"));
        Device.tap("İndir");
        assertTrue(Device.texts().contains("Oku"));
        assertEquals(1, archived());
    }

    @Test
    public void purchasedTabLoadsTheNextPageAtTheEnd() {
        Activity main = startAs("ayse@example.com");
        main.findViewById(R.id.textview_satınaldıklarım).performClick();
        Device.run();
        Device.scroll();
        // This member's first purchased page plus one appended page give 33 rows, and a further
        // scroll reaches issue 1.
        assertEquals(33, grid().getAdapter().getItemCount());
        Device.scroll();
        assertTrue(Device.texts().contains("Gezi Rehberi Sayı 1"));
    }

    @Test
    public void purchasedTabAsksAgainAfterAFailedPage() {
        Activity main = startAs("ayse@example.com");
        main.findViewById(R.id.textview_satınaldıklarım).performClick();
        Device.run();
        server.fail = true;
        Device.scroll();
        Device.dialog().dismiss();
        // Scrolling back to the top and to the end again must retry the failed page, so a second
        // error dialog shows.
        scrollTo(0);
        Device.scroll();
        assertNotNull(Device.dialog());
    }

    @Test
    public void purchasedTabAsGuestOpensLogin() {
        Activity main = startApp();
        main.findViewById(R.id.textview_satınaldıklarım).performClick();
        // A guest tapping the purchased tab is sent to log-in.
        assertTrue(Device.run() instanceof LoginActivity);
    }

    @Test
    public void purchasedTabWithNoPurchasesWarns() {
        Activity main = startAs("mehmet@example.com");
        main.findViewById(R.id.textview_satınaldıklarım).performClick();
        Device.run();
        // A member with no purchases sees the empty-purchases message.
        assertTrue(Device.texts().contains(app.getString(R.string.stnürnyk)));
    }
}
