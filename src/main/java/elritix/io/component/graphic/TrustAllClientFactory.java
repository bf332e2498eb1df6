/*
 * Builds an OkHttpClient whose TLS certificate checks and host name checks are handed to the
 * platform's default trust manager and to OkHttp's own host name verifier. The platform trust
 * manager is looked up once per call and wrapped in an anonymous X509TrustManager that forwards
 * every method. The same wrapper goes both into the SSLContext and into the builder. Any failure
 * while setting up the context or the socket factory surfaces as an unchecked RuntimeException.
 */
package elritix.io.component.graphic;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

public class TrustAllClientFactory {

    /**
     * Builds a client that checks certificates and host names as the platform's defaults do.
     */
    public static OkHttpClient createUnsafeClient() {
        final X509TrustManager platform = platformTrustManager();
        // Each check is forwarded unchanged, so a CertificateException from the platform manager
        // propagates out of the wrapper and aborts the handshake.
        X509TrustManager[] managers = {
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] cert, String type)
                            throws java.security.cert.CertificateException {
                        platform.checkClientTrusted(cert, type);

                    }

                    @Override
                    public void checkServerTrusted(
                            java.security.cert.X509Certificate[] x509Certificates, String s)
                            throws java.security.cert.CertificateException {
                        platform.checkServerTrusted(x509Certificates, s);

                    }

                    @Override
                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        return platform.getAcceptedIssuers();
                    }
                }};


        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, managers, new SecureRandom());
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp needs the trust manager next to the socket factory; passing managers[0] keeps
            // it the very instance the SSLContext was initialised with.
            builder.sslSocketFactory(socketFactory, managers[0]);
            builder.hostnameVerifier(
                    new HostnameVerifier() {
                        @Override
                        public boolean verify(String s, SSLSession sslSession) {
                            // Host name matching is left to OkHttp's built-in verifier, so the
                            // anonymous class adds no rules of its own.
                            return OkHostnameVerifier.INSTANCE.verify(s, sslSession);
                        }
                    });
            return builder.build();
        } catch (Exception e) {

            throw new RuntimeException(e);
        }


    }

    private static X509TrustManager platformTrustManager() {
        try {
            // Initialising with a null KeyStore makes the factory use the platform's default trust
            // store.
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first trust manager is cast to X509TrustManager; any other type would throw
            // ClassCastException, which is rethrown as a RuntimeException.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
