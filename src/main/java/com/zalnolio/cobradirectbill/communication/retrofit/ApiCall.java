package com.zalnolio.cobradirectbill.communication.retrofit;

import android.support.annotation.NonNull;

import com.zalnolio.cobradirectbill.utils.func.Action;
import com.zalnolio.cobradirectbill.utils.func.Action1;
import com.zalnolio.cobradirectbill.utils.func.Action2;
import com.zalnolio.cobradirectbill.utils.func.Func;

/**
 * An invocation of a Retrofit method that sends a request to a webServer and returns a response.
 * @param <T> successful response body type
 */
public interface ApiCall<T> {

    /**
     * Binds this call to specific context.
     * @param context context to hold on
     * @return the call itself
     */
    @NonNull ApiCall<T> context(@NonNull ApiCallContext context);

    /**
     * Specifies callback that checks whether this call is abandoned.
     * If it is, the result is dropped and only the stop callback is invoked.
     * @param isAbandonedSubscription isAbandoned callback
     * @return the call itself
     */
    @NonNull ApiCall<T> abandoned(@NonNull Func<Boolean> isAbandonedSubscription);

    /**
     * Specifies callback that is invoked by {@link #subscribe()} before the request is sent.
     * Callback will be called in the main thread.
     * @param startSubscription executor for the start state
     * @return the call itself
     */
    @NonNull ApiCall<T> start(@NonNull Action startSubscription);

    /**
     * Specifies callback that is invoked when the call finishes or is abandoned.
     * @param stopSubscription cancel callback
     * @return the call itself
     */
    @NonNull ApiCall<T> stop(@NonNull Action stopSubscription);

    /**
     * Dedicated callback for capturing errors. <b>Important:</b> each call must have both
     * error and success handlers to invoke method {@link #subscribe()}.
     * @param errorSubscription error callback
     * @return the call itself
     */
    @NonNull ApiCall<T> error(@NonNull Action1<Throwable> errorSubscription);

    /**
     * Dedicated callback for capturing errors. <b>Important:</b> each call must have both
     * error and success handlers to invoke method {@link #subscribe()}.
     * @param errorSubscription error callback
     * @return the call itself
     */
    @NonNull ApiCall<T> error(@NonNull Action2<Throwable, Action> errorSubscription);

    /**
     * Dedicated callback for capturing successful server response.
     * Callback will be called in the main thread.
     * <b>Important:</b> each call must have both error and success handlers to invoke method
     * {@link #subscribe()}.
     * @param successSubscription success callback
     * @return the call itself
     */
    @NonNull ApiCall<T> success(@NonNull Action1<T> successSubscription);

    /**
     * Dedicated callback for capturing successful server response.
     * Callback will be called in the main thread.
     * <b>Important:</b> each call must have both error and success handlers to invoke method
     * {@link #subscribe()}.
     * @param successSubscription success callback
     * @return the call itself
     */
    @NonNull ApiCall<T> success(@NonNull Action2<T, Action> successSubscription);

    /**
     * Generic method to execute the call. Should be called <b>only once</b> and only
     * after setting all required callbacks (error, success).
     * Make sure that callbacks has no strong link to the Activity/Fragment to avoid possible
     * memory leaks. It's highly recommended to invoke {@link #context(ApiCallContext)}
     * before calling subscribe.
     * @return the call itself
     */
    @NonNull ApiCall<T> subscribe();

    /**
     * Binds the call to the given context and executes it. Should be called <b>only once</b>
     * and only after setting Error/Success callbacks.
     * Make sure that callbacks has no strong link to the Activity/Fragment to avoid possible
     * memory leaks.
     * @param context life context
     * @return the call itself
     */
    @NonNull ApiCall<T> subscribe(ApiCallContext context);

    /**
     * Convenient method to execute the call. Should be called <b>only once</b> and only
     * when there's no need to set additional callbacks.
     * Make sure that callbacks has no strong link to the Activity/Fragment to avoid possible
     * memory leaks. It's highly recommended to invoke {@link #context(ApiCallContext)}
     * before calling subscribe.
     * @param successSubscription success callback
     * @return the call itself
     */
    @NonNull ApiCall<T> subscribe(@NonNull Action1<T> successSubscription);

    /**
     * Convenient method to execute the call. Should be called <b>only once</b> and only
     * when there's no need to set additional callbacks.
     * Make sure that callbacks has no strong link to the Activity/Fragment to avoid possible
     * memory leaks.
     * @param context life context
     * @param successSubscription success callback
     * @return the call itself
     */
    @NonNull ApiCall<T> subscribe(@NonNull ApiCallContext context, @NonNull Action1<T> successSubscription);

    /**
     * Convenient method to execute the call. Should be called <b>only once</b> and only
     * when there's no need to set additional callbacks.
     * Make sure that callbacks has no strong link to the Activity/Fragment to avoid possible
     * memory leaks.
     * @param context life context
     * @param successSubscription success callback
     * @return the call itself
     */
    @NonNull ApiCall<T> subscribe(@NonNull ApiCallContext context, @NonNull Action2<T, Action> successSubscription);

}
