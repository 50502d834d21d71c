/*
 * The app's start on this machine: Robolectric, the app's host, creates the app's Global and
 * launches SplashActivity, as a device's launcher would, with the stand-in servers, key store and
 * browser in place. It prints the screen the app reaches and its texts, and ends. Run it with
 * the start command in the README.
 */
package stubs;

import android.app.Activity;
import android.content.Intent;

import com.zalnolio.cobradirectbill.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Host.prepare();
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(Host.app(), SplashActivity.class);
        Host.launch(SplashActivity.class, launcher);
        Activity screen = Host.next();
        System.out.println("The app shows " + screen.getClass().getSimpleName() + ":\n" + Host.screenText(screen));
    }
}
