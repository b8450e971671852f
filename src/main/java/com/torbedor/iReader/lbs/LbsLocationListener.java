/*
 * Receives LocationManager updates for LbsLocationManager and acts only on a fix; provider status
 * changes are ignored.
 */
package com.torbedor.iReader.lbs;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/** A fix ends the locating and tells the waiting screen (message 4004). */
final class LbsLocationListener implements LocationListener {
	final LbsLocationManager owner;

	LbsLocationListener(LbsLocationManager owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationChanged(Location location) {
		owner.setPosition(location.getLatitude(), location.getLongitude(), location.getAccuracy());
		// Removing updates right away keeps one position per locating run, until setHandler starts
		// another.
		owner.stopLocation();
		// The screen may have been forgotten through setHandler(null) before the fix came.
		if (owner.handler != null)
			owner.handler.sendEmptyMessage(4004);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
