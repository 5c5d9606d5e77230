/*
 * Sends HTTP requests and downloads files over connections obtained from HardWare, returning
 * either the body text or a short numeric status string. The public doRequest and doOuterRequest
 * pick whether to ask for gzip, doRequestInternal attaches the session cookie and retries once on
 * "1023", and the private doRequest configures, sends, reads and always disconnects. PHPSESSID and
 * context are static and shared by every call: the first Set-Cookie value seen is kept and sent on
 * later requests. LoadFile streams a URL, or a classpath resource when no connection is returned,
 * into a file.
 */
package com.library.communication;

import android.content.Context;
import android.os.Build;

import com.library.util.HardWare;
import com.library.util.LibConfigure;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

public class HttpClient {
	public static String TAG = "MbHttpClient";
	public static String sessionId = "";
	private static Context context;
	public static String PHPSESSID;
	/**
	 * Both timeouts are in milliseconds, so connecting and reading each wait up to 90 seconds.
	 */
	public final static int timeoutConnection = 90000;
	public final static int timeoutRead = 90000;

	private HttpClient() {
	}

	public static String doRequest(Context context_, String url_params,
			String method, String data, boolean proxy, boolean noCache) {

		// Stored statically so the private doRequest can persist the session cookie; each call
		// overwrites the context left by the previous caller.
		context = context_;
		String resp = "";
		// compress the response except on network type 1
		if (HardWare.getNetType() == 1) {
			resp = doRequestInternal(context_, url_params, method, data, false,
					proxy, noCache);
		} else {
			resp = doRequestInternal(context_, url_params, method, data, true,
					proxy, noCache);
		}
		return resp;
	}

	public static String doOuterRequest(Context context_, String url_params,
			String method, String data, boolean proxy, boolean noCache) {
		// Outer requests never ask for gzip, whatever the network type.
		return doRequestInternal(context_, url_params, method, data, false,
				proxy, noCache);
	}

	public static String doOuterRequest(Context context_, String url_params,
			String method, String data, boolean proxy) {
		return doRequestInternal(context_, url_params, method, data, false,
				proxy, false);
	}

	private static String doRequestInternal(Context context_,
			String url_params, String method, String data, boolean gzip,
			boolean proxy, boolean noCache) {
		if (method == null)
			method = "UTF-8";
		HttpURLConnection conn = HardWare.getNetworkConnection(url_params,
				proxy, noCache);
		if (PHPSESSID != null && conn != null) {
			conn.setRequestProperty("Cookie", PHPSESSID);
		}
		String resp = doRequest(conn, method, data, gzip, noCache, false);
		// "1023" means getResponseCode gave -1; a fresh connection is opened and the request sent
		// once more, and that second result is returned as is.
		if ("1023".equals(resp)) {
			// retry
			conn = HardWare.getNetworkConnection(url_params, proxy, noCache);
			resp = doRequest(conn, method, data, gzip, noCache, false);
		}
		return resp;
	}

