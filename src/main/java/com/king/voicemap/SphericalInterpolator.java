package com.king.voicemap;

import com.google.android.gms.maps.model.LatLng;

import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

/**
 * Interpolator to follow a great-circle arc between two points.
 */
public interface SphericalInterpolator {

    /**
     * @param progress   the fraction between the two points
     * @param startValue the start value to use
     * @param endValue   the end value to use
     * @return a value in between the endpoints from start for the given progress (0 <= progress <= 1).
     */
    LatLng interpolate(float progress, LatLng startValue,
                              LatLng endValue);

    /**
     * Implementation
     */
    class SphericalInterpolatorImpl implements SphericalInterpolator {

	/**
	 * Haversine form of the central angle, in radians. theta is latitude and phi is longitude,
	 * both in radians.
	 */
	private double centralAngle(final double theta1, final double phi1, final double theta2, final double phi2) {
	    return 2
		    * asin(sqrt(pow(sin((theta1 - theta2) / 2), 2) + cos(theta1) * cos(theta2)
			    * pow(sin((phi1 - phi2) / 2), 2)));
	}

	@Override
	public LatLng interpolate(final float f, final LatLng from, final LatLng to) {
	    final double fromLat = toRadians(from.latitude);
	    final double fromLng = toRadians(from.longitude);
	    final double toLat = toRadians(to.latitude);
	    final double toLng = toRadians(to.longitude);

	    final double cosFromLat = cos(fromLat);
	    final double cosToLat = cos(toLat);

	    // Computes Spherical interpolation coefficients.
	    final double angle = centralAngle(fromLat, fromLng, toLat, toLng);
	    final double sinAngle = sin(angle);
	    // For nearly identical points, or exactly antipodal ones, sin is close to 0 and the
	    // division below would blow up. The start point is returned instead.
	    if (sinAngle < 1E-6) {
		return from;
	    }
	    // Slerp weights: at f=0, a=1 and b=0; at f=1, a=0 and b=1. For a 90° arc at f=0.5, both
	    // are about 0.707.
	    final double a = sin((1 - f) * angle) / sinAngle;
	    final double b = sin(f * angle) / sinAngle;

	    // Converts from polar to vector and interpolate.
	    final double x = a * cosFromLat * cos(fromLng) + b * cosToLat * cos(toLng);
	    final double y = a * cosFromLat * sin(fromLng) + b * cosToLat * sin(toLng);
	    final double z = a * sin(fromLat) + b * sin(toLat);

	    // Converts interpolated vector back to polar.
	    final double lat = atan2(z, sqrt(x * x + y * y));
	    // atan2 keeps the longitude in the range -180 to 180, so arcs across the antimeridian wrap
	    // correctly.
	    final double lng = atan2(y, x);
	    return new LatLng(toDegrees(lat), toDegrees(lng));
	}
    }
}
