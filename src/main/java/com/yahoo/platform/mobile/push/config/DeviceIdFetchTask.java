/*
 * Requests a device ID from the registration server with one HTTP POST on a worker thread. run
 * serializes a protobuf request, sends it using the owner's URL and timeouts, reads exactly the
 * advertised body length and parses it with Wire into a RegDeviceIDRsp. Whatever happens, a
 * DeviceIdResultPoster is posted to the owner's handler with the parsed response or null and the
 * exception text or null. DeviceIdHandler creates one instance and runs it on a new thread for
 * each request.
 */
package com.yahoo.platform.mobile.push.config;

import android.util.Log;

import com.yahoo.platform.mobile.push.Logger;
import com.yahoo.platform.mobile.push.pdu.RegDeviceIDReq;
import com.yahoo.platform.mobile.push.pdu.RegDeviceIDRsp;
import com.yahoo.platform.mobile.push.pdu.WireHolder;
import com.yahoo.platform.mobile.push.pdu.RegDeviceIDReq$Builder;
import com.yahoo.platform.mobile.push.socket.DefaultSnpSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

final class DeviceIdFetchTask implements Runnable {
	final DeviceIdHandler owner;

	DeviceIdFetchTask(DeviceIdHandler receiving) {
		owner = receiving;
	}

	/**
	 * Same exact-length read as the config fetch: null for a negative len or an early end of
	 * stream.
	 */
	private static byte[] readBody(InputStream in, int len) throws IOException {
		if (len < 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] chunk = new byte[8192];
		int l;
		while (out.size() < len && (l = in.read(chunk, 0, Math.min(chunk.length, len - out.size()))) > 0) {
			out.write(chunk, 0, l);
		}
		return out.size() == len ? out.toByteArray() : null;
	}

	@Override
	public final void run() {
		// -1 until a status line is received; only logged.
		int statusCode = 0xffffffff;
		InputStream in = null;
		RegDeviceIDRsp response = null;
		String error = null;

		HttpPost post = new HttpPost(owner.serverUrl);

		post.setHeader("Content-Type", "application/x-protobuf");

		try {
			RegDeviceIDReq$Builder requestPDUBuilder = new RegDeviceIDReq$Builder();
			requestPDUBuilder.version(26);
			RegDeviceIDReq requestPDU = requestPDUBuilder.build();
			int len = requestPDU.getSerializedSize();
			byte[] buffer = new byte[len];
			byte[] body = requestPDU.toByteArray();
			// Copies exactly getSerializedSize bytes of the serialized request into the entity
			// buffer.
			System.arraycopy(body, 0, buffer, 0, len);
			post.setEntity(new ByteArrayEntity(buffer));

			HttpClient client = DefaultSnpSocket.createHttpClient(owner.serverUrl);
			client.getParams().setParameter("http.connection.timeout", Integer.valueOf(owner.connectTimeout));
			client.getParams().setParameter("http.socket.timeout", Integer.valueOf(owner.socketTimeout));
			HttpResponse httpRsp = client.execute(post);
			statusCode = httpRsp.getStatusLine().getStatusCode();
			// A non-200 status throws, so error holds the exception text and response stays null.
			if (statusCode == HttpStatus.SC_OK)
				in = httpRsp.getEntity().getContent();
			else
				throw new IOException();

			len = (int) httpRsp.getEntity().getContentLength();
			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug("RegisterHandler", "mRunGetDeviceID - length = " + len);
			}
			// A zero or unknown length skips parsing and sets neither response nor error, which
			// the poster reports as an internal error. A short body does the same through a null
			// buffer.
			if (len > 0) {
				buffer = readBody(in, len);

				if (buffer != null)
					response = WireHolder.getWire().parseFrom(buffer, RegDeviceIDRsp.class);
			} else {
				if (Logger.logLevel <= Log.ERROR) {
					Logger.logError("RegisterHandler", "mRunnGetDeviceID() - read failed!");
				}
			}
		} catch (Exception e) {
			error = e.toString();
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError("RegisterHandler", (new StringBuilder("mRunGetDeviceID() -  e : ")).append(e).toString());
			}
		} finally {
			if (Logger.logLevel <= Log.INFO) {
				Logger.logInfo("RegisterHandler", (new StringBuilder()).append("mRunGetDeviceID() - finally statusCode: ").append(statusCode).toString());
			}
			// Posted on every path before the stream is closed, so the handler always gets a
			// result.
			owner.handler.post(new DeviceIdResultPoster(this, response, error));
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					if (Logger.logLevel <= Log.ERROR) {
						Logger.logError("RegisterHandler", (new StringBuilder("mRunGetDeviceID() - close input stream exception : ")).append(e).toString());
					}
				}
			}
		}
	}
}
