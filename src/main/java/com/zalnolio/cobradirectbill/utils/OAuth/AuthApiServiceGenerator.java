package com.zalnolio.cobradirectbill.utils.OAuth;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalnolio.cobradirectbill.communication.retrofit.ServiceGenerator;

public class AuthApiServiceGenerator {

    /**
     * The identity server's service, on its own base URL and without the auth interceptor.
     */
    public static IdentityServerService createService(@NonNull Context context, String baseUrl) {
        return ServiceGenerator.createService(context, IdentityServerService.class, baseUrl);
    }
}
