package net.daum.adam.publisher.impl.mraid;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;

/** A script-enabled web view that hands the page's {@code mraid:} links to {@link #handleCommand(URI)}. */
public abstract class BaseWebView extends WebView {

	protected Object viewController;

	protected BaseWebView(Context context, boolean isInterstitial) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any other link returns false and loads normally in this view.
				if (!url.startsWith("mraid:")) {
					return false;
				}
				handleCommand(URI.create(url));
				return true;
			}
		});
		// Runs from the constructor, before subclass field initializers; implementations must not
		// rely on their own fields being set yet.
		createViewController(isInterstitial);
	}

	/** Runs the script in the page. */
	public void injectJavaScript(String text) {
		// The script's result is discarded.
		evaluateJavascript(text, null);
	}

	protected abstract Object getViewController();

	protected abstract void createViewController(boolean isInterstitial);

	protected abstract void handleCommand(URI uri);
}
