/*
 * A trust manager that HttpClient passes to its TLS context. It holds the first X509TrustManager
 * from the default TrustManagerFactory and hands every certificate check and issuer query to it.
 * If no such manager can be obtained, every check throws CertificateException and no issuers are
 * reported, so the handshake fails instead of passing unchecked.
 */
package com.solvedor.virtualclinic.net;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Validates certificates against the platform's trusted CAs
final class SystemTrustManager implements X509TrustManager
{
    /**
     * Null when the factory threw or produced no X509TrustManager; each override tests for this.
     */
    private final X509TrustManager delegate;

    SystemTrustManager() {
        X509TrustManager found = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    // Keeps the first X509TrustManager found and ignores any later ones.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        delegate = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[ ] chain, String authType) throws CertificateException {
        // Throwing here makes a missing delegate reject the certificate instead of silently
        // accepting it.
        if (delegate == null)
            throw new CertificateException("No system trust manager available");
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[ ] chain, String authType) throws CertificateException {
        if (delegate == null)
            throw new CertificateException("No system trust manager available");
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[ ] getAcceptedIssuers() {
        // Returns an empty array rather than null when there is no delegate.
        return delegate == null ? new X509Certificate[0] : delegate.getAcceptedIssuers();
    }
}
