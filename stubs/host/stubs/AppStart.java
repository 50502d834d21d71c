/*
 * The app's start on this machine: Robolectric, the app's host, creates the app's Global and
 * launches SplashActivity, as a device's launcher would, with the stand-in servers, key store and
 * browser in place, on a phone's screen of 411x891 dp. It prints the screen the app reaches and its
 * texts, and ends. Given a user of the stand-in (system property "signin"), it first signs that user
 * in, as the browser would, and creates the PIN 1234. Run it with the start command in the README.
 */
package stubs;

import android.app.Activity;
import android.content.Intent;

import com.zalnolio.cobradirectbill.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    private static final String PIN = "1234";

    @Test
    public void start() throws Exception {
        Host.prepare();
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(Host.app(), SplashActivity.class);
        Host.launch(SplashActivity.class, launcher);
        Activity screen = Host.next();
        String username = System.getProperty("signin");
        if (username != null) {
            screen = Host.signInWithPin(screen, username, Backend.PASSWORD, PIN);
        }
        System.out.println("The app shows " + screen.getClass().getSimpleName() + ":\n" + Host.screenText(screen));
    }
}
