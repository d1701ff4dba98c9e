package fr.jalrevan.pxnav.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class PXNavSSLSocketFactory extends SSLSocketFactory {
	/**
	 * getInstance can throw NoSuchAlgorithmException during field initialisation, which is why the
	 * constructor declares it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");
	
	public PXNavSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		// Server certificates are checked against the platform's trusted CAs
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the platform default trust store.
		tmf.init((KeyStore) null);
 
        // No key managers are given, so no client certificate is sent. A null SecureRandom selects
        // the default source.
        sslContext.init(null, tmf.getTrustManagers(), null);
    }
	

	@Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

	@Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps an already connected socket. autoClose decides whether closing the TLS socket also
        // closes that one. The server's certificate must name host, as the base factory checks.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        try {
            getHostnameVerifier().verify(host, sslSocket);
        } catch (IOException e) {
            sslSocket.close();
            throw e;
        }
        return sslSocket;
    }
}
