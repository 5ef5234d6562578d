/*
 * Exercises MraidView by feeding URLs to its WebViewClient as if the page had navigated. It then
 * checks the started Intent, the visibility, the finishing state and the evaluated script. The
 * speech tests drive Robolectric's shadow recognizer and the main looper. They check that
 * runSpeechRecognizer toggles recognition and that results reach the page.
 */
package net.daum.adam.publisher.impl.mraid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

/** MraidView shown in an Activity, its page's navigation driven through the view's own WebViewClient. */
@RunWith(RobolectricTestRunner.class)
public class MraidViewTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private MraidView show(boolean interstitial) {
		// The two-argument constructor makes an interstitial; the one-argument form is inline, as
		// the close test shows.
		MraidView view = interstitial ? new MraidView(activity, true) : new MraidView(activity);
		activity.setContentView(view);
		return view;
	}

	/** The page follows a link: true when the view consumed it. */
	private static boolean follow(MraidView view, String url) {
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	@Test
	public void openStartsViewIntentForDecodedUrl() {
		MraidView view = show(false);
		// The url parameter is percent-encoded; the started Intent carries it decoded.
		assertTrue(follow(view, "mraid://open?url=http%3A%2F%2Fexample.com%2Fa%3Fb%3D1"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://example.com/a?b=1", started.getDataString());
	}

	@Test
	public void closeHidesInlineAndFinishesInterstitial() {
		MraidView inline = show(false);
		assertTrue(follow(inline, "mraid://close"));
		assertEquals(View.GONE, inline.getVisibility());
		assertFalse(activity.isFinishing());

		// A second view replaces the content in the same activity; closing it as an interstitial
		// finishes that activity.
		assertTrue(follow(show(true), "mraid://close"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unknownOrHostlessCommandChangesNothingAndOtherLinksLoad() {
		MraidView view = show(true);
		// expand is not a supported command and mraid:close has no host, yet both links are
		// consumed and nothing happens.
		assertTrue(follow(view, "mraid://expand?url=http%3A%2F%2Fexample.com"));
		assertTrue(follow(view, "mraid:close"));
		assertEquals(View.VISIBLE, view.getVisibility());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Links outside the mraid scheme return false, so the WebView loads them itself.
		assertFalse(follow(view, "http://example.com/"));
	}

	@Test
	public void scriptReachesPageOnlyInMraidMode() {
		MraidView view = show(false);
		view.injectJavaScript("a()");
		// Before setMraidMode(true), injected script is not evaluated.
		assertNull(shadowOf(view).getLastEvaluatedJavascript());
		view.setMraidMode(true);
		view.injectJavaScript("b()");
		assertEquals("b()", shadowOf(view).getLastEvaluatedJavascript());
	}

	/** True when the recognizer (SDK 35: a proxy over SpeechRecognizerImpl) has a stop queued for its service. */
	private static boolean stopQueued(SpeechRecognizer recognizer) {
		Object impl = ReflectionHelpers.getField(recognizer, "mDelegate");
		Handler handler = ReflectionHelpers.getField(impl, "mHandler");
		// Reaches into internal SDK fields, so this depends on the recognizer's internal layout.
		return handler.hasMessages(2 /* SpeechRecognizerImpl.MSG_STOP */);
	}

	@Test
	public void speechStartsTogglesAndSendsResultsToPage() {
		MraidView view = show(false);
		view.setMraidMode(true);
		assertTrue(view.runSpeechRecognizer());
		// Idling the main looper lets the recognizer process the queued start before its intent is
		// read.
		shadowOf(getMainLooper()).idle();
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		Intent config = shadowOf(recognizer).getLastRecognizerIntent();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, config.getAction());
		assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM,
				config.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
		assertEquals(activity.getPackageName(), config.getStringExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE));

		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("a", "say \"hi\"")));
		shadowOf(recognizer).triggerOnResults(results);
		// Results become a JSON array of strings with inner quotes escaped, passed to
		// fireVoiceEvent.
		assertEquals("window.mraidbridge.fireVoiceEvent([\"a\",\"say \\\"hi\\\"\"]);",
				shadowOf(view).getLastEvaluatedJavascript());

		// After results, recognition has ended, so this call starts it again (true) without
		// queuing a stop. The next call, made while running, queues a stop and returns false.
		assertTrue(view.runSpeechRecognizer());
		assertFalse(stopQueued(recognizer));
		assertFalse(view.runSpeechRecognizer());
		assertTrue(stopQueued(recognizer));
		shadowOf(getMainLooper()).idle();
		shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		// The error ends recognition, so the following call starts it again.
		assertTrue(view.runSpeechRecognizer());
	}

	@Test
	public void destroyStopsRecognitionAndReleasesView() {
		MraidView view = show(false);
		assertTrue(view.runSpeechRecognizer());
		shadowOf(getMainLooper()).idle();
		// destroy stops running recognition and destroys the web view.
		view.destroy();
		assertTrue(stopQueued(ShadowSpeechRecognizer.getLatestSpeechRecognizer()));
		assertTrue(shadowOf(view).wasDestroyCalled());
	}
}
