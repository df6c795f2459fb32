/*
 * Verifies an HTTPS host name by passing it and the session to the platform's default hostname
 * verifier and returning that verifier's answer unchanged.
 */
package com.a.webauth;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
	/**
	 * Held for the owning session; verify never reads it.
	 */
	final AuthSession session;

    AllowAllHostnameVerifier(AuthSession session)
    {
        this.session = session;
    }

    @Override
    public final boolean verify(String paramString, SSLSession paramSSLSession)
    {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(paramString, paramSSLSession);
    }
}
