/*
 * Builds Retrofit service implementations that share one Gson setup, 30-second timeouts, a
 * connectivity check before each request and this package's ApiCall adapter. Services whose
 * interface is marked Authorized also get the auth interceptor from AuthStateManager.
 * ApiManager.resolveService calls the two-argument form and caches the result, and each call here
 * makes a new Retrofit instance and OkHttp client.
 */
package com.zalnolio.cobradirectbill.communication.retrofit;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalnolio.cobradirectbill.communication.ApiManager;
import com.zalnolio.cobradirectbill.communication.retrofit.api.Authorized;
import com.zalnolio.cobradirectbill.utils.CheckNetworkConnection;
import com.zalnolio.cobradirectbill.utils.DateTypeAdapter;
import com.zalnolio.cobradirectbill.utils.OAuth.AuthStateManager;

import java.net.ConnectException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ServiceGenerator {

    private static final long REQUEST_TIMEOUT = 30L;

    /**
     * Null fields are written out rather than omitted, dates go through DateTypeAdapter, and
     * characters such as < and & are left unescaped.
     */
    private static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .registerTypeAdapter(Date.class, new DateTypeAdapter())
            .disableHtmlEscaping()
            .create();

    public static <S> S createService(@NonNull final Context context, Class<S> serviceClass) {
        // Needs ApiManager.init to have run, or getInstance throws.
        return createService(context, serviceClass, ApiManager.getInstance().getBaseUrl());
    }

    public static <S> S createService(@NonNull final Context context, Class<S> serviceClass, String baseUrl) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Scalars comes before Gson because Retrofit uses the first converter that accepts a type,
        // so String and primitive bodies are read as plain text and everything else as JSON.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(ApiCallAdapterFactory.create(serviceClass));

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // Fails fast without a network; the ConnectException reaches the call's error
                    // handler through onFailure.
                    if (!CheckNetworkConnection.isNetworkAvailable(context)) {
                        throw new ConnectException("No internet connection.");
                    }
                    return chain.proceed(chain.request());
                });

        if (serviceClass.isAnnotationPresent(Authorized.class)){
            // Added after the connectivity check, so the auth interceptor only runs when a network
            // is available.
            AuthInterceptor authInterceptor = AuthStateManager.getInstance().createAuthInterceptor();
            if (!httpClient.interceptors().contains(authInterceptor)) {
                httpClient.addInterceptor(authInterceptor);
                builder.client(httpClient.build());
            }
        } else {
            builder.client(httpClient.build());
        }

        Retrofit retrofit = builder.build();
        return retrofit.create(serviceClass);
    }

}
