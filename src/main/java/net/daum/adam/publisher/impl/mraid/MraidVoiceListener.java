package net.daum.adam.publisher.impl.mraid;

import java.util.concurrent.atomic.AtomicBoolean;

import net.daum.adam.publisher.impl.AdCommon;

/** Ends a view's voice recognition: results go to its page, and the next call starts again. */
public class MraidVoiceListener implements VoiceRecognizer.Listener {

	private final MraidView view;

	public MraidVoiceListener(MraidView view) {
		this.view = view;
	}

	@Override
	public void onResults(String[] results) {
		// Clears the flag before the page gets the results, so the next start is allowed.
		ended();
		view.fireVoiceEvent(results);
	}

	@Override
	public void onError(int error) {
		ended();
		AdCommon.debug(MraidView.TAG, "[voice] error " + error);
	}

	private void ended() {
		// destroy() drops the flag while recognition may still be ending
		AtomicBoolean running = view.speechRunning;
		// Read once into a local, so a null set by destroy() cannot land between the check and the
		// set.
		if (running != null) {
			running.set(false);
		}
	}
}
