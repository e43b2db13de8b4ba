/*
 * A hostname verifier that hands every check to HttpsURLConnection's default verifier; HttpClient
 * sets it on each connection it opens.
 */
package com.solvedor.virtualclinic.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SystemHostnameVerifier implements HostnameVerifier
{
    @Override
    public boolean verify(String host, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
