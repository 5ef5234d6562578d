package net.daum.adam.publisher.impl.mraid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/** Speech recognition over {@link SpeechRecognizer}, reporting to a {@link Listener}. */
public class VoiceRecognizer {

	public interface Listener {
		/** Recognition ended with these texts, best first. */
		void onResults(String[] results);

		/** Recognition ended with a {@link SpeechRecognizer} error code. */
		void onError(int error);
	}

	private final Context context;
	/**
	 * Null until configure is called; start passes it straight to startListening.
	 */
	private Intent config;
	private SpeechRecognizer recognizer;

	public VoiceRecognizer(Context context) {
		this.context = context;
	}

	/** @param config the recognizer intent, from AdContext.Env.getVoiceConfig */
	public void configure(Intent config) {
		this.config = config;
	}

	public void start(final Listener listener) {
		// Created once and reused by every later start.
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createSpeechRecognizer(context);
		}
		// Replaced on each start, so recognition ends only through the latest listener.
		recognizer.setRecognitionListener(new RecognitionListener() {
			@Override
			public void onResults(Bundle bundle) {
				ArrayList<String> texts = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				// A missing result list becomes an empty array; the listener never receives null.
				listener.onResults(texts == null ? new String[0] : texts.toArray(new String[0]));
			}

			@Override
			public void onError(int error) {
				listener.onError(error);
			}

			@Override
			public void onReadyForSpeech(Bundle params) {
			}

			@Override
			public void onBeginningOfSpeech() {
			}

			@Override
			public void onRmsChanged(float rmsdB) {
			}

			@Override
			public void onBufferReceived(byte[] buffer) {
			}

			@Override
			public void onEndOfSpeech() {
			}

			@Override
			public void onPartialResults(Bundle partialResults) {
			}

			@Override
			public void onEvent(int eventType, Bundle params) {
			}
		});
		// SpeechRecognizer must be used from the main thread, so start and stop must be called
		// there too.
		recognizer.startListening(config);
	}

	/** Stops listening; recognition still ends through the listener. */
	public void stop() {
		if (recognizer != null) {
			recognizer.stopListening();
		}
	}
}
