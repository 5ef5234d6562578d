package net.daum.adam.publisher.impl.mraid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Carries out the page's MRAID commands on its view. */
public class MraidController {

	private final MraidView view;
	private final MraidConstants.PlacementType placementType;

	public MraidController(MraidView view, MraidConstants.PlacementType placementType) {
		this.view = view;
		this.placementType = placementType;
	}

	/** An interstitial finishes the Activity that shows it; an inline view is hidden. */
	public void close() {
		if (placementType == MraidConstants.PlacementType.INTERSTITIAL) {
			((Activity) view.getContext()).finish();
		} else {
			// GONE also gives up the view's space in the layout.
			view.setVisibility(View.GONE);
		}
	}

	public void open(String url) {
		view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
