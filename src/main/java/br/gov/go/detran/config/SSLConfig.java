/*
 * Replaces the default TLS socket factory for HttpsURLConnection instances created afterwards. The
 * new factory is built from one trust manager whose check methods are empty, so no chain is
 * rejected, and which lists no accepted issuers. The setting is process-wide and must run before
 * the first HTTPS request that should use it. RestTest calls it in its setup.
 */
package br.gov.go.detran.config;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Instala, para o HttpsURLConnection, a confiança na cadeia de certificados dos servidores do
 * DETRAN, que não consta no repositório de certificados da JRE.
 */
public class SSLConfig {

	private SSLConfig() {}
	
	public static void start() throws GeneralSecurityException {
		TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} };
		
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, trustManagers, new SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
	}
}
