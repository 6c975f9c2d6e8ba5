/*
 * Static HTTP helpers built on HttpURLConnection. Get percent-encodes the URL and returns the
 * body. Post sends the params as a UTF-8 form body and returns the response. Both read the whole
 * response as a UTF-8 string and disconnect in finally, and both use 15-second connect and read
 * timeouts. An error status makes getInputStream throw IOException, which propagates to the
 * caller, as does a timeout. The calls block, so on Android they must run off the main thread, or
 * NetworkOnMainThreadException is thrown.
 */
package com.belvedex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 访问健康服务器的 http 工具
 */
public class ApiClient {
	private static final String UTF_8 = "UTF-8";
	/**
	 * In milliseconds, used for both the connect and read timeouts.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * GET 请求，返回响应内容；url 中的中文、[ ] 等按 UTF-8 编码
	 */
	public static String Get(String url) throws IOException {
		HttpURLConnection conn = open(encodeUrl(url));
		try {
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * POST 表单（UTF-8），返回响应内容
	 */
	public static String Post(String url, List<NameValuePair> params) throws IOException {
		StringBuilder body = new StringBuilder();
		// Pairs are joined with '&', with names and values encoded separately. A null value is
		// sent as empty. For example, [a="x y", b=null] becomes "a=x+y&b=", because URLEncoder
		// turns a space into '+'; '&', '#' and '+' become %26, %23 and %2B.
		for (NameValuePair pair : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(pair.getName(), UTF_8)).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), UTF_8));
		}
		// Unlike Get, the URL is not passed through encodeUrl, so it must already be valid as
		// given.
		HttpURLConnection conn = open(url);
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(UTF_8));
			// The body is sent before getInputStream reads the response.
			out.close();
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, hence the null check before
		// isConnected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	// 把 url 中不能直接出现的字符按 UTF-8 百分号编码
	private static String encodeUrl(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Works on UTF-8 bytes, so each byte of a multibyte character becomes its own %XX. A
		// Chinese character becomes three groups, a space (32) becomes %20 and '[' becomes %5B.
		// Other printable ASCII passes unchanged, including '%', '?', '&', '=' and '/', so query
		// separators and already-encoded sequences keep their meaning.
		for (byte b : url.getBytes(UTF_8)) {
			// Masking turns the signed byte into 0 to 255. Without it, bytes of 0x80 and above
			// would be negative and fail the c > 32 test; with it, they are above 127 and get
			// encoded.
			int c = b & 0xff;
			if (c > 32 && c < 127 && "[]\"<>{}|\\^`".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				// Two uppercase hex digits; for example, byte 10 becomes %0A and 0xE5 becomes %E5.
				sb.append('%').append(String.format("%02X", c));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Copies in 4096-byte chunks until read returns -1 at end of stream.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// Decodes only after all bytes are collected, so a multibyte character split across two
		// reads is still decoded correctly.
		return out.toString(UTF_8);
	}
}
