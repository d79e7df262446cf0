/*
 * Supplies the TLS pieces an OkHttp client is built from: the platform default X509 trust manager,
 * an SSL socket factory whose context uses that same trust manager, and OkHttp's host name
 * verifier. The two lazy getters are synchronized and cache their result in static fields, so each
 * object is created at most once per process. getSSLSocketFactory() always builds its context from
 * getTrustManager().
 */
package com.android.lorlaren.commonlib.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * TLS settings for the OkHttp client. Certificates are checked against the platform's trusted
 * CAs, and host names with OkHttp's own verifier; nothing is trusted blindly.
 */
public class HttpsUtil {

    /**
     * Both stay null until first requested. A build that throws leaves its field null, so the next
     * call tries again.
     */
    private static X509TrustManager trustManager;
    private static SSLSocketFactory sslSocketFactory;

    /**
     * The platform default X509 trust manager; the same instance backs getSSLSocketFactory().
     */
    public static synchronized X509TrustManager getTrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the system's default CA store.
                factory.init((KeyStore) null);
                TrustManager[] trustManagers = factory.getTrustManagers();
                // Anything other than exactly one X509TrustManager is treated as an error instead
                // of picking one of several.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers: "
                            + Arrays.toString(trustManagers));
                }
                trustManager = (X509TrustManager) trustManagers[0];
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("No default trust manager", e);
            }
        }
        return trustManager;
    }

    public static synchronized SSLSocketFactory getSSLSocketFactory() {
        if (sslSocketFactory == null) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is sent, and a null SecureRandom
                // uses the default source.
                sslContext.init(null, new TrustManager[]{getTrustManager()}, null);
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("No TLS context", e);
            }
        }
        return sslSocketFactory;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }
}
