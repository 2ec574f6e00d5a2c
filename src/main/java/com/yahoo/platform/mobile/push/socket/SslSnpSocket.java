/*
 * TLS variant of the default socket. The constructor loads trust managers built from one
 * certificate bundled as a raw resource, and createSocket2 uses them to open a TLS socket with a
 * timed connect. connect locks on the SocketLock class, the same monitor the HTTPS client uses. So
 * opening an SSL socket never overlaps another such connect or an HTTPS request made through that
 * client. The trust managers are built once and cached in a static field shared by all instances.
 */
package com.yahoo.platform.mobile.push.socket;

import android.content.Context;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.platform.mobile.push.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public final class SslSnpSocket extends DefaultSnpSocket {
	
	// --- Members ---
	
	private TrustManager[] trustManagers;
	
	/**
	 * Filled by the first successful load and returned to every later instance. It stays null
	 * while loading fails, so each new instance tries again.
	 */
	private static TrustManager[] sharedTrustManagers;
	
	
	// --- Constructors ---
	
	public SslSnpSocket(final Context context) {
		
		this.trustManagers = loadTrustManagers(context);
	}
	
	
	// --- Methods ---
	
	@Override
	public final boolean connect(String ip, int port) {
		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("SSLSNPSocket", "connect(): enter, ip=" + ip +", port=" + port);
		}
		
		// Prevent several SSL sockets from being connected at the same time.
		
		boolean result;

		// This lock is taken before super.connect locks on the instance, so the order is always
		// SocketLock first, then the instance.
		synchronized (SocketLock.class) {
			
			result = super.connect(ip, port);
		}
			
		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("SSLSNPSocket", "connect(): exit, ip=" + ip +", port=" + port);
		}
		
		return result;
	}

	@Override
	protected final Socket createSocket2(String ip, int port) throws IOException {
		if (Logger.logLevel <= Log.INFO) {
			Logger.logInfo("SSLSNPSocket", "create ssl Socket : ip = " + ip + ", port = " + port);
		}
		
		// Set before connecting, so close skips half-shutdown for any socket made on this path.
		sslEnabled = true;
		
		try {
			final String type = "TLSv1";
			
			SSLContext context = SSLContext.getInstance(type);
			// Null key managers and random source leave those to the platform defaults. The trust
			// managers limit accepted servers to the bundled certificate; if they are null, the
			// platform's default trust applies.
			context.init(null, trustManagers, null);

			// The socket is created unconnected so that connect can take a 30,000 ms timeout. An
			// unreachable host then fails after that time instead of blocking indefinitely.
			Socket socket = context.getSocketFactory().createSocket();
			socket.connect(new InetSocketAddress(ip, port), 30000);

			return socket;
			
		} catch (NoSuchAlgorithmException e) {
			// Both security exceptions become IOException, so initSocket2 handles them like any
			// other connect failure.
			throw new IOException("NoSuchAlgorithmException : " + e.toString());
		} catch (KeyManagementException e) {
			throw new IOException("KeyManagementException : " + e.toString());
		}
	}
	
	/**
	 * Returns the cached array when present. Otherwise any exception is only logged and null may
	 * be returned, which the constructor stores as is.
	 */
	private static TrustManager[] loadTrustManagers(final Context context) {

		if (sharedTrustManagers != null) {
			return sharedTrustManagers;
		}
		
		InputStream is = null;
		
		try {
			is = context.getResources().openRawResource(R.raw.cert);

			// Generate the Certificate from the raw resource data.
			final CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate ca = (X509Certificate) cf.generateCertificate(is);  

			// Create a local key store and load it with the certificate data.
			final String type = "BKS";
			KeyStore localTrustStore = KeyStore.getInstance(type);
			localTrustStore.load(null, null);
			localTrustStore.setCertificateEntry("ysnpcs", ca);

			// Return all of the trust managers based on the local keystore, which contains the bundled certificate.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(localTrustStore);

			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug("SSLSNPSocket", "loadTrustManagersFromCert OK");
			}
			
			sharedTrustManagers = tmf.getTrustManagers();
			
		} catch (Exception e) {
			
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError("SSLSNPSocket", "loadTrustManagersFromCert exception : " + e);
			}
			
		} finally {
			
			// The stream is closed on every path, and a failure to close it is ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {}
			}
		}	

		return sharedTrustManagers;
	}
}
