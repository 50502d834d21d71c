/*
 * Drives the sign-in screen: the login button starts an OAuth authorization-code flow through
 * AppAuth in a Custom Tab, and the register and forgot-password or forgot-username links first
 * fetch data from the anonymous API before opening their screens. onCreate checks the OAuth
 * configuration. startLogin builds the service, request and tab intent off the main thread, and
 * tryOpenBrowser then launches it. onActivityResult takes the redirect and exchanges the code for
 * tokens, and startPostLoginFlow loads the current user to choose the next screen. The login form
 * is hidden while the browser is up and shown again when the flow is cancelled or fails.
 */
package com.zalnolio.cobradirectbill.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.election.ElectionStatusForwarderActivity;
import com.zalnolio.cobradirectbill.activities.email_validation.EmailValidationFormActivity;
import com.zalnolio.cobradirectbill.activities.email_validation.ValidationEmailSentActivity;
import com.zalnolio.cobradirectbill.activities.forgot_password_and_username.password.ForgotPasswordEnterUserNameActivity;
import com.zalnolio.cobradirectbill.activities.forgot_password_and_username.username.ForgotUsernameEnterEmailActivity;
import com.zalnolio.cobradirectbill.activities.pin.CreatePinActivity;
import com.zalnolio.cobradirectbill.activities.registration.InvalidCredentialsErrorActivity;
import com.zalnolio.cobradirectbill.activities.registration.RegistrationActivity;
import com.zalnolio.cobradirectbill.communication.retrofit.api.AnonymousService;
import com.zalnolio.cobradirectbill.communication.retrofit.api.UserService;
import com.zalnolio.cobradirectbill.enums.AgreementType;
import com.zalnolio.cobradirectbill.enums.EmailValidationStatusEnum;
import com.zalnolio.cobradirectbill.enums.MemberType;
import com.zalnolio.cobradirectbill.models.ScopeRequest;
import com.zalnolio.cobradirectbill.models.User;
import com.zalnolio.cobradirectbill.utils.ConfigHelper;
import com.zalnolio.cobradirectbill.utils.OAuth.Configuration;
import com.zalnolio.cobradirectbill.utils.UIConverter;
import com.zalnolio.cobradirectbill.utils.func.Action;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

/**
 * apiManager, authStateManager, devicePinManager and the request and spinner hooks are not
 * declared here and come through ElectionStatusForwarderActivity; click handling covers the login
 * and register buttons.
 */
