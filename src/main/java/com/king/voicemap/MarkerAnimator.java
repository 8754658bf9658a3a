/*
 * Runs a one-second ValueAnimator from 0 to 1. On each frame it sets the marker to the
 * interpolator's point for that fraction, between the start and the target.
 */
package com.king.voicemap;

import android.animation.ValueAnimator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Moves a marker to a new position over a short animation, along the interpolator's path.
 */
public class MarkerAnimator {

	private static final long DURATION_MS = 1000;

	public static void animateMarker(final Marker marker, final LatLng target, final SphericalInterpolator interpolator) {
		// Read once, so every frame interpolates from the same origin and not from the previous
		// frame's position.
		final LatLng start = marker.getPosition();
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION_MS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				marker.setPosition(interpolator.interpolate(animation.getAnimatedFraction(), start, target));
			}
		});
		animator.start();
	}
}
