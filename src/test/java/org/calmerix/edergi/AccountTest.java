/*
 * Robolectric tests drive the account screens through stubs.device.Device. Each test starts the
 * app, sometimes after loggedIn, then taps and types by view id. They check the top screen, the
 * latest toast, the "login" preferences and the stub server's member records. startApp, loggedIn,
 * app and server come from AppTestBase. The tests rely on the server's seeded members, for example
 * ali with password 123456 and ayse with 654321.
 */
package org.calmerix.edergi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.calmerix.edergi.activity.LoginActivity;
import org.calmerix.edergi.activity.MainActivity;
import org.calmerix.edergi.activity.MyPasswordActivity;
import org.calmerix.edergi.activity.ProfilUpdateActivity;
import org.calmerix.edergi.activity.PwResetActivity;
import org.calmerix.edergi.activity.SignupActivity;
import org.calmerix.edergi.activity.WebviewActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;

/** Jobs 4 to 10: log in, sign up, forgot and change password, profile, log out, side-menu pages. */
public class AccountTest extends AppTestBase {

    /** The user taps the view of this id on the top screen; returns the screen reached. */
    private static Activity tap(int id) {
        // The view is always looked up on the current top screen, so the id must exist there;
        // otherwise findViewById returns null and the click throws.
        Device.top().findViewById(id).performClick();
        return Device.run();
    }

    /**
     * Typing does not submit anything; the text is read when a later tap submits the form.
     */
    private static void type(int id, String text) {
        ((EditText) Device.top().findViewById(id)).setText(text);
    }

    private static String text(int id) {
        return ((TextView) Device.top().findViewById(id)).getText().toString();
    }

    /**
     * Only the latest toast is read, so each assert must directly follow the tap that raised it.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Reads the same "login" preferences that SharedPrefences.setLogin writes; "" means the key is
     * absent.
     */
    private String pref(String key) {
        return app.getSharedPreferences("login", 0).getString(key, "");
    }

    /** From the main screen as a guest: the side menu's log-in row, e-mail, password, log in. */
    private Activity logIn(String email, String pwd) {
        // Must start from a screen that shows the side menu's login row; it returns whatever
        // screen the final tap reaches.
        tap(R.id.rl_login);
        type(R.id.edx_posta, email);
        type(R.id.edx_password, pwd);
        return tap(R.id.rlv_loginButton);
    }

    /**
     * As in the other member-first tests, loggedIn comes before startApp; the profile row is then
     * tapped from the main screen.
     */
    private Activity loggedInProfile(String email) {
        loggedIn(email);
        startApp();
        return tap(R.id.textviewProfil);
    }

