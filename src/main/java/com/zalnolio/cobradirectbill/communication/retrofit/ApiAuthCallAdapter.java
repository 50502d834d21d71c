/*
 * Call adapter for services marked Authorized; it makes sure the auth state has usable tokens
 * before the request is enqueued. When the state needs a refresh and none is running, it starts
 * one through AppAuth and sends its own request only after fresh tokens arrive. Calls subscribed
 * while that refresh runs are stopped and parked in ApiManager's queue. On success the parked
 * calls are re-subscribed; on failure the queue is emptied and only the call that started the
 * refresh receives the error.
 */
package com.zalnolio.cobradirectbill.communication.retrofit;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalnolio.cobradirectbill.communication.ApiManager;
import com.zalnolio.cobradirectbill.utils.OAuth.AuthStateManager;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;

import java.net.HttpURLConnection;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class ApiAuthCallAdapter<T> extends ApiCallAdapter<T> {

    ApiAuthCallAdapter(Call<T> call, boolean isNullableData) {
        super(call, isNullableData);
    }

    @Override
    protected boolean enqueueRequest() {
        final AuthStateManager authStateManager = AuthStateManager.getInstance();
        final ApiManager apiManager = ApiManager.getInstance();
        final AuthState authState = authStateManager.getCurrent();
        final AuthorizationService authService = authStateManager.getAuthService();
        // The refresh flag is shared through ApiManager, so at most one refresh is started at a
        // time across authorized calls.
        if (!apiManager.isTokenRefreshing()) {
            if (authState.getNeedsTokenRefresh()) {
                // Set before the refresh starts, as the callback that resets it to false can run
                // at once, before performActionWithFreshTokens returns.
                apiManager.setTokenRefreshing(true);
                authState.performActionWithFreshTokens(authService,
                        (String accessToken, String idToken, AuthorizationException ex) -> {
                            // Reset before the queue is re-run, so re-subscribed calls don't find
                            // the flag set and park themselves again.
                            apiManager.setTokenRefreshing(false);
                            if (ex != null) {
                                dispatchErrorResult(ex);
                                tryClearQueueRequest(apiManager);
                            } else if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(idToken)) {
                                Response<Object> errorResponse = Response.error(HttpURLConnection.HTTP_UNAUTHORIZED, new ErrorResponseBody());
                                dispatchErrorResult(new HttpException(errorResponse));
                                tryClearQueueRequest(apiManager);
                            } else {
                                // Hands the refreshed state back to AuthStateManager before this
                                // request and the parked ones are sent.
                                authStateManager.replace(authState);
                                ApiAuthCallAdapter.super.enqueueRequest();
                                tryExecuteQueueRequest(apiManager);
                            }
                        });
            } else {
                super.enqueueRequest();
            }
        } else {
            // A token refresh is in progress: park this request until it completes
            if (stopSubscription != null) {
                stopSubscription.call();
            }
            addRequestToQueue();
            // Returning false leaves subscribed unset in ApiCallAdapter.subscribe, which lets
            // executeQueueRequests call subscribe on this adapter again. That second subscribe
            // also dispatches the start callback again.
            return false;
        }

        // Also reached while the refresh is still pending, so the call counts as subscribed before
        // its request is actually enqueued.
        return true;
    }

    private void tryExecuteQueueRequest(ApiManager apiManager) {
        if (!apiManager.isQueueEmpty()) {
            apiManager.executeQueueRequests();
        }
    }

    private void tryClearQueueRequest(ApiManager apiManager) {
        if (!apiManager.isQueueEmpty()) {
            apiManager.clearRequestQueue();
        }
    }

    private void addRequestToQueue() {
        ApiManager.getInstance().addRequestToQueue(ApiAuthCallAdapter.this);
    }

    /**
     * Minimal body for Response.error, which needs a non-null body; it has no media type and zero
     * length.
     */
    private static class ErrorResponseBody extends ResponseBody {

        @Override
        @Nullable
        public MediaType contentType() {
            return null;
        }

        @Override
        public long contentLength() {
            return 0;
        }

        @Override
        public BufferedSource source() {
            return null;
        }
    }

}
