/*
 * Plain TCP implementation of SnpSocket, plus a factory for HTTP clients. connect opens the socket
 * through the overridable createSocket2 and caches its streams, which receiveData, sendData and
 * close then share. Those methods need a successful connect first, and they report failure with
 * negative codes or false rather than exceptions. connect is synchronized and close locks on this,
 * so opening and closing one instance never interleave; reads and writes take no lock.
 * createHttpClient builds an HTTPS client whose requests are serialized on SocketLock, or a plain
 * client for http.
 */
package com.yahoo.platform.mobile.push.socket;

import android.util.Log;
import com.yahoo.platform.mobile.push.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class DefaultSnpSocket implements SnpSocket {

	// --- Members ---
	
	private InputStream inputStream;
	private OutputStream outputStream;
	private Socket socket;
	private String host;
	private int port;
	/**
	 * Set by createSocket2; when true, close skips the half-shutdown calls.
	 */
	protected boolean sslEnabled = false;


	// --- Methods ---
	
	protected Socket createSocket2(String ip, int port) throws IOException {
		// Cleared on every call, so close half-shuts this plain socket; subclasses override this
		// method to return another socket kind and set the flag themselves.
		this.sslEnabled = false;
		return new Socket(ip, port);
	}

	/**
	 * Returns true only when the socket and both streams were obtained. UnknownHostException
	 * extends IOException, so it must be caught first; in that case the failure is only logged.
	 */
	private boolean initSocket2(String ip, int port) {
		try {
			this.socket = createSocket2(ip, port);
			this.inputStream = this.socket.getInputStream();
			this.outputStream = this.socket.getOutputStream();
			return true;

		} catch (UnknownHostException e) {
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError("DefaultSNPSocket", "initSocket() - exception 1 : " + e);
			}
			return false;
		} catch (IOException e) {
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError("DefaultSNPSocket", "initSocket() - exception 2 : " + e);
			}
			// Any stream or socket assigned before the failure is closed and nulled. This leaves
			// socket null, so a later connect can try again.
			try {
				if (this.inputStream != null) {
					this.inputStream.close();
					this.inputStream = null;
				}

				if (this.outputStream != null) {
					this.outputStream.close();
					this.outputStream = null;
				}

				if (this.socket != null) {
					this.socket.close();
					this.socket = null;
					if (Logger.logLevel <= Log.ERROR) {
						Logger.logError("DefaultSNPSocket", "initSocket() - close socket.");
					}
				}
			} catch (IOException e2) {
				// If closing throws, the references are dropped anyway, so the instance still
				// reads as unconnected.
				this.socket = null;
				this.inputStream = null;
				this.outputStream = null;

				if (Logger.logLevel <= Log.ERROR) {
					Logger.logError("DefaultSNPSocket", "initSocket() - exception 3 : " + e2);
				}
			}
			return false;
		}
	}

	@Override
	public synchronized boolean connect(String ip, int port) {

		// An open socket is reused only for the same ip and port. For example, if connected to
		// host A on 443, a call for A:443 returns true without reconnecting. A call for A:80
		// returns false and leaves the current connection open.
		if (this.socket != null) {
			if (this.host.equals(ip) == true && port == this.port) {
				if (Logger.logLevel <= Log.ERROR) {
					Logger.logError("DefaultSNPSocket", "connect() - already with same ip/port!");
				}
				return true;
			}

			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError("DefaultSNPSocket", "connected() - " + this.host + ":" + this.port + "already. return false.");
			}
			return false;
		}

		boolean result = initSocket2(ip, port);
		if (result == false) {
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError("DefaultSNPSocket", "initSocket() failed!");
			}
			return false;
		}

		// host and port are recorded only after success, so the same-endpoint check above compares
		// against a live connection.
		this.host = ip;
		this.port = port;

		return true;
	}

	@Override
	public final int receiveData(byte[] buff, int offset, int count) {
		// Errors come back as negative codes: -1 when no stream was obtained, -2 when the buffer
		// is shorter than count, -3 on an I/O exception.
		if (this.inputStream == null) {
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError("DefaultSNPSocket", "receiveData(buf, offset, count) - mInputStream == null");
			}
			return -1;
		}

		// data is always read into the buffer starting at index 0
		if (buff.length < count) {
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError("DefaultSNPSocket", "receiveData(buf, offset, count) - buff not enough");
			}
			return -2;
		}
		try {
			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug("DefaultSNPSocket", "receiveData()... start, count : " + count);
			}
			int iRecv = inputStream.read(buff, 0, count);
			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug("DefaultSNPSocket", "receiveData()... receive : " + iRecv);
			}
			int iRecvSum = iRecv;

			// read may return fewer bytes than asked, so reading continues until count bytes are
			// in or a read returns 0 or less. For example, with count 10, reads of 4 then 6 give a
			// sum of 10 and the loop stops.
			while (iRecv > 0 && iRecvSum < count) {
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug("DefaultSNPSocket", "receiveData()... start, count : " + count);
				}
				iRecv = inputStream.read(buff, 0 + iRecvSum, count - iRecvSum);
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug("DefaultSNPSocket", "receiveData()... receive : " + iRecv);
				}
				iRecvSum += iRecv;
			}
			return iRecvSum;
		} catch (IOException e) {
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError("DefaultSNPSocket", "receiveData(buf,offset, count) - exception : " + e);
			}
			return -3;
		}
	}

	@Override
	public final int sendData(byte[] buff) {
		// Returns buff.length after a full write and flush. It returns -1 without an open stream
		// and -3 on an I/O error; the heartbeat task treats anything but the full length as
		// failure.
		if (this.outputStream == null) {
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError("DefaultSNPSocket", "sendData() - mOutput == null.");
			}
			return -1;
		}

		try {
			outputStream.write(buff);
			outputStream.flush();
			return buff.length;

		} catch (IOException e) {
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError("DefaultSNPSocket", "sendData() - exception : " + e);
			}
			return -3;
		}
	}

	@Override
	public final boolean close() {
		if (Logger.logLevel <= Log.INFO) {
			Logger.logInfo("DefaultSNPSocket", "close socket " + this.socket);
		}

		// The log line above runs outside the lock. The check and teardown run under this
		// instance's monitor, the same one connect holds.
		synchronized (this) {

			// Closing an unopened or already closed socket counts as success.
			if (this.socket == null) {
				if (Logger.logLevel <= Log.ERROR) {
					Logger.logError("DefaultSNPSocket", "close() - not opened");
				}
				return true;
			}

			try {
				// SSL sockets do not support half-shutdown, so it is done only for plain sockets.
				if (!sslEnabled) {
					socket.shutdownOutput();
					socket.shutdownInput();
				}

				outputStream.close();
				inputStream.close();
				socket.close();

				if (Logger.logLevel <= Log.INFO) {
					Logger.logInfo("DefaultSNPSocket", "close() - close socket");
				}

			} catch (SocketException e) {

				if (Logger.logLevel <= Log.ERROR) {
					Logger.logError("DefaultSNPSocket", "close() - socket exception : " + e);
				}
				return false;
			} catch (IOException e) {
				if (Logger.logLevel <= Log.ERROR) {
					Logger.logError("DefaultSNPSocket", "close() - exception : " + e);
				}
				return false;

			} finally {

				// socket is cleared even when closing throws, so connect can open a new connection
				// afterwards.
				socket = null;
			}

			return true;
		}
	}

	/**
	 * Chooses the client by URL scheme. https gets strict hostname verification and a thread-safe
	 * connection manager, wrapped so requests run under SocketLock. http gets a default client.
	 * Any other scheme throws IOException, and a malformed URL throws from the URL constructor.
	 */
	public static HttpClient createHttpClient(final String url) throws IOException {

		URL httpURL = new URL(url);
		String protocol = httpURL.getProtocol();
		int port = httpURL.getPort();

		if (protocol.equals("https")) {
			try {

				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
				sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

				DefaultHttpClient httpclient = null;
				HttpParams p = null;
				ThreadSafeClientConnManager mgr = null;

				httpclient = new DefaultHttpClient();
				p = httpclient.getParams();

				// Register for port 80 our usual socket factory
				SchemeRegistry reg = new SchemeRegistry();
				reg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

				// Register our SSLSocketFactory for https, on the URL's port or 443
				reg.register(new Scheme("https", sf, port > 0 ? port : 443));

				mgr = new ThreadSafeClientConnManager(p, reg);

				// Wrap DefaultHttpClient so that requests are serialized on SocketLock.
				SynchronizedHttpClient c = new SynchronizedHttpClient(mgr, p);

				return c;

			} catch (Exception e) {
				throw e;
			}
		}

		if (protocol.equals("http")) {
			return new DefaultHttpClient();
		}

		throw new IOException("invalid url : " + url);
	}
}
