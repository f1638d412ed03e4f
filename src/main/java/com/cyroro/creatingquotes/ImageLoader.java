/*
 * Downloads bitmaps for image views off the UI thread and caches them by URL. displayImage shows a
 * cached bitmap at once; otherwise it shows a grey placeholder and hands download to a pool of
 * three threads. A finished bitmap goes into the shared map from the worker thread. A Handler on
 * the main looper then puts it in the view, since only the UI thread may touch views. The tag set
 * first decides whether a late bitmap still belongs to the view.
 */
package com.cyroro.creatingquotes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL over HTTP on background threads and keeps them in a memory cache. A view
 * shows a grey placeholder until its image arrives, and keeps it when the image can't be had.
 */
public class ImageLoader {

	/**
	 * Synchronized because pool threads put while the UI thread gets; nothing is removed except by
	 * clearCache.
	 */
	private Map<String, Bitmap> cache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Shows the image at url in imageView. The view's tag holds the URL it wants, so a recycled
	 * row only takes the image of its latest URL.
	 */
	public void displayImage(final String url, final ImageView imageView) {
		// Set before any early return, so a cache hit also claims the view for this URL and a
		// slower earlier download can't overwrite it.
		imageView.setTag(url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
		executor.submit(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed or undecodable download caches nothing, so the next display of this URL
				// tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			// Ten-second limits, so a stalled server can't hold a pool thread indefinitely.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.w("ImageLoader", "can't load " + url + ": " + e);
			return null;
		}
	}

	/**
	 * Empties the cache, so every image is fetched again the next time it is shown.
	 */
	public void clearCache() {
		cache.clear();
	}
}
