/*
 * Stands in for the app's backend server (the real one can't be had): a plain HTTP server on the
 * JDK that answers the paths the app's RemoteServer calls, from what it was sent and what it holds.
 * Transport as the app's HttpClient expects: always HTTP 200, gzip whenever the client asks for it,
 * raw JSON POST bodies, multipart uploads (files kept in a temp folder and served back under /files/,
 * as are the files the seed names, from the folder "files" beside it, with byte ranges for downloads),
 * and the envelope {"status","message","data"}. Settings: server.port (main only), server.seed (seed
 * JSON file), server.checksum (answer data as base64(base64(json)), the app's isChecksum mode).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

public class StandInServer {

	/**
	 * The last SMS code minted per mobile number is kept in the system property SMS_KEY + mobile:
	 * every test sandbox of the JVM loads this class anew, and only the first one starts the server.
	 */
	static final String SMS_KEY = "standin.sms.";

	/** While this system property is "true", every call is dropped unanswered, as when the phone has no network. */
	static final String UNREACHABLE_KEY = "standin.unreachable";

	private final HttpServer mHttp;
	private final Routes mRoutes;
	private final File mFileDir;
	/** Files the seed's items name (a release's package): "files" beside the seed file. */
	private final File mSeedFiles;

	private StandInServer(int port, String seedFile) throws IOException {
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mFileDir = Files.createTempDirectory("standin-files").toFile();
		mSeedFiles = seedFile == null ? null : new File(new File(seedFile).getAbsoluteFile().getParentFile(), "files");
		mRoutes = new Routes(new Store(seedFile), getBaseUrl());
		mHttp.createContext("/", this::handle);
	}

	/** Starts a server on 127.0.0.1:port (0 picks a free port) with the given seed file (null: server.seed). */
	public static StandInServer start(int port, String seedFile) throws IOException {
		StandInServer s = new StandInServer(port, seedFile != null ? seedFile : System.getProperty("server.seed"));
		s.mHttp.start();
		log("listening on " + s.getBaseUrl() + ", seed " + (seedFile != null ? seedFile : System.getProperty("server.seed")));
		return s;
	}

	public static StandInServer start(int port) throws IOException {
		return start(port, null);
	}

	public void stop() {
		mHttp.stop(0);
	}

	public int getPort() {
		return mHttp.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** The last code /sms/verify minted for this mobile (null if none). */
	public static String lastSmsCode(String mobile) {
		return System.getProperty(SMS_KEY + mobile);
	}

	/** Tests of the app's offline paths take the servers off the network and back. */
	public static void setReachable(boolean reachable) {
		System.setProperty(UNREACHABLE_KEY, String.valueOf(!reachable));
	}

	/** java server.StandInServer [port [seedFile]] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 18080);
		start(port, args.length > 1 ? args[1] : null);
	}

	static void log(String line) {
		System.out.println("[stand-in] " + line);
	}

	private void handle(HttpExchange ex) throws IOException {
		if (Boolean.getBoolean(UNREACHABLE_KEY)) {
			ex.close();
			return;
		}
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/files/")) {
				File f = new File(mFileDir, new File(path.substring(7)).getName());
				if (!f.isFile() && mSeedFiles != null)
					f = new File(mSeedFiles, f.getName());
				byte[] bytes = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
				// "Range: bytes=N-", as downloads resume: the tail from N (206), or 416 past the end
				String range = ex.getRequestHeaders().getFirst("Range");
				int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
				ex.getResponseHeaders().set("Accept-Ranges", "bytes");
				if (f.isFile() && from > 0)
					ex.getResponseHeaders().set("Content-Range", from < bytes.length ? "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length : "bytes */" + bytes.length);
				int code = !f.isFile() ? 404 : from == 0 ? 200 : from < bytes.length ? 206 : 416;
				send(ex, code, code == 206 ? java.util.Arrays.copyOfRange(bytes, from, bytes.length) : code == 200 ? bytes : new byte[0], "image/jpeg", false);
				return;
			}
			JSONObject q = new JSONObject(true);
			String query = ex.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&"))
				q.put(pair.split("=", 2)[0], URLDecoder.decode(pair.contains("=") ? pair.split("=", 2)[1] : "", "UTF-8"));
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).trim(), q);
			} else {
				String text = new String(body, StandardCharsets.UTF_8).trim();
				if (text.startsWith("{"))
					q.putAll(JSON.parseObject(text));
			}
			// route on the last two path segments: LIB_URL may carry a path of its own
			String[] seg = path.split("/");
			String route = seg.length >= 2 ? "/" + seg[seg.length - 2] + "/" + seg[seg.length - 1] : path;
			JSONObject reply;
			synchronized (mRoutes) {
				reply = mRoutes.handle(route, q);
			}
			String json = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect);
			if (Boolean.getBoolean("server.checksum")) {
				Base64.Encoder b64 = Base64.getEncoder();
				JSONObject wrap = new JSONObject();
				wrap.put("data", b64.encodeToString(b64.encodeToString(json.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)));
				json = wrap.toJSONString();
			}
			String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
			send(ex, 200, json.getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8",
					accept != null && accept.contains("gzip"));
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject err = new JSONObject();
			err.put("status", "203");
			err.put("message", String.valueOf(e));
			send(ex, 200, err.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8", false);
		}
	}

	private void send(HttpExchange ex, int code, byte[] bytes, String type, boolean gzip) throws IOException {
		if (gzip) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
				gz.write(bytes);
			}
			bytes = bos.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Text parts become fields; a file part is kept under the upload folder and its field holds
	 * the URL it is served back at. Bytes are handled as ISO-8859-1 so that files pass unchanged.
	 */
	private void parseMultipart(byte[] body, String boundary, JSONObject q) throws IOException {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			String name = attr(headers, "name");
			if (name == null)
				continue;
			String filename = attr(headers, "filename");
			if (filename != null) {
				String saved = Store.nextId() + "-" + new File(filename).getName().replaceAll("[^\\w.-]", "_");
				Files.write(new File(mFileDir, saved).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
				q.put(name, getBaseUrl() + "/files/" + saved);
			} else {
				q.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}
}
