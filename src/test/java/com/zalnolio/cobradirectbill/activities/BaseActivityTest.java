/*
 * Exercises the request handling that activities inherit, with LoginActivity as the host. It
 * checks a start/stop pairing that keeps a single spinner dialog on screen. It checks a counter
 * that reports when a target number of successes is reached. It also checks how request errors map
 * to a general toast, a no-connection toast or a forced sign-out, depending on the error and on
 * network state.
 */
package com.zalnolio.cobradirectbill.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalnolio.cobradirectbill.AppTestCase;
import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.communication.ApiManager;
import com.zalnolio.cobradirectbill.communication.retrofit.NullDataException;
import com.zalnolio.cobradirectbill.communication.retrofit.api.AnonymousService;
import com.zalnolio.cobradirectbill.fragments.SpinnerDialogFragment;
import com.zalnolio.cobradirectbill.models.User;
import com.zalnolio.cobradirectbill.utils.Global;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import net.openid.appauth.AuthorizationException;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import retrofit2.HttpException;
import retrofit2.Response;
import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseActivityTest extends AppTestCase {

    /**
     * Builds a Retrofit HTTP error with the given status and an empty body, so processRequestError
     * can be fed status codes without a real call.
     */
    private static HttpException http(int code) {
        return new HttpException(Response.error(code, ResponseBody.create(null, "")));
    }

    @Test
    public void oneSpinnerShowsUntilEveryRequestStopsAndSuccessesCountToTheTotal() {
        LoginActivity activity = Host.launch(LoginActivity.class);
        List<Object> results = new ArrayList<>();
        activity.onStartRequest();
        ApiManager.getInstance().resolveService(AnonymousService.class).getHelpInfo().subscribe(activity, r -> results.add(r));
        // Exactly one spinner fragment exists while both the manual start and the subscribed call
        // are open.
        assertEquals(1, activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SpinnerDialogFragment).count());
        Host.await(() -> results.size() == 1);
        // The call has delivered its result, yet the spinner stays because the manual
        // onStartRequest is still open; only its matching onStopRequest dismisses it.
        assertNotNull(spinner(activity));
        activity.onStopRequest();
        assertNull(spinner(activity));

        // Each call counts one success; on reaching the target of 2 it returns true and the count
        // starts over, giving false, true, false.
        assertFalse(activity.isRequestCountSuccessfullyExecuted(2));
        assertTrue(activity.isRequestCountSuccessfullyExecuted(2));
        assertFalse(activity.isRequestCountSuccessfullyExecuted(2));
        activity.onStartRequest();
        // onStartRequest resets the count: without that reset this would be the second call since
        // the last true, and it would return true.
        assertFalse(activity.isRequestCountSuccessfullyExecuted(2));
        assertTrue(activity.isRequestCountSuccessfullyExecuted(2));
    }

    @Test
    public void requestErrorsShowAToastOrLogOut() {
        LoginActivity activity = Host.launch(LoginActivity.class);
        String general = activity.getString(R.string.error_request_general);
        // While a network is connected, transport failures, a 500, AppAuth server and network
        // errors and a missing response body all produce the same general toast.
        Throwable[] generalErrors = {new IOException(), new SocketTimeoutException(), new ConnectException(), http(500),
                AuthorizationException.GeneralErrors.SERVER_ERROR,
                AuthorizationException.GeneralErrors.NETWORK_ERROR, new NullDataException()};
        for (Throwable t : generalErrors) {
            ShadowToast.reset();
            activity.processRequestError(t, true);
            assertEquals(t.toString(), general, ShadowToast.getTextOfLatestToast());
        }

        // With no active network, a connection error, the AppAuth network error and even a JSON
        // error switch to the no-connection message instead.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Throwable t : new Throwable[]{new ConnectException(), AuthorizationException.GeneralErrors.NETWORK_ERROR,
                AuthorizationException.GeneralErrors.JSON_DESERIALIZATION_ERROR}) {
            ShadowToast.reset();
            activity.processRequestError(t, true);
            assertEquals(activity.getString(R.string.error_request_no_internet_connection),
                    ShadowToast.getTextOfLatestToast());
        }

        Global app = (Global) Host.app();
        // 401, 403 and an invalid grant sign the user out only when the second argument is true;
        // with false the user stays signed in. The sign-out opens login with
        // FLAG_ACTIVITY_CLEAR_TASK and shows no toast.
        for (Throwable t : new Throwable[]{http(401), http(403), AuthorizationException.TokenRequestErrors.INVALID_GRANT}) {
            ShadowToast.reset();
            // A user is set each round because the previous round's sign-out cleared it.
            app.setUser(new User(1, "Alice", "Anders", "alice@example.com", null));
            activity.processRequestError(t, false);
            assertNotNull(app.getSignedInUser());
            activity.processRequestError(t, true);
            Intent login = Host.nextIntent();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertNull(app.getSignedInUser());
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }
}
