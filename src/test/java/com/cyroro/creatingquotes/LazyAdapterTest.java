/*
 * Checks the image list end to end against a local HTTP server on a free loopback port. One path
 * serves a real PNG and every other path answers 404. The test opens the side menu, waits for both
 * rows to settle, and checks that a cached image is not fetched again until button1 is tapped.
 */
package com.cyroro.creatingquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

public class LazyAdapterTest extends EditorTestBase {

	private HttpServer server;
	/**
	 * Counts requests per path; concurrent because the server thread writes while the test thread
	 * reads.
	 */
	private final ConcurrentHashMap<String, AtomicInteger> requests = new ConcurrentHashMap<>();

	@After
	public void stopServer() {
		server.stop(0);
	}

	private int requests(String path) {
		AtomicInteger count = requests.get(path);
		return count == null ? 0 : count.get();
	}

	private void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds, running the main looper each time so
		// posted bitmaps reach their views.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void rowsShowServedImagesAndRefreshFetchesAgain() throws Exception {
		final byte[] image = Files.readAllBytes(Paths.get("res/drawable/rob.png"));
		// Port 0 lets the system pick a free port, read back when building base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
			boolean found = path.equals("/a.png");
			// Length -1 means no body, so the missing row's download fails.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? image.length : -1);
			if (found) {
				exchange.getResponseBody().write(image);
			}
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// A new adapter so the rows fetch from this server.
		activity.adapter = new LazyAdapter(activity, new String[] {base + "/a.png", base + "/missing.png"});
		activity.list.setAdapter(activity.adapter);

		click(R.id.side_menu);
		idle();
		final ImageView served = (ImageView) activity.list.getChildAt(0);
		final ImageView missing = (ImageView) activity.list.getChildAt(1);
		// Also waits for the missing row's request, so its placeholder is checked after its fetch
		// has begun.
		await(() -> served.getDrawable() instanceof BitmapDrawable && requests("/missing.png") > 0);
		assertTrue(missing.getDrawable() instanceof ColorDrawable);

		// Shown again from the cache, the image is not fetched; after button1 it is.
		final int fetched = requests("/a.png");
		// Rebinding the rows is served from the cache, so the request count stays put.
		activity.adapter.notifyDataSetChanged();
		idle();
		assertEquals(fetched, requests("/a.png"));
		click(R.id.button1);
		idle();
		await(() -> requests("/a.png") > fetched && served.getDrawable() instanceof BitmapDrawable);
	}
}
