/*
 * Static HTTP helpers that every requester in the api package goes through: a URL-encoded form
 * POST, a GET that buffers the whole body with optional progress callbacks, and a single-file
 * multipart upload. Each public method opens its own connection through openConnection, with a 20
 * s connect timeout and a 30 s read timeout, and disconnects it in finally. The text methods pass
 * the finished connection to readResponse, which decodes a 200 body as UTF-8 and turns any other
 * status into CONNECTION_FAIL. The byte methods return null instead. Any exception is caught and
 * turned into that same failure value.
 */
package com.brasanix.android.api;

import android.content.Context;

import com.brasanix.android.constants.MCLibReturnCodeConstant;
import com.brasanix.android.service.delegate.MCLibDownProgressDelegate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * @category HTTP请求工具类
 */
public class HttpClientUtil implements MCLibReturnCodeConstant {

	private static final int CONNECT_TIMEOUT = 20000;
	private static final int READ_TIMEOUT = 30000;
	/**
	 * Fixed multipart boundary that delimits the single part in uploadFile, so the Content-Type
	 * header, head and tail must all use it exactly alike.
	 */
	private static final String BOUNDARY = "----brasanixFormBoundary";

	/**
	 * 以UTF-8表单方式POST，返回响应内容；失败或非200时返回 connection_fail
	 */
	public static String doPostRequest(String url, HashMap<String, String> params, Context context) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Null values are sent as empty strings, e.g. {uid=5, imei=null} yields
				// "uid=5&imei=". Pairs follow HashMap iteration order, which is not fixed.
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			byte[] data = sb.toString().getBytes("UTF-8");
			conn = openConnection(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode must be set before getOutputStream and must equal the bytes
			// written, here the UTF-8 length of the encoded body.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return readResponse(conn);
		} catch (Exception e) {
			// Network errors, encoding errors and non-200 answers all come back as
			// CONNECTION_FAIL, so callers compare against that constant instead of catching.
			return CONNECTION_FAIL;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 失败时返回null
	 */
	public static byte[] getFileInByte(String url, Context context) {
		return getFileInByteByProgress(url, context, null);
	}

	/**
	 * 先 setMax(总字节数)，再按已读字节数 setProgress；失败时返回null
	 */
	public static byte[] getFileInByteByProgress(String url, Context context, MCLibDownProgressDelegate delegate) {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			if (delegate != null) {
				// getContentLength is -1 when the server sends no length, so the delegate can
				// receive -1 as its max.
				delegate.setMax(conn.getContentLength());
			}
			return readAll(conn.getInputStream(), delegate);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * multipart方式上传一个文件（表单字段 file），其他参数放在url中；失败时返回 connection_fail
	 */
	public static String uploadFile(String url, String localPath, Context context) {
		HttpURLConnection conn = null;
		try {
			File file = new File(localPath);
			conn = openConnection(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// head, the file bytes and tail form one part named file; file.getName() is placed in
			// the header as it is.
			byte[] head = ("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
			byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
			// The declared length is the exact sum written below, e.g. a 1000-byte file with a
			// 150-byte head and the 32-byte tail declares 1182; a mismatch makes the stream throw,
			// which ends in CONNECTION_FAIL.
			conn.setFixedLengthStreamingMode((int) (head.length + file.length() + tail.length));
			OutputStream out = conn.getOutputStream();
			out.write(head);
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.write(tail);
			out.close();
			return readResponse(conn);
		} catch (Exception e) {
			return CONNECTION_FAIL;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection openConnection(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	private static String readResponse(HttpURLConnection conn) throws Exception {
		// Only exactly 200 counts as success; 201 or 204 also yield CONNECTION_FAIL.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return CONNECTION_FAIL;
		}
		InputStream in = conn.getInputStream();
		// Gzip bodies are unwrapped before decoding, so the returned string is plain text.
		if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
			in = new GZIPInputStream(in);
		}
		return new String(readAll(in, null), "UTF-8");
	}

	/**
	 * 读完并关闭输入流；delegate不为null时按已读字节数 setProgress
	 */
	private static byte[] readAll(InputStream in, MCLibDownProgressDelegate delegate) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
			if (delegate != null) {
				// Progress is the running total, not the chunk size: two full reads report 4096,
				// then 8192.
				delegate.setProgress(bytes.size());
			}
		}
		in.close();
		return bytes.toByteArray();
	}
}
