/*
 * Exercises the app's Retrofit call wrapper against the stub backend. It checks how an empty
 * response body is delivered, that a call bound to a finished activity reports nothing, and how an
 * expired token is refreshed while other authorized calls queue. Each test collects callbacks in
 * one list and waits on its size with Host.await, so success and error both count as an outcome.
 */
package com.zalnolio.cobradirectbill.communication.retrofit;

import android.os.Looper;

import com.zalnolio.cobradirectbill.AppTestCase;
import com.zalnolio.cobradirectbill.activities.LoginActivity;
import com.zalnolio.cobradirectbill.activities.MainActivity;
import com.zalnolio.cobradirectbill.communication.ApiManager;
import com.zalnolio.cobradirectbill.communication.retrofit.api.AnonymousService;
import com.zalnolio.cobradirectbill.communication.retrofit.api.InformationService;
import com.zalnolio.cobradirectbill.communication.retrofit.api.UserService;
import com.zalnolio.cobradirectbill.models.user.UserSecurityValidationInfo;
import com.zalnolio.cobradirectbill.utils.OAuth.AuthStateManager;

import java.util.ArrayList;
import java.util.List;

import net.openid.appauth.AuthState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import retrofit2.http.GET;
import retrofit2.http.Query;
import stubs.Backend;
import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApiCallAdapterTest extends AppTestCase {

    /**
     * Same endpoint as the app's anonymous lookup, but declared without nullable data, so an empty
     * body must surface as an error.
     */
    interface SecurityInfoWithoutNullableData {
        @GET("GetUserSecurityInfoByUsername")
        ApiCall<UserSecurityValidationInfo> byUsername(@Query("username") String username);
    }

    @Test
    public void aNullBodyIsAnErrorUnlessTheMethodIsNullableData() {
        List<Object> results = new ArrayList<>();
        ServiceGenerator.createService(Host.app(), SecurityInfoWithoutNullableData.class, ApiManager.getInstance().getBaseUrl())
                .byUsername("nobody").error(e -> results.add(e)).success(r -> results.add(r)).subscribe();
        Host.await(() -> results.size() == 1);
        // The stub server answers an unknown username with 204 and no body, which this plain
        // method turns into a NullDataException.
        assertTrue(results.get(0) instanceof NullDataException);

        ApiManager.getInstance().resolveService(AnonymousService.class).getUserSecurityValidationInfoByUsername("nobody")
                .error(e -> results.add(e)).success(r -> results.add(r)).subscribe();
        Host.await(() -> results.size() == 2);
        // The app's own service method for this endpoint passes null to success instead.
        assertNull(results.get(1));
    }

    @Test
    public void aFinishedActivityGetsOnlyTheStop() {
        LoginActivity activity = Host.launch(LoginActivity.class);
        List<Object> results = new ArrayList<>();
        ApiManager.getInstance().resolveService(AnonymousService.class).getHelpInfo().subscribe(activity, r -> results.add(r));
        activity.finish();
        // The spinner going away shows the call was stopped. Idling the main looper then runs
        // anything already posted, so the empty checks below mean something.
        Host.await(() -> activity.getFragmentManager().findFragmentByTag("SpinnerDialogFragment") == null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefreshThatFailsAtOnceParksNoLaterRequest() {
        // A blank AuthState holds no tokens, so the refresh that the first authorized call starts
        // fails at once.
        AuthStateManager.getInstance().replace(new AuthState());
        ApiManager api = ApiManager.getInstance();
        List<Object> errors = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            api.resolveService(InformationService.class).getCustomerContactInfo()
                    .error(e -> errors.add(e)).success(r -> errors.add(r)).subscribe();
        }
        Host.await(() -> errors.size() == 2);
        // The second call must not stay parked behind a refresh that has already ended.
        assertFalse(api.isTokenRefreshing());
        assertTrue(api.isQueueEmpty());
    }

    @Test
    public void anExpiredTokenIsRefreshedWhileLaterRequestsWaitAndReplay() throws Exception {
        MainActivity main = (MainActivity) signInWithPin(Backend.USER_ACTIVE);
        String expired = AuthStateManager.getInstance().getCurrent().getAccessToken();
        backend.expireTokens(Backend.USER_ACTIVE);
        // The server now rejects the old token and the client flags it as stale, so the first call
        // must refresh before it is sent.
        AuthStateManager.getInstance().getCurrent().setNeedsTokenRefresh(true);

        ApiManager api = ApiManager.getInstance();
        List<Object> results = new ArrayList<>();
        api.resolveService(UserService.class).getCurrentUser().subscribe(main, r -> results.add(r));
        api.resolveService(InformationService.class).getCustomerContactInfo().subscribe(main, r -> results.add(r));
        // Checked right after subscribing, which holds only because the refresh does not complete
        // synchronously.
        assertTrue(api.isTokenRefreshing());
        assertFalse(api.isQueueEmpty());

        Host.await(() -> results.size() == 2);
        assertTrue(api.isQueueEmpty());
        assertFalse(api.isTokenRefreshing());
        String fresh = AuthStateManager.getInstance().getCurrent().getAccessToken();
        assertNotEquals(expired, fresh);
        assertEquals(Backend.USER_ACTIVE, backend.userForAccessToken(fresh).username);
        assertNull(main.getFragmentManager().findFragmentByTag("SpinnerDialogFragment"));
        // Initialising the manager again must still give the fresh token.
        AuthStateManager.init(Host.app());
        assertEquals(fresh, AuthStateManager.getInstance().getCurrent().getAccessToken());
    }
}
