/*
 * Keeps the app's PIN state and decides when to show the PIN screen. A process-wide instance,
 * created by init and fetched by getInstance, stores the encrypted PIN, its key and a
 * remaining-attempts count in private preferences, with encryption done by KeychainWrapper under
 * one alias. Two paths open PinLoginActivity: tryRequestPin, when the app returns after more than
 * five minutes stopped, and a three-minute countdown whose finish prompts on the activity set
 * last. Both paths skip activities annotated with NoPin and do not prompt when no PIN is stored.
 */
package com.zalnolio.cobradirectbill.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.NoPin;
import com.zalnolio.cobradirectbill.activities.pin.PinLoginActivity;

@SuppressWarnings("ConstantConditions")
public class DevicePinManager {

    private static final int PIN_DELAY_IN_SECONDS = 5 * 60;
    private static final int TOUCH_DELAY_IN_SECONDS = 3 * 60;
    private static final int MAX_PIN_ATTEMPTS_COUNT = 4;

    private static final String PIN_ALIAS = "pin.alias";
    private static final String PIN_KEY_EXTRA = "pin.key";
    private static final String PIN_VALUE_EXTRA = "pin.value";
    private static final String PIN_ATTEMPTS_COUNT_EXTRA = "pin.attempts.count";

    private static DevicePinManager instance;

    private long stopActivityTimestamp = 0;

    private SharedPreferences prefs;
    private TouchDelayTimer deviceNotLockedTimer;

    private DevicePinManager(Context context) {
        prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        deviceNotLockedTimer = new TouchDelayTimer();
    }

    /**
     * Uses the application context so the instance holds no activity; calling init again replaces
     * the instance and its timer.
     */
    public static void init(@NonNull Context context) {
        instance = new DevicePinManager(context.getApplicationContext());
    }

    public static DevicePinManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DevicePinManager hasn't been initialized");
        }
        return instance;
    }

    /**
     * Failures are shown as a toast and not rethrown, so callers continue as if setup had
     * succeeded.
     */
    public void setupUserPinKeychain(@NonNull Context context) {
        try {
            KeychainWrapper.setupUserKeychain(context, PIN_ALIAS);
        } catch (Exception e) {
            Toast.makeText(context, R.string.error_setup_keychain, Toast.LENGTH_LONG).show();
        }
    }

    public void tryRequestPin(Activity activity) {

        if (isPinNeeded(activity.getClass())) {
            // A zero timestamp, as at process start, makes this hugely positive and forces the
            // PIN. If the app stopped at T and started again at T + 2 min, the result is 2 - 5 =
            // -3 minutes, so there is no prompt.
            long delay = System.currentTimeMillis() - stopActivityTimestamp - PIN_DELAY_IN_SECONDS * 1000L;
            if (delay > 0) {
                requestPin(activity);
            } else {
                // Restarted, not started again, as the tracker may have started it already.
                restartTouchTimer();
            }
        }
        // Cleared so that a later call without a fresh setupCurrentTimestamp treats the gap as
        // unbounded.
        stopActivityTimestamp = 0;
    }

    public void setupCurrentTimestamp() {
        stopActivityTimestamp = System.currentTimeMillis();
    }

    public void startTouchTimer() {
        deviceNotLockedTimer.start();
    }

    public void restartTouchTimer() {
        deviceNotLockedTimer.cancel();
        deviceNotLockedTimer.start();
    }

    public void setTimerCurrentActivity(Activity activity) {
        deviceNotLockedTimer.setCurrentActivity(activity);
    }

    public void cancelTouchTimer() {
        deviceNotLockedTimer.cancel();
    }

    private boolean isPinNeeded(Class currentActivityClass) {
        // Both conditions are needed: with no stored PIN there is nothing to ask for.
        return isPinExisted() && !currentActivityClass.isAnnotationPresent(NoPin.class);
    }

    public void deletePinFromStorage() {
        deletePinFromKeyStore();
        // These are separate calls, so the preferences are cleared even if keystore deletion
        // fails.
        deletePinFromSharedPreferences();
    }

    public void requestPin(Activity activity) {
        Intent intent = new Intent(activity, PinLoginActivity.class);
        activity.startActivity(intent);
    }

    private void deletePinFromKeyStore() {
        try {
            KeychainWrapper.deleteEntryFromKeyStore(PIN_ALIAS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deletePinFromSharedPreferences() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PIN_KEY_EXTRA);
        editor.remove(PIN_VALUE_EXTRA);
        editor.remove(PIN_ATTEMPTS_COUNT_EXTRA);
        editor.apply();
    }

    public boolean isPinExisted() {
        // Only the encrypted value key is checked, not the key entry.
        return prefs.getString(PIN_VALUE_EXTRA, null) != null;
    }

    public String getPin() throws Exception {
        String encryptedPin = prefs.getString(PIN_VALUE_EXTRA, null);
        if (encryptedPin == null) {
            return null;
        }
        return KeychainWrapper.decrypt(prefs,
                encryptedPin.getBytes(), PIN_ALIAS, PIN_KEY_EXTRA);
    }

    public void setPin(String pinValue) throws Exception {
        prefs.edit()
                .putString(PIN_VALUE_EXTRA,
                KeychainWrapper.encrypt(prefs, pinValue.getBytes(), PIN_ALIAS, PIN_KEY_EXTRA))
                .apply();
    }

    public int getPinRemainingAttemptsCount() {
        // A value of -1 marks an unset count, which is read as the full four attempts;
        // decrementing then stores 3, then 2, and so on.
        int attemptsCount = prefs.getInt(PIN_ATTEMPTS_COUNT_EXTRA, -1);
        return attemptsCount == -1 ? MAX_PIN_ATTEMPTS_COUNT : attemptsCount;
    }

    public void setMaxPinRemainingAttemptsCount() {
        prefs.edit().putInt(PIN_ATTEMPTS_COUNT_EXTRA, MAX_PIN_ATTEMPTS_COUNT).apply();
    }

    public void decrementPinRemainingAttemptsCount() {
        prefs.edit().putInt(PIN_ATTEMPTS_COUNT_EXTRA, getPinRemainingAttemptsCount() - 1).apply();
    }

    private final class TouchDelayTimer extends CountDownTimer {

        private Activity currentActivity;

        TouchDelayTimer() {
            // Counts down three minutes; the tick interval is one millisecond longer than the
            // whole countdown and onTick is empty, so only onFinish matters.
            super(TOUCH_DELAY_IN_SECONDS * 1000, 1000 * TOUCH_DELAY_IN_SECONDS + 1);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Uses the activity set most recently, so one must be set before the timer finishes.
            if (isPinNeeded(currentActivity.getClass())) {
                requestPin(currentActivity);
            }
        }

        public void setCurrentActivity(Activity currentActivity) {
            this.currentActivity = currentActivity;
        }
    }
}