    @Test
    public void logInStoresTheMemberAndShowsNameAndEmailInTheSideMenu() {
        startApp();
        Activity main = logIn("ali@example.com", "123456");
        assertTrue(main instanceof MainActivity);
        // The server's id for ali is stored as the string "1".
        assertEquals("1", pref("id"));
        assertEquals("Ali Yılmaz", text(R.id.name));
        assertEquals("ali@example.com", text(R.id.mail));
        assertEquals(View.GONE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_connect).getVisibility());
        // Device.texts is the failure message, so a failure shows what was on screen.
        assertTrue(Device.texts().toString(), Device.texts().contains(main.getString(R.string.indir)));
    }

    @Test
    public void logInErrorsShowTheMessageAndStoreNothing() {
        startApp();
        logIn("ali@example.com", "");
        assertEquals("E-Posta veya Şifre boş bırakılamaz", toast());
        // The screen stays on login between attempts, so only the changed field is retyped; the
        // e-mail keeps ali's address for the wrong-password step.
        type(R.id.edx_password, "999999");
        tap(R.id.rlv_loginButton);
        assertEquals("Şifreniz hatalı.", toast());
        type(R.id.edx_posta, "nobody@example.com");
        assertTrue(tap(R.id.rlv_loginButton) instanceof LoginActivity);
        assertEquals("Bu e-posta adresiyle kayıtlı üye bulunamadı.", toast());
        // None of the three failed attempts stored an id.
        assertEquals("", pref("id"));
    }

    @Test
    public void aSecondLogInStoresTheSecondMember() {
        startApp();
        logIn("ali@example.com", "123456");
        // Logs out from the main screen the first log-in reached, then logs in again from there.
        tap(R.id.logout);
        logIn("ayse@example.com", "654321");
        // Both id and name must now be ayse's, not left over from ali.
        assertEquals("2", pref("id"));
        assertEquals("Ayşe Kaya", pref("name"));
        assertEquals("Ayşe Kaya", text(R.id.name));
    }

    @Test
    public void signUpMakesTheAccountAndLogsIn() {
        startApp();
        tap(R.id.rl_login);
        assertTrue(tap(R.id.rlv_newAccount) instanceof SignupActivity);
        type(R.id.sign_name, "Zeynep Ak");
        type(R.id.sign_psta, "zeynep@example.com");
        type(R.id.sign_pasword, "zzz999");
        Activity main = tap(R.id.sign_button);
        assertTrue(main instanceof MainActivity);
        // Checks the server's own record, not just the screen.
        assertEquals("zzz999", server.member("zeynep@example.com").pwd);
        // The app must store whatever id the server assigned, compared as a string.
        assertEquals(String.valueOf(server.member("zeynep@example.com").id), pref("id"));
        assertEquals("Zeynep Ak", text(R.id.name));
    }

    @Test
    public void signUpWithAnEmptyFieldOrATakenEmailIsRefused() {
        startApp();
        tap(R.id.rl_login);
        tap(R.id.rlv_newAccount);
        type(R.id.sign_name, "Ali");
        type(R.id.sign_psta, "ali@example.com");
        // The password is left blank first; name and e-mail stay filled for the second tap.
        tap(R.id.sign_button);
        assertEquals("Boş alanları doldurunuz", toast());
        type(R.id.sign_pasword, "abcdef");
        // ali's address is already registered, so the screen stays on signup.
        assertTrue(tap(R.id.sign_button) instanceof SignupActivity);
        assertEquals("Bu e-posta adresi zaten kayıtlı.", toast());
        assertEquals("", pref("id"));
    }

    @Test
    public void forgotPasswordShowsTheServersMessage() {
        startApp();
        tap(R.id.rl_login);
        assertTrue(tap(R.id.rlv_unuttum) instanceof MyPasswordActivity);
        type(R.id.mypassword, "ayse@example.com");
        tap(R.id.clickmypassword);
        assertEquals("Şifre yenileme bağlantısı e-posta adresinize gönderildi.", toast());
        // Same screen, only the e-mail is retyped, so the unknown-address message must replace the
        // success toast.
        type(R.id.mypassword, "nobody@example.com");
        tap(R.id.clickmypassword);
        assertEquals("Bu e-posta adresiyle kayıtlı üye bulunamadı.", toast());
    }

    @Test
    public void forgotPasswordOpenedOfflineSendsOnceOnline() {
        startApp();
        tap(R.id.rl_login);
        // Keeps the real network info so it can be restored after the screen opens offline.
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network is what Connectivity.isConnected treats as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(R.id.rlv_unuttum);
        // Restored before sending, so the success toast shows a screen opened offline can still
        // send.
        shadowOf(network).setActiveNetworkInfo(online);
        type(R.id.mypassword, "ayse@example.com");
        tap(R.id.clickmypassword);
        assertEquals("Şifre yenileme bağlantısı e-posta adresinize gönderildi.", toast());
    }

    @Test
    public void changePasswordFromTheProfileChangesItOnTheServer() {
        loggedInProfile("ali@example.com");
        assertTrue(tap(R.id.relativePW) instanceof PwResetActivity);
        type(R.id.edittextMevcut, "123456");
        type(R.id.edittextMevTekrar, "123456");
        type(R.id.edittextYeni, "abcdef");
        tap(R.id.textViewPaswordFinish);
        assertEquals("Şifreniz değiştirildi.", toast());
        // The server's stored password shows the change, not only the toast.
        assertEquals("abcdef", server.member("ali@example.com").pwd);
    }

    @Test
    public void changePasswordRefusesEmptyShortAndWrongCurrent() {
        loggedInProfile("ali@example.com");
        tap(R.id.relativePW);
        type(R.id.edittextMevcut, "123456");
        type(R.id.edittextMevTekrar, "123456");
        // The new-password field is still empty on this first tap.
        tap(R.id.textViewPaswordFinish);
        assertEquals("Boş Bırakılamaz", toast());
        // Three characters is under the six-character minimum.
        type(R.id.edittextYeni, "abc");
        tap(R.id.textViewPaswordFinish);
        assertEquals("Şifreniz 6 karakterden küçük olamaz", toast());
        // A valid new password with a wrong current one gets past the first two checks to the
        // current-password check.
        type(R.id.edittextMevcut, "000000");
        type(R.id.edittextMevTekrar, "000000");
        type(R.id.edittextYeni, "abcdef");
        tap(R.id.textViewPaswordFinish);
        assertEquals("Mevcut şifreniz hatalı.", toast());
        // None of the refused attempts reached the server's stored password.
        assertEquals("123456", server.member("ali@example.com").pwd);
    }

    @Test
    public void profileShowsTheSavedChoicesAndSavesNameAndBirthday() {
        Activity profile = loggedInProfile("ali@example.com");
        assertTrue(profile instanceof ProfilUpdateActivity);
        // These spinners come preselected from ali's saved profile before anything is touched.
        assertEquals("İstanbul", ((Spinner) profile.findViewById(R.id.spinner_il)).getSelectedItem().toString());
        assertEquals("Yüksek Lisans", ((Spinner) profile.findViewById(R.id.spinner_egitim)).getSelectedItem().toString());
        assertEquals("Mühendis", ((Spinner) profile.findViewById(R.id.spinner_is)).getSelectedItem().toString());
        type(R.id.edittext_profile_name, "Ali Can Yılmaz");
        tap(R.id.textview_profile_birthday);
        Device.pickDate(1991, 2, 3);
        // The expected format is day.month.year without zero padding.
        assertEquals("3.2.1991", text(R.id.textview_profile_birthday));
        assertTrue(tap(R.id.textview_profile_done) instanceof MainActivity);
        assertEquals("Ali Can Yılmaz", server.member("ali@example.com").name);
        assertEquals("3.2.1991", server.member("ali@example.com").birthdate);
        // The city was left as preselected, so saving sends that city and the server stores 34.
        assertEquals(34, (int) server.member("ali@example.com").cityId);
        // The new birthday is saved locally too, and the new name shows in the side menu.
        assertEquals("3.2.1991", pref("birthdate"));
        assertEquals("Ali Can Yılmaz", text(R.id.name));
    }

    @Test
    public void profileKeepsTheMembersGenderAndCity() {
        startApp();
        // ayse logs in through the screens instead of loggedIn.
        logIn("ayse@example.com", "654321");
        tap(R.id.textviewProfil);
        assertEquals("Kadın", ((Spinner) Device.top().findViewById(R.id.spinner_cinsiyet)).getSelectedItem().toString());
        // Saved with nothing changed, so the server's gender and city values must come back
        // unchanged.
        tap(R.id.textview_profile_done);
        assertEquals(1, (int) server.member("ayse@example.com").genderId);
        assertEquals(35, (int) server.member("ayse@example.com").cityId);
    }

    @Test
    public void profileOfAMemberWithNoCityOpens() {
        Activity profile = loggedInProfile("mehmet@example.com");
        assertTrue(profile instanceof ProfilUpdateActivity);
        // A member with no city still gets the full ten-entry city list.
        assertEquals(10, ((Spinner) profile.findViewById(R.id.spinner_il)).getCount());
        // With no saved job, this spinner shows the "Belirtilmemiş" entry.
        assertEquals("Belirtilmemiş", ((Spinner) profile.findViewById(R.id.spinner_is)).getSelectedItem().toString());
    }

    @Test
    public void logOutClearsTheMemberAndReloadsAsAGuest() {
        loggedIn("ali@example.com");
        startApp();
        Activity main = tap(R.id.logout);
        assertTrue(main instanceof MainActivity);
        assertEquals("", pref("id"));
        assertEquals("", pref("name"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        // The text the logged-in main screen showed in the first test must be gone for a guest.
        assertTrue(Device.texts().toString(), !Device.texts().contains(main.getString(R.string.indir)));
    }

    /**
     * Opens one side-menu row, checks WebviewActivity's title and the URL actually loaded, then
     * goes back so the next row is tapped from the main screen.
     */
    private void page(int row, String url, String title) {
        Activity web = tap(row);
        assertTrue(web instanceof WebviewActivity);
        assertEquals(title, text(R.id.webview_title));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        Device.back();
    }

    @Test
    public void guestSideMenuRowsOpenPagesStoreAndLogin() {
        startApp();
        page(R.id.gizlilik_po, app.getString(R.string.gzlurl), "Gizlilik Politikası");
        page(R.id.kullanıcı_login, app.getString(R.string.szlsme), "Kullanıcı Sözleşmesi");
        page(R.id.iletisim_login, app.getString(R.string.iletisim), "İletisim");
        // The rating row leaves the app; Device.outside holds the sent intent, checked by its data
        // string.
        tap(R.id.oyla_login);
        assertEquals(app.getString(R.string.googlePlay), Device.outside.get(0).getDataString());
        // For a guest, the rlv_geriyükle row leads to LoginActivity.
        assertTrue(tap(R.id.rlv_geriyükle) instanceof LoginActivity);
    }

    @Test
    public void memberSideMenuRowsOpenPagesAndStore() {
        // The member menu uses different row ids for the same pages.
        loggedIn("ali@example.com");
        startApp();
        page(R.id.gizlilik_login, app.getString(R.string.gzlurl), "Gizlilik Politikası");
        page(R.id.kullanıcı, app.getString(R.string.szlsme), "Kullanıcı Sözleşmesi");
        page(R.id.iletisim, app.getString(R.string.iletisim), "İletisim");
        tap(R.id.oyla);
        assertEquals(app.getString(R.string.googlePlay), Device.outside.get(0).getDataString());
    }
}