public class LoginActivity extends ElectionStatusForwarderActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Request code used with startActivityForResult for the authorization intent; onActivityResult
     * ignores results with any other code.
     */
    private static final int AUTH_REQUEST = 1;
    /**
     * Delay in milliseconds before hiding the form after the browser launches, and before
     * restoring it after leaving for an error screen.
     */
    private static final int CONTENT_HIDING_DELAY = 300;

    private Configuration configuration;
    /**
     * Recreated on every login start on the worker thread, then used on the main thread to build
     * the tab intent and run the token request.
     */
    private AuthorizationService authService;
    /**
     * Written on the background thread by createAuthRequest and read on the main thread by
     * tryOpenBrowser; AtomicReference makes the value visible across those threads.
     */
    private final AtomicReference<AuthorizationRequest> authRequest = new AtomicReference<>();
    private final AtomicReference<CustomTabsIntent> authIntent = new AtomicReference<>();
    /**
     * Root of the login form; hidden while the browser flow runs and made visible again when the
     * user comes back without signing in.
     */
    private View containerContentView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);

        Button loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        TextView registerButton = findViewById(R.id.register_button);
        registerButton.setOnClickListener(this);
        TextView forgotPwdBtn = findViewById(R.id.forgot_password_link);
        // Looks up the customer website URL by the configured customer name before opening the
        // forgot-password screen; the response is parsed by Gson as a JSON string literal.
        forgotPwdBtn.setOnClickListener(tv -> {
            String customerName = ConfigHelper.getValue(this, "app_customer_name");
            apiManager.resolveService(AnonymousService.class).getCustomerWebsiteUrl(customerName).subscribe(this,
                    customerWebsiteUrl -> startActivity(ForgotPasswordEnterUserNameActivity.createIntent(this, new Gson().fromJson(customerWebsiteUrl, String.class))));
        });

        TextView forgotUsernameBtn = findViewById(R.id.forgot_username_link);
        // Same lookup as the forgot-password link, but it leads to the forgot-username screen.
        forgotUsernameBtn.setOnClickListener(tv -> {
            String customerName = ConfigHelper.getValue(this, "app_customer_name");
            apiManager.resolveService(AnonymousService.class).getCustomerWebsiteUrl(customerName).subscribe(this,
                    customerWebsiteUrl -> startActivity(ForgotUsernameEnterEmailActivity.createIntent(this, new Gson().fromJson(customerWebsiteUrl, String.class))));
        });

        containerContentView = findViewById(R.id.content_login);
        // Sets the configuration field that createAuthRequest reads later, and resets the stored
        // auth state if the configuration changed.
        prepareAuthConfiguration();
    }

    private void prepareAuthConfiguration() {

        configuration = Configuration.getInstance(this);

        // An invalid configuration is only logged; the field is still assigned and the stored auth
        // state is left untouched.
        if (!configuration.isValid()) {
            Log.i(TAG, "Configuration is invalid");
            return;
        }

        if (configuration.hasConfigurationChanged()) {
            // discard any existing authorization state due to the change of configuration
            Log.i(TAG, "Configuration change detected, discarding old state");
            // An empty AuthState drops whatever was authorized under the old configuration;
            // acceptConfiguration is called only after that reset.
            authStateManager.replace(new AuthState());
            configuration.acceptConfiguration();
        }
    }

    private void startLogin() {
        Log.i(TAG, "Initializing AppAuth");
        // The spinner starts at once because creating the service and the request happens
        // asynchronously.
        onStartRequest();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> {
            // Service creation, request building and tab-intent building all run on the worker
            // thread; only the browser launch goes back through runOnUiThread, because it starts
            // an activity and touches views.
            authService = authStateManager.recreateAuthorizationService(getApplicationContext());

            initializeAuthRequest();
            runOnUiThread(LoginActivity.this::tryOpenBrowser);
        });
        // Its thread ends once the task has run.
        executor.shutdown();
    }

    @MainThread
    private void tryOpenBrowser() {
        if (isFinishing() || isDestroyed()) {
            // this code can be reached asynchronously
            // after an auth flow is initiated with an Intent
            // but before it is completed
            return;
        }
        // Checked before the launch so that a device without a browser gets a dialog; the spinner
        // is stopped first because the flow ends here.
        if (!authStateManager.isBrowserFound(this.getApplicationContext())) {

            onStopRequest();

            // there are no browsers installed
            new AlertDialog.Builder(this)
                    .setMessage(R.string.message_no_available_browsers)
                    .setPositiveButton(android.R.string.ok, (dialog, i) -> dialog.dismiss())
                    .create()
                    .show();
            return;
        }

        try {
            // AppAuth wraps the request and the prepared Custom Tab intent; the result comes back
            // to onActivityResult under AUTH_REQUEST.
            startActivityForResult(authService.getAuthorizationRequestIntent(
                    authRequest.get(),
                    authIntent.get()), AUTH_REQUEST);
        } catch (android.content.ActivityNotFoundException ex) {
            Log.e(TAG, "No available browsers to handle this action", ex);
        }

        onStopRequest();
        // The form disappears only after the delay, once the tab has had time to open; showContent
        // brings it back when the user returns.
        containerContentView.postDelayed(this::hideContent, CONTENT_HIDING_DELAY);
    }

    private void initializeAuthRequest() {
        // The order matters: warmUpBrowser reads authRequest, so the request must be built first.
        createAuthRequest();
        warmUpBrowser();
    }

    private void warmUpBrowser() {

        Log.i(TAG, "Warming up browser instance for auth request");
        // The builder gets the request URI so the browser can prepare that page; the tab is given
        // a white toolbar and a scaled launcher icon as its close button.
        CustomTabsIntent.Builder intentBuilder =
                authService.createCustomTabsIntentBuilder(authRequest.get().toUri());

        intentBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorWhite));
        intentBuilder.setCloseButtonIcon(UIConverter.drawableToScaledSquareBitmap(this, R.mipmap.ic_launcher, 24));
        authIntent.set(intentBuilder.build());
    }

    private void createAuthRequest() {
        AuthorizationServiceConfiguration serviceConfig =
                new AuthorizationServiceConfiguration(
                        configuration.getAuthEndpointUri(), //Authorization endpoint
                        configuration.getTokenEndpointUri()); //Token endpoint
        AuthorizationRequest.Builder authRequestBuilder =
                new AuthorizationRequest.Builder(
                        serviceConfig,
                        configuration.getClientId(),
                        ResponseTypeValues.CODE,
                        configuration.getRedirectUri());

        authRequestBuilder.setScope(configuration.getScope());
        // The OpenID Connect prompt value "login" asks the server to show its login page even if a
        // session already exists.
        authRequestBuilder.setPrompt("login");

        try {
            // The state carries the redirect URI as JSON, Base64-encoded with NO_WRAP so it has no
            // line breaks; AppAuth checks the returned state, and a mismatch shows up as
            // STATE_MISMATCH in onActivityResult.
            String scopeRequest = new Gson().toJson(new ScopeRequest(configuration.getRedirectUri()));
            authRequestBuilder.setState(Base64.encodeToString(scopeRequest.getBytes("UTF-8"), Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the request is still built, just without this state value.
            e.printStackTrace();
        }

        authRequest.set(authRequestBuilder.build());
    }

    @Override
    public void onClick(View view) {

        // Only the login and register buttons route here; the forgot links have their own
        // listeners.
        switch (view.getId()) {
            case R.id.login_button: {
                startLogin();
                break;
            }
            case R.id.register_button: {
                startRegistration();
                break;
            }
        }
    }

    private void startRegistration() {

        // Fetches the registration agreement first and hands it to the registration screen.
        apiManager.resolveService(AnonymousService.class).getUserAgreement(AgreementType.UserRegistration).subscribe(this,
                userAgreement -> {
                    startActivity(RegistrationActivity.createIntent(LoginActivity.this, userAgreement));
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or non-OK result only restores the form.
        if (requestCode == AUTH_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // AppAuth puts either a response or an exception into the returned intent; both
                // are read, and the state manager is updated when either one exists.
                AuthorizationResponse response = AuthorizationResponse.fromIntent(data);
                AuthorizationException authEx = AuthorizationException.fromIntent(data);

                if (response != null || authEx != null) {
                    authStateManager.updateAfterAuthorization(response, authEx);
                }

                // Only a response that carries an authorization code goes on to the token
                // exchange.
                if (response != null && response.authorizationCode != null) {

                    authStateManager.updateAfterAuthorization(response, authEx);
                    exchangeAuthorizationCode(response);

                } else if (authEx != null) {
                    showContent();
                    // A state mismatch restores the form without reporting an error; other errors
                    // go to processRequestError.
                    if (!authEx.equals(AuthorizationException.AuthorizationRequestErrors.STATE_MISMATCH)) {
                        processRequestError(authEx, false);
                    }
                } else {
                    showContent();
                    Log.e(TAG, "No authorization state retained");
                }
            } else {
                showContent();
            }
        }
    }

    private void exchangeAuthorizationCode(AuthorizationResponse authorizationResponse) {
        // Shows the spinner for the exchange; createTokenExchangeRequest builds the token request
        // from the returned code.
        onStartRequest();
        performTokenRequest(
                authorizationResponse.createTokenExchangeRequest(),
                this::handleCodeExchangeResponse);
    }

    private void performTokenRequest(
            TokenRequest request,
            AuthorizationService.TokenResponseCallback callback) {
        ClientAuthentication clientAuthentication;
        try {
            // Client authentication comes from the current auth state; an unsupported method makes
            // the exchange impossible.
            clientAuthentication = authStateManager.getCurrent().getClientAuthentication();
        } catch (ClientAuthentication.UnsupportedAuthenticationMethod ex) {
            Log.e(
                    TAG,
                    "Token request cannot be made, client authentication for the token "
                            + "endpoint could not be constructed (%s)",
                    ex);
            // On this path the callback is never invoked, so nothing after the token exchange
            // runs; the spinner stops and the login form shows again.
            showContent();
            onStopRequest();
            return;
        }

        // AppAuth delivers the outcome to the callback, which here is handleCodeExchangeResponse.
        authService.performTokenRequest(
                request,
                clientAuthentication,
                callback);
    }

    private void handleCodeExchangeResponse(
            @Nullable TokenResponse tokenResponse,
            @Nullable AuthorizationException authException) {

        // An exchange error stops the spinner, restores the form and reports the error, and the
        // call still falls through to record the response below.
        if (authException != null) {

            // stop spinner and show content
            showContent();
            onStopRequest();
            processRequestError(authException, false);
        }

        authStateManager.updateAfterTokenResponse(tokenResponse, authException);
        // Authorization is judged from the updated state rather than from tokenResponse itself;
        // only an authorized state moves on to loading the user.
        if (!authStateManager.getCurrent().isAuthorized()) {
            final String message = "Authorization Code exchange failed"
                    + ((authException != null) ? authException.error : "");
            Log.e(TAG, message, authException);
        } else {
            Log.i(TAG, "Client is authorized");
            startPostLoginFlow();
        }
    }

    private void startPostLoginFlow() {
        // Held weakly so the pending requests do not keep the activity alive; every abandoned
        // check receives it.
        WeakReference<Activity> weakActivity = new WeakReference<>(this);

        // The current-user response decides where the user goes: the invalid-credentials screen,
        // the contact-administrator screen, email validation, or PIN creation. The branches call
        // the supplied action before leaving the screen.
        apiManager.resolveService(UserService.class).getCurrentUser()
                .start(this::onStartRequest)
                .stop(this::onStopRequest)
                .success((userResponse, action) -> {
                    onStopRequest();

                    User user = userResponse.getUser();

                    // A user whose customer name differs from app_customer_name, compared
                    // case-insensitively, goes to the invalid-credentials screen.
                    if (!user.getCustomerName()
                            .equalsIgnoreCase(ConfigHelper.getValue(this, "app_customer_name"))
                            ) {
                        action.call();
                        startActivity(new Intent(this, InvalidCredentialsErrorActivity.class));
                        finish();
                        containerContentView.postDelayed(this::showContent, CONTENT_HIDING_DELAY);
                    } else if (isValidUser(user)) {
                        setUser(user);
                        // Resets the PIN attempt counter for the newly signed-in user before PIN
                        // creation.
                        devicePinManager.setMaxPinRemainingAttemptsCount();
                        // With email validation enabled, the PIN screen is reached only for the
                        // Validated or Disabled status; otherwise the user goes to the validation
                        // form or the email-sent screen, or stays on the login form.
                        if (getSignedInUser().isEmailValidationEnabled()) {
                            apiManager.resolveService(UserService.class).getEmailValidationStatus(new UUID(0L, 0L))
                                    .success(emailValidationStatusResponse -> {
                                        // The server returns a number, and fromInt maps it to the
                                        // enum.
                                        EmailValidationStatusEnum emailValidationStatus = EmailValidationStatusEnum.fromInt(emailValidationStatusResponse);

                                        switch (emailValidationStatus) {
                                            case NotValidated:
                                                apiManager.resolveService(UserService.class).getUserEmail(new UUID(0L, 0L)).success(
                                                        email -> {
                                                            action.call();
                                                            // The email arrives as a JSON string and is parsed
                                                            // with Gson before it is passed to the validation
                                                            // form.
                                                            startActivity(EmailValidationFormActivity.createIntent(LoginActivity.this, new Gson().fromJson(email, String.class)));
                                                            finish();
                                                        })
                                                        .error(error -> {
                                                            onRequestError(error);
                                                            // On failure, the identity-server session is ended,
                                                            // and the form is restored when that finishes.
                                                            endIdentityServerSession(ignored -> {
                                                                LoginActivity.this
                                                                        .showContent();
                                                            }, true, true);
                                                            action.call();
                                                        })
                                                        .abandoned(() -> isRequestAbandoned(weakActivity))
                                                        .subscribe();
                                                break;

                                            case InProgress:
                                                // forward user to validation-email-sent screen
                                                action.call();
                                                startActivity(new Intent(LoginActivity.this, ValidationEmailSentActivity.class));
                                                finish();
                                                break;

                                            case Disabled:
                                            case Validated:
                                                goToCreatePinScreen(action);
                                                break;

                                            // An Error status leaves the user on the login screen
                                            // with the form visible.
                                            case Error:
                                                action.call();
                                                LoginActivity.this
                                                        .showContent();
                                                break;
                                        }
                                    })
                                    .error(error -> {
                                        // Failing to read the status ends the session the same way
                                        // as failing to read the email.
                                        onRequestError(error);
                                        endIdentityServerSession(ignored -> {
                                            LoginActivity.this
                                                    .showContent();
                                        }, true, true);
                                        action.call();
                                    })
                                    .abandoned(() -> isRequestAbandoned(weakActivity))
                                    .subscribe();
                        } else {
                            goToCreatePinScreen(action);
                        }
                    } else {
                        action.call();
                        startActivity(new Intent(this, ContactAdministratorErrorActivity.class));
                        finish();
                        containerContentView.postDelayed(this::showContent, CONTENT_HIDING_DELAY);
                    }
                })
                .error((error, action) -> {
                    // A failed user fetch stops the spinner, reports the error and ends the
                    // identity-server session, then shows the form when that completes.
                    onStopRequest();
                    onRequestError(error);
                    endIdentityServerSession(ignored -> {
                        LoginActivity.this
                                .showContent();
                    }, true, true);
                    action.call();
                })
                .abandoned(() -> isRequestAbandoned(weakActivity))
                .subscribe();
    }

    private void goToCreatePinScreen(Action action) {
        // Calls the request's action before the PIN screen replaces this one.
        action.call();
        startActivity(new Intent(LoginActivity.this, CreatePinActivity.class));
        finish();
    }

    private boolean isValidUser(User user) {
        // Generic members and inactive accounts are both rejected; for example, an active Generic
        // member still goes to the contact-administrator screen.
        return user.getMemberType() != MemberType.Generic && user.getIsActive();
    }

    private void hideContent() {
        // GONE rather than INVISIBLE, so the hidden form takes up no layout space.
        containerContentView.setVisibility(View.GONE);
    }

    private void showContent() {
        // Undoes hideContent, which tryOpenBrowser schedules after the browser launches.
        containerContentView.setVisibility(View.VISIBLE);
    }
}
