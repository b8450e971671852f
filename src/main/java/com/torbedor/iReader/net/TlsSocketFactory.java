/*
 * Apache socket factory whose sockets come from its own TLS SSLContext, initialized with
 * SystemTrustManager, so server certificates are checked against the system trust store.
 */
package com.torbedor.iReader.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class TlsSocketFactory extends SSLSocketFactory {
	SSLContext sslContext;
	final HttpRequest httpRequest;
	
	public TlsSocketFactory(HttpRequest httpRequest, KeyStore keyStore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super(keyStore);
		this.sslContext = SSLContext.getInstance("TLS");
		this.httpRequest = httpRequest;

		SystemTrustManager trustManager = new SystemTrustManager(this);
		// No key managers are supplied, so no client certificate is offered; the null random
		// source lets the context use its default.
		this.sslContext.init(null, new TrustManager[] { trustManager }, null);
	}

	@Override
	public final Socket createSocket() throws IOException {
		return this.sslContext.getSocketFactory().createSocket();
	}

	@Override
	public final Socket createSocket(Socket socket, String host,
			int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket, for example one opened through a proxy, to
		// the given host and port.
		return this.sslContext.getSocketFactory().createSocket(socket, host,
				port, autoClose);
	}
}
