/*
 * Application subclass that initializes the auth, API and PIN managers at process start, holds the
 * signed-in user, and counts started activities to drive the PIN timer. It also holds shared regex
 * and length constants.
 */
package com.zalnolio.cobradirectbill.utils;

import android.app.Activity;
import android.app.Application;

import com.zalnolio.cobradirectbill.communication.ApiManager;
import com.zalnolio.cobradirectbill.models.User;
import com.zalnolio.cobradirectbill.utils.OAuth.AuthStateManager;

public class Global extends Application {

    /**
     * With String.matches, the leading and trailing .* mean the string matches if a digit (or, on
     * the next line, a non-alphanumeric character) appears anywhere.
     */
    public static final String NUMBER_REG_EX = ".*[0-9].*";
    public static final String SPECIAL_CHARACTER_REG_EX = ".*[^A-Za-z0-9].*";
    /**
     * These three each match a single character outside the listed set, not a whole string.
     */
    public static final String NAME_REG_EX = "[^a-zA-Z0-9 ]";
    public static final String MIDDLE_NAME_REG_EX = "[^a-zA-Z ]";
    public static final String BANK_NAME_REG_EX = "[^a-zA-Z. -]";
    public static final int REGISTRATION_CODE_LENGTH = 8;
    public static final int MIN_PASSWORD_LENGTH = 8;
    public static final int MIN_USERNAME_LENGTH = 6;
    public static final int PIN_LENGTH = 4;
    public static final int MIN_CREDIT_CARD_INPUT_LENGTH = 13;
    public static final int MAX_ACCOUNT_NUMBER_INPUT_LENGTH = 17;
    public static final int MAX_ROUTING_NUMBER_INPUT_LENGTH = 9;
    public static final int MIN_ZIP_CODE_INPUT_LENGTH = 5;
    public static final int MIN_CVV_INPUT_LENGTH = 3;
    public static final int NUMBER_OF_VISIBLE_CHARACTERS = 4;
    public static final int MAX_LAST_NAME_INPUT_LENGTH = 32;
    public static final int MAX_FIRST_NAME_INPUT_LENGTH = 32;
    public static final int MAX_MIDDLE_INITIAL_INPUT_LENGTH = 10;
    public static final int MAX_BANK_NAME_INPUT_LENGTH = 50;

    private User user;

    public User getSignedInUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AuthStateManager.init(this);
        ApiManager.init(this);
        // This must run before the tracker below is registered, since its callbacks call
        // getInstance, which throws until init has run.
        DevicePinManager.init(this);

        registerActivityLifecycleCallbacks(new AppLifecycleTracker());
    }

    private static final class AppLifecycleTracker extends ActivityLifecycleCallbacksImpl {

        /**
         * When switching activities, the new one starts before the old one stops, so the count
         * stays above zero and neither branch below runs.
         */
        private int startedActivitiesAmount = 0;

        @Override
        public void onActivityStarted(Activity activity) {

            DevicePinManager devicePinManager = DevicePinManager.getInstance();

            devicePinManager.setTimerCurrentActivity(activity);
            // First started activity: the app has come to the foreground, so the timer starts and
            // the stopped gap is checked.
            if (startedActivitiesAmount == 0) {
                devicePinManager.startTouchTimer();

                devicePinManager.tryRequestPin(activity);
            }
            startedActivitiesAmount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivitiesAmount--;

            // Last activity stopped: the app has left the foreground, so the timer stops and the
            // stop time is recorded for tryRequestPin.
            if (startedActivitiesAmount == 0) {
                DevicePinManager devicePinManager = DevicePinManager.getInstance();

                devicePinManager.cancelTouchTimer();

                devicePinManager.setupCurrentTimestamp();
            }
        }
    }
}
