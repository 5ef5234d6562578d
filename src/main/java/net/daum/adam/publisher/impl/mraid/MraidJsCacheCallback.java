/*
 * Stores the downloaded MRAID script in a static, volatile field written from the executor thread;
 * a failure only logs and keeps the earlier script.
 */
package net.daum.adam.publisher.impl.mraid;

import net.daum.adam.publisher.impl.AdCommon;
import net.daum.adam.publisher.impl.cache.AdCacher;

/** Keeps the prefetched MRAID script. */
public class MraidJsCacheCallback implements AdCacher.Callback {

	static volatile String mraidJs;

	@Override
	public void onSuccess(Object data) {
		mraidJs = (String) data;
	}

	@Override
	public void onFailure(Exception e) {
		AdCommon.debug(MraidView.TAG, "[mraid.js] " + e);
	}
}