	private static String doRequest(HttpURLConnection conn, String method,
			String data, boolean gzip, boolean noCache, boolean keepAlive) {
		try {
			if (conn == null) {
				// Status strings: "254" for no connection or any unexpected exception, "255" when
				// the thread is interrupted, "1024" when the body stream cannot be opened, and the
				// HTTP code as text for 400 and above.
				return "254";
			}

			if (PHPSESSID != null) {
				conn.setRequestProperty("Cookie", PHPSESSID);
			}
			conn.setConnectTimeout(timeoutConnection);
			conn.setReadTimeout(timeoutRead);
			if (keepAlive) {
				HardWare.setKeepAlive(conn);
			}
			if (Build.VERSION.SDK_INT > 13) {
				conn.setRequestProperty("Connection", "close");
			}
			conn.setRequestProperty("Accept", "*/*");
			if (gzip) {
				conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
			} else {
				conn.setRequestProperty("Accept-Encoding", "identity");
			}
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
			conn.setUseCaches(false);
			conn.setDoInput(true);
			// A non-null body makes the request a POST with the body written as bytes; null makes
			// it a GET.
			if (data != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.getOutputStream().write(data.getBytes());
				conn.getOutputStream().flush();
				conn.getOutputStream().close();
			} else {
				conn.setRequestMethod("GET");
			}
			conn.connect();
			// Interruption is checked after connecting and before each chunk read, so a cancelled
			// worker stops without returning partial text.
			if (Thread.currentThread().isInterrupted()) {
				return "255";
			}
			int responseCode = 500;
			try {
				responseCode = conn.getResponseCode();
			} catch (IOException ex) {
				// An IOException while reading the status is reported as "500".
				responseCode = 500;
			}
			if (responseCode >= 400) {
				return (responseCode != 403) ? responseCode + "" : "403";
			}
			InputStream in_ = null;
			if (responseCode == -1)
				return "1023";
			else {
				try {
					// The body is unzipped only when gzip was requested and the server declared
					// gzip encoding.
					if (gzip && "gzip".equalsIgnoreCase(conn.getContentEncoding()))
						in_ = new GZIPInputStream(conn.getInputStream());
					else
						in_ = conn.getInputStream();
				} catch (Exception e) {
					e.printStackTrace();
					return "1024";
				}
			}
			// The whole body is collected in memory in 1 KB chunks.
			byte[] buffer_ = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			boolean fail = false;
			while (true) {
				if (Thread.currentThread().isInterrupted()) {
					fail = true;
					break;
				}
				if (in_ != null) {
					try {
						int num = in_.read(buffer_, 0, buffer_.length);
						if (num < 0)
							break;
						baos.write(buffer_, 0, num);
					} catch (EOFException e) {
						e.printStackTrace();
						break;
					}
				} else
					break;
			}
			try {
				in_.close();
			} catch (Exception e) {
			}
			if (fail) {
				baos.close();
				return "255";
			} else {
				// The cookie is captured only while none is stored, keeping the part before the
				// first semicolon, e.g. "a=1; path=/" becomes "a=1", and it is saved through
				// LibConfigure.
				if (PHPSESSID == null) {
					String cookie = conn.getHeaderField("Set-Cookie");
					if (cookie != null) {
						PHPSESSID = cookie.split(";")[0];
						LibConfigure.setPHPSENSSION(context, PHPSESSID);
					}
				}
				String result = new String(baos.toByteArray());
				baos.close();
				return result;
			}
		} catch (Exception e) {
		} finally {
			// Runs on every path, including the early returns, so each connection is released.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "254";
	}

	public static String doRequest(Context context_, String url_params,
			boolean proxy) {
		return doRequest(context_, url_params, null, null, proxy, false);
	}

	public static String doRequest(Context context_, String url_params,
			boolean proxy, boolean noCache) {
		return doRequest(context_, url_params, null, null, proxy, noCache);
	}

	/**
	 * Returns true only when the file was written and is not much shorter than announced; an empty
	 * URL or path returns false at once.
	 */
	public static boolean LoadFile(String url_params, String filePath) {
		if (url_params == null || "".equals(url_params) || filePath == null
				|| "".equals(filePath))
			return false;
		HttpURLConnection conn = null;
		InputStream is = null;
		BufferedOutputStream fos = null;
		boolean cancel = false;
		int contentLength = 0;
		try {

			conn = HardWare.getNetworkConnection(url_params, false, false);

			if (conn != null) {
				if (PHPSESSID != null) {
					conn.setRequestProperty("Cookie", PHPSESSID);
				}
				conn.setConnectTimeout(timeoutConnection);
				conn.setReadTimeout(timeoutRead);
				HardWare.setKeepAlive(conn);
				if (Build.VERSION.SDK_INT > 13) {
					conn.setRequestProperty("Connection", "close");
				}
				is = conn.getInputStream();

				conn.connect();
				if (conn.getResponseCode() >= 400) {
					is.close();
					is = null;
				}
			} else
				is = HttpClient.class.getResourceAsStream(url_params.replace(
						"file://", ""));
			byte[] buffer = new byte[1024];
			if (is != null) {
				contentLength = (conn != null) ? conn.getContentLength() : 0;
				File newDir = new File(filePath);
				try {
					fos = new BufferedOutputStream(new FileOutputStream(newDir));
				} catch (Exception e) {
				}
			}
			while (true) {
				if (Thread.currentThread().isInterrupted()) {
					cancel = true;
					break;
				}
				if (is != null) {
					int num;
					try {
						num = is.read(buffer, 0, buffer.length);
					} catch (EOFException e) {
						e.printStackTrace();
						break;
					}
					if (num < 0)
						break;
					fos.write(buffer, 0, num);
				} else
					break;
			}
			if (fos != null) {
				fos.flush();
				fos.close();
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			// Throwing sends a cancelled download into the catch, which deletes the partial file.
			if (cancel)
				throw new Exception("user cancel LoadFile!");
		} catch (Exception e) {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex) {
				}
			}
			new File(filePath).delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		// treat a file much shorter than the announced length as incomplete
		File f = new File(filePath);
		// With 10000 bytes announced the file must reach 8000 bytes; 7999 is deleted and false
		// returned. An unknown length of -1 gives a negative threshold, so any file is kept.
		if (((int) f.length() < (contentLength * 0.8))) {
			f.delete();
			return false;
		}
		return true;
	}
}
