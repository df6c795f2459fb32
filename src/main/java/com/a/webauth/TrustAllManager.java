/*
 * Checks client and server certificate chains by delegating to the platform's default X509 trust
 * manager, which is looked up again on each call. If that manager cannot be built or found, a
 * CertificateException is thrown, so the check fails instead of passing.
 */
package com.a.webauth;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
    final AuthSession session;

    TrustAllManager(AuthSession session)
    {
        this.session = session;
    }

    // Looks up the platform's default trust manager to validate certificate chains.
    private static X509TrustManager platformTrustManager() throws CertificateException
    {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore initializes the factory with the platform's default set of trusted
            // certificates.
            factory.init((KeyStore) null);
            // Uses the first X509TrustManager found; if there is none, the loop falls through to
            // the exception below.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wraps lookup errors as a CertificateException so they propagate through the check
            // methods' declared exception.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available");
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString) throws CertificateException
    {
        platformTrustManager().checkClientTrusted(paramArrayOfX509Certificate, paramString);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString) throws CertificateException
    {
        platformTrustManager().checkServerTrusted(paramArrayOfX509Certificate, paramString);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers()
    {
        return null;
    }
}
