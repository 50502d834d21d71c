/*
 * Reads the identity server's settings by key through ConfigHelper on every call, with no caching.
 * isValid requires six settings to be present. It also requires https on the three endpoint URIs
 * unless https_required says otherwise. hasConfigurationChanged compares a joined signature of the
 * settings with the one stored by acceptConfiguration in a separate "config" preferences file. A
 * caller therefore accepts a configuration once and can detect later edits. getInstance builds a
 * new object on each call.
 */
package com.zalnolio.cobradirectbill.utils.OAuth;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalnolio.cobradirectbill.utils.ConfigHelper;

/**
 * The identity server's settings, read from the app's raw config. The settings last accepted are
 * remembered, so that a change can be detected.
 */
public class Configuration {

    private static final String PREFS_NAME = "config";
    private static final String LAST_CONFIGURATION_KEY = "last.configuration";

    private final Context context;
    private final SharedPreferences prefs;

    private Configuration(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Configuration getInstance(@NonNull Context context) {
        return new Configuration(context.getApplicationContext());
    }

    /**
     * All settings must be there, and the endpoints must be https when the config requires it.
     */
    public boolean isValid() {
        if (getClientId() == null || getValue("redirect_uri") == null || getScope() == null
                || getValue("discovery_uri") == null || getValue("authorization_endpoint_uri") == null
                || getValue("token_endpoint_uri") == null) {
            return false;
        }
        // When https is not required, the schemes are not checked at all.
        return !isHttpsRequired() || ("https".equals(getAuthEndpointUri().getScheme())
                && "https".equals(getTokenEndpointUri().getScheme())
                && "https".equals(getDiscoveryUri().getScheme()));
    }

    public boolean hasConfigurationChanged() {
        // Before any acceptConfiguration the stored value is null, so this returns true.
        return !getConfigurationSignature().equals(prefs.getString(LAST_CONFIGURATION_KEY, null));
    }

    public void acceptConfiguration() {
        prefs.edit().putString(LAST_CONFIGURATION_KEY, getConfigurationSignature()).apply();
    }

    /**
     * AppAuth connects only over https unless the config says it need not.
     */
    public boolean isHttpsRequired() {
        // Only the exact text "false" turns https off. A missing value, or any other text such as
        // "False", keeps https required.
        return !"false".equals(getValue("https_required"));
    }

    @Nullable
    public String getClientId() {
        return getValue("client_id");
    }

    public Uri getRedirectUri() {
        // These parse the raw value, and isValid is what confirms the value is present.
        return Uri.parse(getValue("redirect_uri"));
    }

    public String getScope() {
        return getValue("authorization_scope");
    }

    public Uri getAuthEndpointUri() {
        return Uri.parse(getValue("authorization_endpoint_uri"));
    }

    public Uri getTokenEndpointUri() {
        return Uri.parse(getValue("token_endpoint_uri"));
    }

    public Uri getDiscoveryUri() {
        return Uri.parse(getValue("discovery_uri"));
    }

    private String getConfigurationSignature() {
        // A missing value is joined as the text "null". For example, client id "app" with no scope
        // gives "app <redirect> null ...". A change to any of the six settings changes the
        // signature.
        return getClientId() + " " + getValue("redirect_uri") + " " + getScope() + " " + getValue("discovery_uri")
                + " " + getValue("authorization_endpoint_uri") + " " + getValue("token_endpoint_uri");
    }

    private String getValue(String key) {
        return ConfigHelper.getValue(context, key);
    }
}
