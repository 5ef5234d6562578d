/*
 * Stores the decoded close icon in a static field shared by all instances, volatile since the
 * executor thread writes it; failures only log.
 */
package net.daum.adam.publisher.impl.mraid;

import android.graphics.Bitmap;

import net.daum.adam.publisher.impl.AdCommon;
import net.daum.adam.publisher.impl.cache.AdCacher;

/** Keeps the prefetched close icon. */
public class CloseIconCacheCallback implements AdCacher.Callback {

	static volatile Bitmap closeIcon;

	@Override
	public void onSuccess(Object data) {
		closeIcon = (Bitmap) data;
	}

	@Override
	public void onFailure(Exception e) {
		AdCommon.debug(MraidView.TAG, "[close icon] " + e);
	}
}
