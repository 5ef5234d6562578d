/*
 * Placement kinds: MraidController finishes the Activity for INTERSTITIAL and hides INLINE views.
 */
package net.daum.adam.publisher.impl.mraid;

public class MraidConstants {

	public enum PlacementType {
		INLINE, INTERSTITIAL
	}
}
