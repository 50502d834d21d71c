/*
 * Wraps a Retrofit Call in the fluent ApiCall API: each callback is registered once, then
 * subscribe enqueues the request and routes its outcome back to the callbacks. Every success or
 * error result is delivered on the main thread. Just before delivery, the abandoned check decides
 * whether the result goes to the handler or whether only the stop callback runs. Subclasses change
 * how the request is sent by overriding enqueueRequest, whose return value decides whether the
 * call is marked subscribed.
 */
package com.zalnolio.cobradirectbill.communication.retrofit;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.zalnolio.cobradirectbill.utils.func.Action;
import com.zalnolio.cobradirectbill.utils.func.Action1;
import com.zalnolio.cobradirectbill.utils.func.Action2;
import com.zalnolio.cobradirectbill.utils.func.Func;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ApiCallAdapter<T> implements ApiCall<T> {
    /**
     * Shared by all instances to post work onto the main looper.
     */
    private static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    @NonNull
    private final Call<T> call;
    private final boolean isNullableData;
    private boolean subscribed = false;
    private Func<Boolean> isAbandonedSubscription;
    private Action startSubscription;
    /**
     * Package-private so ApiAuthCallAdapter can run it when it parks a call.
     */
    Action stopSubscription;
    private Action2<Throwable, Action> errorSubscription;
    private Action2<T, Action> successSubscription;

    ApiCallAdapter(@NonNull Call<T> call, boolean isNullableData) {
        this.call = call;
        this.isNullableData = isNullableData;
    }

    /**
     * Each callback slot can be filled only once; setting start, stop, error, success or abandoned
     * a second time throws.
     */
    private void checkIsNotInitialized(Object subscription) {
        if (subscription != null) {
            throw new IllegalStateException("ApiCall supports just one action for start/stop/error/success");
        }
    }

    /**
     * Runs inline when already on the main thread, so a start callback from a main-thread
     * subscribe runs before the request is enqueued; otherwise it is posted and runs later.
     */
    private void dispatchToMain(@NonNull Action action) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            action.call();
        } else {
            mainThreadHandler.post(action::call);
        }
    }

    /**
     * The abandoned check runs on the main thread at delivery time, not when the request was sent.
     * So a component that ends while the request is in flight gets only its stop callback. The
     * handler receives the stop action, so the two-argument forms decide themselves when to call
     * it.
     */
    private <CallR> void dispatchResult(CallR result, Action2<CallR, Action> action) {
        dispatchToMain(() -> {
            if (isAbandonedSubscription != null && isAbandonedSubscription.call()) {
                if (stopSubscription != null) {
                    stopSubscription.call();
                }
            } else {
                action.call(result, stopSubscription);
            }
        });
    }

    void dispatchSuccessResult(T result) {
        dispatchResult(result, successSubscription);
    }

    void dispatchErrorResult(@NonNull Throwable e) {
        dispatchResult(e, errorSubscription);
    }

    protected boolean enqueueRequest() {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                if (response.isSuccessful()) {
                    T body = response.body();
                    // With NullableData on the method, a null body reaches the success handler;
                    // otherwise a 2xx response without a body, such as 204, becomes a
                    // NullDataException error.
                    if (isNullableData || body != null) {
                        dispatchSuccessResult(body);
                    } else {
                        dispatchErrorResult(new NullDataException());
                    }
                } else {
                    // Any non-2xx status, e.g. 404, goes to the error handler as an HttpException
                    // carrying the response.
                    dispatchErrorResult(new HttpException(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<T> call, @NonNull Throwable e) {
                // Transport failures land here, including the ConnectException thrown by
                // ServiceGenerator's connectivity interceptor.
                dispatchErrorResult(e);
            }
        });

        return true;
    }

    @Override
    public @NonNull ApiCall<T> context(@NonNull ApiCallContext context) {
        context.attachCall(this);
        return this;
    }

    @Override
    public @NonNull ApiCall<T> abandoned(@NonNull Func<Boolean> isAbandonedSubscription) {
        checkIsNotInitialized(this.isAbandonedSubscription);
        this.isAbandonedSubscription = isAbandonedSubscription;
        return this;
    }

    @Override
    public @NonNull ApiCall<T> start(@NonNull Action startSubscription) {
        checkIsNotInitialized(this.startSubscription);
        this.startSubscription = startSubscription;
        return this;
    }

    @Override
    public @NonNull ApiCall<T> stop(@NonNull Action stopSubscription) {
        checkIsNotInitialized(this.stopSubscription);
        this.stopSubscription = stopSubscription;
        return this;
    }

    @Override
    public @NonNull ApiCall<T> error(@NonNull Action1<Throwable> action) {
        checkIsNotInitialized(errorSubscription);
        // One-argument handlers are wrapped so the stop callback, when set, runs before the user's
        // handler.
        errorSubscription = (Throwable e, Action stopAction) -> {
            if (stopAction != null) {
                stopAction.call();
            }
            action.call(e);
        };
        return this;
    }

    @Override
    public @NonNull ApiCall<T> error(@NonNull Action2<Throwable, Action> errorSubscription) {
        checkIsNotInitialized(this.errorSubscription);
        this.errorSubscription = errorSubscription;
        return this;
    }

    @Override
    public @NonNull ApiCall<T> success(@NonNull Action1<T> action) {
        checkIsNotInitialized(successSubscription);
        successSubscription = (T result, Action stopAction) -> {
            if (stopAction != null) {
                stopAction.call();
            }
            action.call(result);
        };
        return this;
    }

    @Override
    public @NonNull ApiCall<T> success(@NonNull Action2<T, Action> successSubscription) {
        checkIsNotInitialized(this.successSubscription);
        this.successSubscription = successSubscription;
        return this;
    }

    @Override
    public @NonNull ApiCall<T> subscribe(@NonNull Action1<T> successSubscription) {
        // The error handler must already be set, since subscribe() requires both handlers.
        return success(successSubscription).subscribe();
    }

    @Override
    public @NonNull ApiCall<T> subscribe(@NonNull ApiCallContext context) {
        return context(context).subscribe();
    }

    @Override
    public @NonNull ApiCall<T> subscribe(@NonNull ApiCallContext context, @NonNull Action1<T> successSubscription) {
        return context(context).success(successSubscription).subscribe();
    }

    @Override
    public @NonNull ApiCall<T> subscribe(@NonNull ApiCallContext context, @NonNull Action2<T, Action> successSubscription) {
        return context(context).success(successSubscription).subscribe();
    }

    @Override
    public @NonNull ApiCall<T> subscribe() {
        // Handlers are checked before the subscribed flag, so a missing handler throws even on a
        // repeated subscribe.
        if (successSubscription == null || errorSubscription == null) {
            throw new IllegalStateException("ApiCall must proved at lease success/error handlers.");
        }

        if (subscribed) {
            throw new IllegalStateException("ApiCall is already subscribed.");
        }

        if (startSubscription != null) {
            dispatchToMain(startSubscription);
        }

        // subscribed stays false when enqueueRequest returns false, as ApiAuthCallAdapter does
        // when it parks a call, so a later subscribe is allowed.
        if (enqueueRequest()) {
            subscribed = true;
        }

        return this;
    }

}
