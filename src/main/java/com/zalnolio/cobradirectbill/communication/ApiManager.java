/*
 * Process-wide singleton that every API call goes through. init must run once with a Context
 * before getInstance, which otherwise throws, and before resolveService builds any service. It
 * reads the base URL from configuration and caches one generated Retrofit service per interface
 * class. It also holds the shared token-refresh flag and a FIFO queue of authorized calls parked
 * while a refresh runs. ApiAuthCallAdapter sets the flag and fills the queue, then later either
 * re-subscribes or discards the parked calls.
 */
package com.zalnolio.cobradirectbill.communication;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalnolio.cobradirectbill.communication.retrofit.ApiAuthCallAdapter;
import com.zalnolio.cobradirectbill.communication.retrofit.ApiCallAdapter;
import com.zalnolio.cobradirectbill.communication.retrofit.ServiceGenerator;
import com.zalnolio.cobradirectbill.utils.ConfigHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class ApiManager {
    private static final String TAG = ApiManager.class.getSimpleName();

    private static final String WEB_BASE_ADDRESS_KEY = "web_base_address";
    private static ApiManager instance;
    private final Context context;
    private final String baseUrl;
    private final Map<Class, Object> apiServices = new HashMap<>();
    private Queue<ApiCallAdapter> requestQueue = new LinkedList<>();
    private boolean isTokenRefreshing;

    private ApiManager(Context context) {
        this.context = context.getApplicationContext();
        this.baseUrl = ConfigHelper.getValue(context, WEB_BASE_ADDRESS_KEY);
    }

    /**
     * Only the first call creates the instance; later calls are ignored, even when they pass
     * another Context.
     */
    public static void init(@NonNull Context context) {
        if (instance == null) {
            instance = new ApiManager(context.getApplicationContext());
        }
    }

    public static ApiManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Api manager hasn't been initialized");
        }
        return instance;
    }

    /**
     * Builds a service the first time an interface is requested and returns the cached one
     * afterwards, so each interface shares one Retrofit instance and one OkHttp client.
     */
    public <T> T resolveService(Class<T> serviceClass) {
        T service;
        if (!apiServices.containsKey(serviceClass)) {
            service = ServiceGenerator.createService(context, serviceClass);
            apiServices.put(serviceClass, service);
        } else {
            service = (T) apiServices.get(serviceClass);
        }

        return service;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void addRequestToQueue(ApiAuthCallAdapter apiAuthCallAdapter) {
        requestQueue.add(apiAuthCallAdapter);
    }

    public void clearRequestQueue() {
        requestQueue.clear();
    }

    /**
     * Re-subscribes each parked call in insertion order, then empties the queue. A parked call can
     * subscribe again because its adapter did not mark itself subscribed when it was queued.
     */
    public void executeQueueRequests() {
        for (final ApiCallAdapter request : requestQueue) {
            request.subscribe();
        }
        clearRequestQueue();
    }

    public boolean isQueueEmpty() {
        return requestQueue.isEmpty();
    }

    public boolean isTokenRefreshing() {
        return isTokenRefreshing;
    }

    public void setTokenRefreshing(boolean tokenRefreshing) {
        isTokenRefreshing = tokenRefreshing;
    }
}
