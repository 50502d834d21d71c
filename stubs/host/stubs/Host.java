/*
 * Stand-in for the parts of a device that host the app under Robolectric: a browser in the package
 * manager, the user who opens the screens the app starts, and the browser's sign-in at the
 * identity server stand-in. Everything else is the app's own code.
 */
package stubs;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.pin.CreatePinActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import net.openid.appauth.AuthorizationManagementActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

    private static final String BROWSER_PACKAGE = "org.example.browser";
    private static final int WAIT_STEPS = 2000;
    private static final long WAIT_STEP_MILLIS = 10;

    private Host() {
    }

    /**
     * Starts the servers and installs the key store and a browser, as a device would have them.
     */
    public static void prepare() {
        StubServers.start();
        AndroidKeyStoreProvider.install();
        installBrowser();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A browser that handles http and https links, as AppAuth looks for one.
     */
    public static void installBrowser() {
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = BROWSER_PACKAGE;
        info.signatures = new Signature[]{new Signature("0a0b0c0d")};
        packageManager.installPackage(info);
        ComponentName browser = new ComponentName(BROWSER_PACKAGE, BROWSER_PACKAGE + ".Browser");
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packageManager.addIntentFilterForActivity(browser, filter);
    }

    /**
     * Runs the main looper until the condition holds, while the app's requests run on their own
     * threads. Counts real sleeps, as Robolectric's clock stands still unless a test moves it.
     */
    public static void await(BooleanSupplier condition) {
        for (int step = 0; step < WAIT_STEPS; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(WAIT_STEP_MILLIS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Timed out waiting");
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(app(), activityClass));
    }

    /**
     * Waits for the app to start an activity and returns its intent.
     */
    public static Intent nextIntent() {
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Waits for the app to start an activity and opens it, as the system would.
     */
    public static Activity next() {
        Intent intent = nextIntent();
        try {
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for the app to open the given screen, skipping none: the next started one must be it.
     */
    public static <T extends Activity> T next(Class<T> activityClass) {
        Activity activity = next();
        if (!activityClass.isInstance(activity)) {
            throw new AssertionError("Expected " + activityClass.getSimpleName() + " but got " + activity.getClass().getSimpleName());
        }
        return activityClass.cast(activity);
    }

    /**
     * Taps the login button of LoginActivity and plays the browser: it opens the authorization
     * request, signs in at the identity server's page with the given name and password, and
     * hands the redirect back through AppAuth's activities, which return it to LoginActivity.
     */
    public static void signIn(Activity login, String username, String password) throws Exception {
        login.findViewById(R.id.login_button).performClick();
        Intent authorization = nextIntent();
        ActivityController<AuthorizationManagementActivity> management =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, authorization).setup();
        Uri request = nextIntent().getData();
        Uri redirect = Uri.parse(postSignInForm(request, username, password));
        management.pause().newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(app(), redirect)).resume();
        shadowOf(login).receiveResult(authorization, shadowOf(management.get()).getResultCode(),
                shadowOf(management.get()).getResultIntent());
    }

    /**
     * Signs in at the login screen, creates the PIN and returns the screen that the member's
     * election status leads to.
     */
    public static Activity signInWithPin(Activity login, String username, String password, String pin) throws Exception {
        signIn(login, username, password);
        CreatePinActivity createPin = next(CreatePinActivity.class);
        ((EditText) createPin.findViewById(R.id.new_pin_edit_text)).setText(pin);
        ((EditText) createPin.findViewById(R.id.confirm_new_pin_edit_text)).setText(pin);
        createPin.findViewById(R.id.submit_button).performClick();
        return next();
    }

    /**
     * Posts the sign-in page's form, which carries the request's parameters, and returns where
     * the identity server redirects.
     */
    private static String postSignInForm(Uri request, String username, String password) throws Exception {
        StringBuilder form = new StringBuilder("username=" + encode(username) + "&password=" + encode(password));
        for (String name : request.getQueryParameterNames()) {
            form.append('&').append(encode(name)).append('=').append(encode(request.getQueryParameter(name)));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.buildUpon().clearQuery().build().toString()).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_MOVED_TEMP) {
            throw new AssertionError("Sign-in refused: " + connection.getResponseCode());
        }
        return connection.getHeaderField("Location");
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * The texts a user sees on the screen: labels, buttons, field contents and hints.
     */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (shown.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                shown = "[" + ((EditText) view).getHint() + "]";
            }
            if (shown.length() > 0) {
                text.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
