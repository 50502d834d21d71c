/*
 * Reads one string property from the bundled app_config raw JSON resource, parsing the whole file
 * on every call.
 */
package com.zalnolio.cobradirectbill.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalnolio.cobradirectbill.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigHelper {

    private static final String TAG = "ConfigHelper";

    @Nullable
    public static String getValue(Context context, String property) {

        Resources resources = context.getResources();

        // Try-with-resources closes the stream even when parsing fails.
        try (InputStream rawResource = resources.openRawResource(R.raw.app_config)) {
            JsonElement jsonElement = new JsonParser().parse(new InputStreamReader(rawResource));
            // Gson's tree is turned back into text and re-parsed as an org.json object so that
            // getString can be used, which throws JSONException for a missing key.
            JSONObject jsonObject = new JSONObject(jsonElement.getAsJsonObject().toString());
            return jsonObject.getString(property);

        } catch (JSONException | IOException e) {
            // Missing keys and read errors both end here, so callers get null and must check for
            // it.
            Log.e(TAG, "Unable to parse configuration");
        }

        return null;
    }
}
