package net.daum.adam.publisher.impl;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

public class AdContext {

	public static class Env {

		/** The recognizer intent for this app: free-form speech, reported to the calling package. */
		public static Intent getVoiceConfig(Context context) {
			// A new intent on each call, so a caller may add extras to its copy without affecting
			// other callers.
			return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
					.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
					.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
		}
	}
}
