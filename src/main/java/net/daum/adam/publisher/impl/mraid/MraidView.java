/*
 * Hosts an ad web page and links it to native MRAID handling. Script injection reaches the page
 * only while MRAID mode is on. Command URIs from the page become a host command plus a JSON object
 * of query parameters, which MraidCommands runs against the controller. One method toggles voice
 * recognition, and results are pushed back to the page as a JSON array.
 */
package net.daum.adam.publisher.impl.mraid;

import android.content.Context;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.daum.adam.publisher.impl.AdCommon;
import net.daum.adam.publisher.impl.AdContext;
import net.daum.adam.publisher.impl.cache.AdCacher;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MraidView extends BaseWebView {
	static final String TAG = MraidView.class.getSimpleName();

	private boolean mraidMode = false;
	private VoiceRecognizer speechRecognizer = null;
	AtomicBoolean speechRunning = new AtomicBoolean(false);
	private VoiceRecognizer.Listener listener = new MraidVoiceListener(this);

	static {
		// MRAID 스크립트와 닫기 아이콘을 미리 받아 둡니다.
		new AdCacher(new MraidJsCacheCallback(), null).prefetchMraidJsData("https://m1.daumcdn.net/adtc/js/mraid_v2.0.js");
		new AdCacher(new CloseIconCacheCallback(), null)
				.prefetchMraidVideoCloseIconData("https://m1.daumcdn.net/image.bizshop/ui/adquest/m/rm_x_and_v1.png");
	}

	public MraidView(Context context) {
		this(context, false);
	}

	public MraidView(Context context, boolean isInterstitial) {
		super(context, isInterstitial);
	}

	@Override
	public void injectJavaScript(String text) {
		// Injection failures are logged and swallowed, so callers such as fireVoiceEvent never see
		// them.
		try {
			if (isMraidMode()) {
				super.injectJavaScript(text);
			}
		} catch (Exception e) {
			AdCommon.debug(TAG, e.toString());
		}
	}

	@Override
	protected MraidController getViewController() {
		return (MraidController) viewController;
	}

	@Override
	protected void createViewController(boolean isInterstitial) {
		// The constructor flag picks the placement, so the one-argument constructor gives INLINE.
		viewController = new MraidController(this,
				isInterstitial ? MraidConstants.PlacementType.INTERSTITIAL : MraidConstants.PlacementType.INLINE);
	}

	@Override
	public void destroy() {
		super.destroy();
		if (speechRecognizer != null) {
			speechRecognizer.stop();
		}
		speechRecognizer = null;
		speechRunning = null;
	}

	@Override
	protected void handleCommand(URI uri) {
		final String command = uri.getHost();
		final List<NameValuePair> params = URLEncodedUtils.parse(uri, "UTF-8");
		JSONObject jsonObject = new JSONObject();
		try {
			for (NameValuePair p : params) {
				jsonObject.put(p.getName(), p.getValue());
			}
		} catch (JSONException e) {
			// Error Ignored
		}

		// A URI without a host runs no command.
		if (command != null) {
			MraidCommands.execute(command, jsonObject, getViewController());
		}
	}

	public boolean isMraidMode() {
		return mraidMode;
	}

	public void setMraidMode(boolean flag) {
		this.mraidMode = flag;
	}

	/**
	 * 음성 인식: 실행 중이면 중지하고, 아니면 시작합니다.
	 *
	 * @return 인식을 시작했으면 true
	 */
	public boolean runSpeechRecognizer() {
		if (speechRecognizer == null) {
			speechRecognizer = new VoiceRecognizer(getContext());
			speechRecognizer.configure(AdContext.Env.getVoiceConfig(getContext()));
		}

		// A second call while running only asks the recognizer to stop and returns false.
		if (speechRunning.get()) {
			speechRecognizer.stop();
		} else {
			// The flag is set before start so a throwing start can reset it, making the method
			// return false.
			speechRunning.set(true);
			try {
				speechRecognizer.start(listener);
			} catch (Exception e) {
				speechRunning.set(false);
				AdCommon.debug(TAG, "[runSpeechRecognizer] " + e.toString());
			}
			return speechRunning.get();
		}
		return false;
	}

	public void fireVoiceEvent(String[] results) {
		List<String> list = new ArrayList<String>();
		Collections.addAll(list, results);
		// For example, ["a","b"] becomes window.mraidbridge.fireVoiceEvent(["a","b"]);
		injectJavaScript("window.mraidbridge.fireVoiceEvent(" + new JSONArray(list) + ");");
	}
}
