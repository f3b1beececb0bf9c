package stubs.device;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.io.File;

import org.calmerix.edergi.activity.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

/**
 * Starts the app the way a user does, on the Robolectric stand-in device: the stub server (if
 * none runs), the Play Store's billing stand-in, then SplashActivity from the launcher. It
 * answers the storage permission with "allow", follows each activity the app starts, prints the
 * screen that comes up and writes it to target/screen.png.
 * Optional -Dsteps="tap:TEXT_OR_VIEW_ID;type:VIEW_ID=TEXT;search:VIEW_ID;date:YYYY-MM-DD;scroll;pull;back;
 * allow;restart" plays a user's taps, typing and gestures afterwards, printing the screen after each
 * (screen-N.png).
 * Run: mvn -q test -Dtest=StartApp [-Dsteps=...]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer.startIfNotRunning();
        PlayBillingStandIn.register(RuntimeEnvironment.getApplication(), new PlayBillingStandIn());
        Device.launch(SplashActivity.class);
        Device.allowPermissions();
        Device.run();
        show("screen");
        String steps = System.getProperty("steps", "");
        int n = 0;
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) continue;
            String[] parts = step.trim().split(":", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            System.out.println("> " + step.trim());
            if (parts[0].equals("tap")) {
                View byId = view(arg);
                Device.tap(byId != null ? byId : Device.find(arg));
            } else if (parts[0].equals("type")) {
                String[] idText = arg.split("=", 2);
                ((TextView) view(idText[0])).setText(idText[1]);
            } else if (parts[0].equals("search")) {
                ((TextView) view(arg)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            } else if (parts[0].equals("back")) {
                Device.back();
            } else if (parts[0].equals("allow")) {
                Device.allowPermissions();
            } else if (parts[0].equals("date")) {
                String[] ymd = arg.split("-");
                Device.pickDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
            } else if (parts[0].equals("scroll")) {
                Device.scroll();
            } else if (parts[0].equals("pull")) {
                Device.pull();
            } else if (parts[0].equals("restart")) {
                Device.restart();
            }
            Device.run();
            show("screen-" + (++n));
        }
    }

    private static View view(String idName) {
        int id = Device.top().getResources().getIdentifier(idName, "id", Device.top().getPackageName());
        View dialogView = Device.dialog() != null ? Device.dialog().findViewById(id) : null;
        return dialogView != null ? dialogView : Device.top().findViewById(id);
    }

    private static void show(String name) throws Exception {
        System.out.print(Device.screen());
        for (String line : Device.log) System.out.println(line);
        Device.log.clear();
        for (android.content.Intent intent : Device.outside) System.out.println("sent outside the app: " + intent);
        Device.outside.clear();
        File png = new File("target", name + ".png");
        Device.screenshot(png);
        System.out.println("screenshot: " + png.getPath());
    }
}
