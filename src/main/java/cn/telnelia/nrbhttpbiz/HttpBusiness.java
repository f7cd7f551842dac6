/*
 * Sends HTTP requests on a pool of three daemon threads and delivers each result to a
 * RequestCallBack on the main thread. Every public entry point goes through send, and they differ
 * only in method (POST or PUT) and body form (JSON text or URL-encoded fields); postHttp2 and
 * postHttp3 behave the same. The request code comes back as uid, so one callback can tell requests
 * apart.
 */
package cn.telnelia.nrbhttpbiz;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.kjframe.http.HttpParams;

/**
 * 网络请求：后台线程发送，回调在主线程。
 * 系统属性 nrb.server（如 http://127.0.0.1:8080）设置时，请求发往该服务器，保留原URL的路径和参数。
 */
public class HttpBusiness {

	public interface RequestCallBack {
		void onFailure(int uid, int errorNo, String strMsg);

		void onSuccess(int uid, String returnStr);
	}

	private static final int TIMEOUT = 15 * 1000;

	/**
	 * Daemon threads do not keep the process alive; at most three requests run at once and the
	 * rest wait in the queue.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "nrb-http");
		t.setDaemon(true);
		return t;
	});

	/** JSON请求体 POST */
	public static void postHttp(int requestCode, String url, HttpParams p, RequestCallBack cb) {
		send(requestCode, "POST", url, p, true, cb);
	}

	/** 表单 POST */
	public static void postHttp2(int requestCode, String url, HttpParams p, RequestCallBack cb) {
		send(requestCode, "POST", url, p, false, cb);
	}

	/** 表单 POST（删除、撤销、接单等操作） */
	public static void postHttp3(int requestCode, String url, HttpParams p, RequestCallBack cb) {
		send(requestCode, "POST", url, p, false, cb);
	}

	/** JSON请求体 PUT */
	public static void putHttp(int requestCode, String url, HttpParams p, RequestCallBack cb) {
		send(requestCode, "PUT", url, p, true, cb);
	}

	/** 设置了 nrb.server 时，url 换到该服务器上（保留路径和参数），否则原样返回；网页界面也用它。 */
	public static String serverUrl(String url) {
		String server = System.getProperty("nrb.server");
		try {
			// getFile keeps the path and query but drops the host and fragment. With nrb.server
			// set, a target whose path is /api/x?id=1 becomes the server value followed by
			// /api/x?id=1. A URL that does not parse is returned unchanged.
			return server == null || server.isEmpty() ? url : server + new URL(url).getFile();
		} catch (MalformedURLException e) {
			return url;
		}
	}

	private static void send(final int uid, final String method, final String url, final HttpParams p,
			final boolean json, final RequestCallBack cb) {
		POOL.execute(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setRequestMethod(method);
				conn.setDoOutput(true);
				// Headers from HttpParams are set first, so the Content-Type set below replaces
				// any Content-Type among them.
				for (Map.Entry<String, String> h : p.getHeaders().entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
				String body;
				if (json) {
					conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					body = p.getJsonParams();
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					StringBuilder sb = new StringBuilder();
					for (Map.Entry<String, String> e : p.getUrlParams().entrySet()) {
						if (sb.length() > 0) {
							sb.append('&');
						}
						sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
					}
					body = sb.toString();
				}
				OutputStream out = conn.getOutputStream();
				out.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
				out.close();
				int status = conn.getResponseCode();
				// A status of 400 or above reads the error stream, which may be null; read turns
				// null into an empty string.
				String reply = read(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
				conn.disconnect();
				if (status >= 400) {
					post(() -> cb.onFailure(uid, status, reply));
				} else {
					post(() -> cb.onSuccess(uid, reply));
				}
			} catch (SocketTimeoutException e) {
				// A timeout is reported as status 408 and any other I/O error as -1, each with the
				// exception text.
				post(() -> cb.onFailure(uid, 408, e.toString()));
			} catch (IOException e) {
				post(() -> cb.onFailure(uid, -1, e.toString()));
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		// The bytes are collected first and decoded once, so a multi-byte UTF-8 character split
		// across two 4096-byte reads stays intact.
		return bos.toString("UTF-8");
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
