package com.alvelor.weibo.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one HTTP request on a worker thread; the listener is called on that thread.
 */
public class WeiboAsyncRunner {

	public interface RequestListener {
		/** Status 200, with the answer's body. */
		public void onComplete(String response);

		/** The request could not be sent or its answer read. */
		public void onIOException(IOException e);

		/** Another status, with the answer's body and that status. */
		public void onError(WeiboException e);
	}

	/**
	 * The parameters carry the token, so nothing else is taken from weibo.
	 */
	public WeiboAsyncRunner(Weibo weibo) {
	}

	/**
	 * Sends the parameters as a form body for POST, as the query for GET.
	 */
	public void request(Context context, final String url, final WeiboParameters params,
			final String method, final RequestListener listener) {
		// Each request gets its own thread, and nothing here cancels it. The listener runs on that
		// thread, not on the UI thread.
		new Thread() {
			@Override
			public void run() {
				try {
					String strParams = params.encode();
					HttpURLConnection conn;
					if ("GET".equals(method)) {
						// The query is appended even when empty: parameters a=1 and b="x y" give
						// url?a=1&b=x+y.
						conn = (HttpURLConnection) new URL(url + "?" + strParams).openConnection();
					} else {
						conn = (HttpURLConnection) new URL(url).openConnection();
						conn.setRequestMethod(method);
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						// The body is written before getResponseCode, which sends the request and
						// reads the answer.
						OutputStream out = conn.getOutputStream();
						out.write(strParams.getBytes("UTF-8"));
						out.close();
					}
					int status = conn.getResponseCode();
					// For a status of 400 or more, getInputStream throws, so the body of an error
					// answer is read from the error stream instead.
					String body = read(status == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream());
					conn.disconnect();
					// Only 200 counts as success, so 201 or 204 also go to onError.
					if (status == HttpURLConnection.HTTP_OK) {
						listener.onComplete(body);
					} else {
						listener.onError(new WeiboException(body, status));
					}
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}.start();
	}

	/**
	 * The stream as UTF-8 text; "" when there is no stream (an error answer without a body).
	 */
	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
