/*
 * Serves a script and an icon from a loopback HttpServer. It checks that unknown paths leave both
 * static caches empty and that served paths fill them. Callbacks run on AdCacher's background
 * pool, so the assertions wait by polling.
 */
package net.daum.adam.publisher.impl.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import net.daum.adam.publisher.impl.cache.AdCacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** MraidView's prefetch callbacks, fed by AdCacher from an HTTP server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AdCacherTest {

	/**
	 * Polls every 20 ms for up to 10 seconds; false means the condition never held in time.
	 */
	private static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	private static boolean logged(String text) {
		return ShadowLog.getLogsForTag(MraidView.TAG).stream().anyMatch(item -> item.msg.contains(text));
	}

	@Test
	public void prefetchKeepsScriptAndIconAndA404KeepsNothing() throws Exception {
		byte[] icon = Files.readAllBytes(Paths.get("res/drawable/appicon.png"));
		// Port 0 lets the system pick a free port, read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/mraid.js", exchange -> {
			// A length of 0 sends the body chunked, so the script arrives without a declared
			// length.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("window.mraid = {};".getBytes("UTF-8"));
			exchange.close();
		});
		server.createContext("/close.png", exchange -> {
			exchange.sendResponseHeaders(200, icon.length);
			exchange.getResponseBody().write(icon);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// No context matches these paths, so the server answers 404 and each callback only
			// logs an error naming the URL.
			new AdCacher(new MraidJsCacheCallback(), null).prefetchMraidJsData(base + "/none.js");
			new AdCacher(new CloseIconCacheCallback(), null).prefetchMraidVideoCloseIconData(base + "/none.png");
			assertTrue(await(() -> logged("/none.js") && logged("/none.png")));
			// The caches are static, and these checks assume nothing earlier filled them.
			assertNull(MraidJsCacheCallback.mraidJs);
			assertNull(CloseIconCacheCallback.closeIcon);

			new AdCacher(new MraidJsCacheCallback(), null).prefetchMraidJsData(base + "/mraid.js");
			new AdCacher(new CloseIconCacheCallback(), null).prefetchMraidVideoCloseIconData(base + "/close.png");
			assertTrue(await(() -> MraidJsCacheCallback.mraidJs != null && CloseIconCacheCallback.closeIcon != null));
			assertEquals("window.mraid = {};", MraidJsCacheCallback.mraidJs);
			// 48 is the width of res/drawable/appicon.png as decoded here.
			assertEquals(48, CloseIconCacheCallback.closeIcon.getWidth());
		} finally {
			server.stop(0);
		}
	}
}
