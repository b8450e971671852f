/*
 * Singleton that locates the device for the nearby-books screens and keeps the last fix as text.
 * Locating runs from setHandler (or startLocation) until the first fix, when the listener stores
 * the position, removes its own updates and messages the handler. getPosition can be read at any
 * time and returns the empty string until a fix arrives. getCellInfo stands apart and reads the
 * serving cell from the telephony service.
 */
package com.torbedor.iReader.lbs;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.torbedor.iReader.app.AppUtil;

/**
 * The reader's position from Android's LocationManager (GPS and network). setHandler starts
 * locating for a screen, which gets message 4004 on a fix; the position is "lat,lon,accuracy".
 */
public final class LbsLocationManager {
	private static LbsLocationManager instance;
	private final LocationManager manager = (LocationManager) AppUtil.getAppContext().getSystemService(Context.LOCATION_SERVICE);
	/**
	 * One listener serves both providers, so a single removeUpdates call stops all of them.
	 */
	private final LbsLocationListener listener = new LbsLocationListener(this);
	private String position = "";
	Handler handler;

	public static synchronized LbsLocationManager getInstance() {
		if (instance == null)
			instance = new LbsLocationManager();
		return instance;
	}

	public boolean isLocationEnabled() {
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** Null only forgets the screen. */
	public void setHandler(Handler handler) {
		this.handler = handler;
		if (handler != null)
			startLocation();
	}

	public void startLocation() {
		try {
			// Asks for updates at most once a second with no minimum distance, delivered on the
			// main thread; a disabled provider is skipped, and a SecurityException leaves locating
			// off.
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
				if (manager.isProviderEnabled(provider))
					manager.requestLocationUpdates(provider, 1000L, 0f, listener, Looper.getMainLooper());
		} catch (SecurityException e) {
		}
	}

	public void stopLocation() {
		manager.removeUpdates(listener);
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(double latitude, double longitude, double accuracy) {
		position = latitude + "," + longitude + "," + accuracy;
	}

	/** "mccmnc[,lac,cid]" of the serving cell. */
	public static String getCellInfo() {
		TelephonyManager tm = (TelephonyManager) AppUtil.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		String cell = tm.getNetworkOperator();
		try {
			CellLocation location = tm.getCellLocation();
			if (location instanceof GsmCellLocation)
				cell += "," + ((GsmCellLocation) location).getLac() + "," + ((GsmCellLocation) location).getCid();
		} catch (SecurityException e) {
		}
		return cell;
	}
}
