/*
 * Wraps the platform's default X509 trust manager so client and server certificate checks and the
 * accepted issuers all come from the system trust store.
 */
package com.torbedor.iReader.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager {
	final TlsSocketFactory socketFactory;
	private final X509TrustManager defaultTrustManager;
	
	SystemTrustManager(TlsSocketFactory tlsSocketFactory)
			throws NoSuchAlgorithmException, KeyStoreException
	{
		this.socketFactory = tlsSocketFactory;
		// 使用系统默认的证书校验
		TrustManagerFactory trustManagerFactory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Initializing with a null KeyStore makes the factory use the system's default trusted
		// certificates.
		trustManagerFactory.init((KeyStore) null);
		X509TrustManager found = null;
		// The first X509TrustManager offered is used; if none exists construction fails with
		// KeyStoreException, so the delegate is never null.
		for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
			if (trustManager instanceof X509TrustManager) {
				found = (X509TrustManager) trustManager;
				break;
			}
		}
		if (found == null) {
			throw new KeyStoreException("No default X509TrustManager");
		}
		this.defaultTrustManager = found;
	}
	
	@Override
	public final void checkClientTrusted(X509Certificate[] certificates,
			String authType) throws CertificateException
	{
		this.defaultTrustManager.checkClientTrusted(certificates, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] certificates,
			String authType) throws CertificateException
	{
		// Throws CertificateException when the server's chain does not lead to a system-trusted
		// root, which aborts the TLS handshake.
		this.defaultTrustManager.checkServerTrusted(certificates, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return this.defaultTrustManager.getAcceptedIssuers();
	}
}
