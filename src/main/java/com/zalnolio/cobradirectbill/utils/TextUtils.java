package com.zalnolio.cobradirectbill.utils;

import android.net.Uri;
import android.support.annotation.Nullable;

public class TextUtils {

    /**
     * The scheme and authority of a URL with a trailing slash, e.g. "https://host:8080/" for
     * "https://host:8080/path?query". Null, or a URL without scheme or host, gives null.
     */
    @Nullable
    public static String getBaseURL(@Nullable String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getAuthority() == null) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getAuthority() + "/";
    }

    /**
     * Ten digits become "(800) 555-1234", eleven digits starting with 1 lose the 1 first. Any
     * other text, and null, is returned unchanged.
     */
    @Nullable
    public static String getFormattedPhone(@Nullable String phone) {
        if (phone == null) {
            return null;
        }
        String digits = phone.replaceAll("[^0-9]", "");
        if (digits.length() == 11 && digits.startsWith("1")) {
            digits = digits.substring(1);
        }
        if (digits.length() != 10) {
            return phone;
        }
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }
}
