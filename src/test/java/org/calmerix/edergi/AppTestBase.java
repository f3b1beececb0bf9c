package org.calmerix.edergi;

import android.app.Activity;
import android.app.Application;

import io.realm.Realm;

import org.calmerix.edergi.activity.LoginActivity;
import org.calmerix.edergi.activity.SplashActivity;
import org.calmerix.edergi.api.Request;
import org.calmerix.edergi.models.ArchiveModels;
import org.calmerix.edergi.models.SaveNews;
import org.calmerix.edergi.utils.SharedPrefences;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.device.Device;
import stubs.device.PlayBillingStandIn;
import stubs.server.StubServer;

/** A device with the Play Store and the stub server; the app's static state as at a fresh start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    protected static StubServer server;
    protected Application app;

    @Before
    public void freshDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.startIfNotRunning();
        server.reset();
        Request.resultTables.clear();
        Request.satınAlınanLists.clear();
        Request.newsPaperLists.clear();
        Request.detaylist.clear();
        Request.receivedList.clear();
        LoginActivity.loginArray.clear();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(ArchiveModels.class).findAll().deleteAllFromRealm();
        realm.where(SaveNews.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        PlayBillingStandIn.register(app, billing());
    }

    /** The Play Store of this device; a test may answer paid with its own. */
    protected PlayBillingStandIn billing() {
        return new PlayBillingStandIn();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** Stores the member's profile as a log-in does. */
    protected void loggedIn(String email) {
        StubServer.Member m = server.member(email);
        SharedPrefences.setLogin(app, String.valueOf(m.id), m.email, m.phone, "1", m.memberDate, m.lastLogin, "",
                m.birthdate, "", "", "", m.name, "4", "false", "", "", String.valueOf(m.genderId),
                String.valueOf(m.cityId), String.valueOf(m.educationId), String.valueOf(m.jobId), "");
    }

    /** The user starts the app from the launcher and allows storage; returns the screen reached. */
    protected Activity startApp() {
        Device.launch(SplashActivity.class);
        Device.allowPermissions();
        return Device.run();
    }
}
