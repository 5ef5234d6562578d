/*
 * Downloads an ad resource off the calling thread and turns it into a UTF-8 script string or a
 * decoded Bitmap. Each prefetch call queues one task on the executor. fetch reads the whole body
 * with 10-second connect and read timeouts. The task then converts the bytes and reports once to
 * the callback, on the executor's thread rather than the caller's.
 */
package net.daum.adam.publisher.impl.cache;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

/** Fetches ad resources in the background and hands each result, or its failure, to a callback. */
public class AdCacher {

	public interface Callback {
		/** The script text (String) or the decoded image (Bitmap). */
		void onSuccess(Object data);

		void onFailure(Exception e);
	}

	private static final int TIMEOUT_MS = 10000;

	private final Callback callback;
	private final Executor executor;

	/** @param executor runs the fetch; null for the shared background pool */
	public AdCacher(Callback callback, Executor executor) {
		this.callback = callback;
		this.executor = executor != null ? executor : AsyncTask.THREAD_POOL_EXECUTOR;
	}

	public void prefetchMraidJsData(String url) {
		prefetch(url, false);
	}

	public void prefetchMraidVideoCloseIconData(String url) {
		prefetch(url, true);
	}

	private void prefetch(final String url, final boolean image) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Object data;
				try {
					byte[] bytes = fetch(url);
					if (image) {
						data = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						// decodeByteArray returns null for bytes it cannot decode; throwing here
						// routes that to onFailure, so onSuccess never gets a null image.
						if (data == null) {
							throw new IOException("not an image: " + url);
						}
					} else {
						data = new String(bytes, "UTF-8");
					}
				} catch (Exception e) {
					callback.onFailure(e);
					return;
				}
				// This call sits outside the try, so an exception thrown by onSuccess is not
				// reported as a fetch failure.
				callback.onSuccess(data);
			}
		});
	}

	private static byte[] fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		try {
			// For an error status such as 404, getInputStream throws, so the body is never read
			// and the task reports onFailure.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
