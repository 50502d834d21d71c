/*
 * Supplies OkHttp TLS settings built from the platform's default trust managers, which are loaded
 * once when the class initializes.
 */
package com.zalnolio.cobradirectbill.communication.retrofit;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class UnsafeOkHttpClient {

    private static final TrustManager[] trustManagers = defaultTrustManagers();

    private static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates; any
            // failure here is rethrown and breaks class initialization.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    public static OkHttpClient.Builder getUnsafeOkHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp needs the X509 trust manager that matches the socket factory, and this takes the
        // first default trust manager to be that one.
        builder.sslSocketFactory(getSSLSocketFactory(), (X509TrustManager) trustManagers[0]);
        return builder;
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered; a new context is
            // built on each call.
            sslContext.init(null, trustManagers, new java.security.SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
