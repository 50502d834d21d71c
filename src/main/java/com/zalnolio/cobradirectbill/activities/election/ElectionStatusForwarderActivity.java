/*
 * Fetches the signed-in member's election status and picks the next screen from it. If no election
 * is needed, payment info and elections are loaded in parallel into one MainActivity intent. If
 * the period has expired, online election is off or there are no plans, DisabledElectionsActivity
 * opens. Otherwise the welcome text is fetched and WelcomeElectionsActivity opens. Every request
 * shares one error handler, and each one's abandonment check uses a weak reference to this
 * activity.
 */
package com.zalnolio.cobradirectbill.activities.election;

import android.content.Intent;

import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.activities.MainActivity;
import com.zalnolio.cobradirectbill.communication.retrofit.api.AnonymousService;
import com.zalnolio.cobradirectbill.communication.retrofit.api.ElectionService;
import com.zalnolio.cobradirectbill.communication.retrofit.api.PaymentService;
import com.zalnolio.cobradirectbill.models.User;
import com.zalnolio.cobradirectbill.utils.func.Action1;

import java.lang.ref.WeakReference;

/**
 * A base activity class that forwards the user to the next activity condition to election status.
 */
public abstract class ElectionStatusForwarderActivity extends BaseActivity {
    /**
     * Convenience form without a PIN callback.
     */
    protected void goOnBaseOnElectionStatus() {
        goOnBaseOnElectionStatus(null);
    }

    /**
     * Checks election status and goes to next activity considering its result.
     *
     * @param onPinCheckDone task that should be performed in case of PIN check.
     */
    protected void goOnBaseOnElectionStatus(Action1<Throwable> onPinCheckDone) {
        // Weak reference so the abandonment checks of pending requests do not keep this activity
        // strongly reachable.
        WeakReference<ElectionStatusForwarderActivity> activityRef = new WeakReference<>(this);
        User user = getSignedInUser();
        // if any error occurs, proceed data checking
        final Action1<Throwable> requestDone = throwable -> {
            // Errors are handed to processRequestError first; only then does the optional callback
            // get the throwable.
            processRequestError(throwable, true);
            if (onPinCheckDone != null) {
                onPinCheckDone.call(throwable);
            }
        };

        apiManager.resolveService(ElectionService.class)
                .getElectionStatus(user.getMemberType(), user.getMemberId())
                .start(this::onStartRequest)
                .stop(this::onStopRequest)
                .success((status, finisher) -> {
                    if (status.isElectionNotNeeded()) {
                        Intent intent = new Intent(this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK makes the main screen the root of a fresh task,
                        // so no finish() is called on this path.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // A single intent collects the status and both follow-up responses before
                        // it is started.
                        intent.putExtra("election.status", status);

                        // load the data the main screen needs; it is started once both requests succeed
                        apiManager.resolveService(PaymentService.class)
                                .getMemberPaymentInfo(user.getMemberType(), user.getMemberId())
                                .start(this::onStartRequest)
                                .stop(this::onStopRequest)
                                .success((response) -> {
                                    intent.putExtra("member.payment.extra", response);
                                    // Both callbacks run the same check with 2, one per parallel
                                    // request; the intent is started only from a callback where
                                    // the check passes.
                                    if (isRequestCountSuccessfullyExecuted(2)) {
                                        // With no device PIN the callback gets null rather than a
                                        // throwable, before navigation happens.
                                        if (!devicePinManager.isPinExisted()) {
                                            // treat when pin check is required as error
                                            if (onPinCheckDone != null) {
                                                onPinCheckDone.call(null);
                                            }
                                        }
                                        startActivity(intent);
                                    }
                                })
                                .error(requestDone)
                                .abandoned(() -> isRequestAbandoned(activityRef))
                                .subscribe();

                        apiManager.resolveService(ElectionService.class)
                                .getElections(user.getMemberType(), user.getMemberId())
                                .start(this::onStartRequest)
                                .stop(this::onStopRequest)
                                .success(response -> {
                                    // Elections are stored under their own key beside the payment
                                    // info from the other request.
                                    intent.putExtra("election.plans.response", response);
                                    if (isRequestCountSuccessfullyExecuted(2)) {
                                        if (!devicePinManager.isPinExisted()) {
                                            // treat when pin check is required as error
                                            if (onPinCheckDone != null) {
                                                onPinCheckDone.call(null);
                                            }
                                        }
                                        startActivity(intent);
                                    }
                                })
                                .error(requestDone)
                                .abandoned(() -> isRequestAbandoned(activityRef))
                                .subscribe();
                        // finisher is called right after both requests are subscribed, without
                        // waiting for their results.
                        finisher.call();
                    } else if (status.isElectionPeriodExpired() || !status.isOnlineElectionEnabled()
                            || !status.isHasPlansToElect()) {
                        // On this path finisher is called before the PIN check and navigation.
                        finisher.call();
                        if (!devicePinManager.isPinExisted()) {
                            // treat when pin check is required as error
                            if (onPinCheckDone != null) {
                                onPinCheckDone.call(null);
                            }
                        }
                        // DisabledElectionsActivity picks its reason with the same conditions,
                        // checking expiry first.
                        startActivity(DisabledElectionsActivity.createIntent(this, status));
                        finish();
                    } else {
                        // Election is needed and possible, so the welcome text is fetched before
                        // the welcome screen opens.
                        apiManager.resolveService(AnonymousService.class).getElectionWelcomeText()
                                .start(this::onStartRequest)
                                .stop(this::onStopRequest)
                                .success(welcomeText -> {
                                    if (!devicePinManager.isPinExisted()) {
                                        // treat when pin check is required as error
                                        if (onPinCheckDone != null) {
                                            onPinCheckDone.call(null);
                                        }
                                    }
                                    startActivity(WelcomeElectionsActivity.createIntent(this, welcomeText));
                                    finish();
                                })
                                .error(requestDone)
                                .abandoned(() -> isRequestAbandoned(activityRef))
                                .subscribe();
                        // As above, finisher runs immediately after the welcome text request is
                        // subscribed.
                        finisher.call();
                    }
                })
                .error(requestDone)
                .abandoned(() -> isRequestAbandoned(activityRef))
                .subscribe();
    }
}
