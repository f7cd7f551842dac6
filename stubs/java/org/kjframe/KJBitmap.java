// The project's working replacement of KJFrame's org.kjframe.KJBitmap: loads an image from its
// URL on a background thread and shows it in an ImageView on the main thread, with a small
// in-memory cache. A failed load leaves the view as it is.
package org.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KJBitmap {
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService pool = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "KJBitmap");
		t.setDaemon(true);
		return t;
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最后要显示的 url（列表复用的 view 只显示最后一次请求的图） */
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	public void display(ImageView imageView, String url) {
		pending.put(imageView, url);
		Bitmap cached = url == null ? null : cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		pool.execute(() -> {
			Bitmap bmp = load(url);
			if (bmp == null) {
				return;
			}
			cache.put(url, bmp);
			mainHandler.post(() -> {
				if (url.equals(pending.get(imageView))) {
					imageView.setImageBitmap(bmp);
				}
			});
		});
	}

	/** 广告图、职业图标 */
	public void displayAd(ImageView imageView, String url) {
		display(imageView, url);
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try (InputStream in = conn.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
