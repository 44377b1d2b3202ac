package com.alviro.sdk;

import static java.lang.Math.abs;
import static java.lang.System.currentTimeMillis;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * A class that helps find a location reasonable for advertisement targeting.
 */
class LocationProvider {
	
	// Public methods and fields ----------------------------------------------
	
	public LocationProvider(Context context) {
		// Fine permission implies coarse, so the network fallback also works when only fine
		// permission is granted.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			hasFineLocationPermission = true;
			hasCoarseLocationPermission = true;
		} else if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			hasCoarseLocationPermission = true;
		}
		
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	/**
	 * Get the last location best suitable for advertising needs.
	 * 
	 * @return the last location.
	 */
	public Location getLocation() {
		// A missing manager is logged but does not stop the method. The checks below then make it
		// return null.
		if (locationManager == null) {
			if (Logger.isLoggable(Log.ASSERT)) {
				Logger.wtf(LocationProvider.class, "Location manager should be initialized.");
			}
		}
		
		Location location = null;
		
		// GPS is preferred. The network provider is asked only when GPS gave nothing acceptable.
		if (locationManager != null && hasFineLocationPermission && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			
			Location fineLocatoon = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			
			// A fix is kept only if it reports an accuracy under MINIMAL_ACCURACY (metres) and is
			// within two minutes of now. abs also accepts fix times slightly in the future.
			if (fineLocatoon != null && fineLocatoon.hasAccuracy() && fineLocatoon.getAccuracy() < MINIMAL_ACCURACY
					&& abs(currentTimeMillis() - fineLocatoon.getTime()) < MINIMAL_TIME_FROM_FIX) {
				location = fineLocatoon;
			}
		}
		
		if (location == null && locationManager != null && hasCoarseLocationPermission && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			Location coarseLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
			if (coarseLocation != null && coarseLocation.hasAccuracy() && coarseLocation.getAccuracy() < MINIMAL_ACCURACY
					&& abs(currentTimeMillis() - coarseLocation.getTime()) < MINIMAL_TIME_FROM_FIX) {
				location = coarseLocation;
			}
		}
		
		// Returns null when neither provider has a fix that qualifies.
		return location;
	}
	
	// Private fields ---------------------------------------------------------
	
	private static final float MINIMAL_ACCURACY = 100.0f;
	/**
	 * 2 * 60 * 1000 = 120000 ms, which is two minutes. It is compared against currentTimeMillis
	 * differences.
	 */
	private static final long MINIMAL_TIME_FROM_FIX = 2 * 60 * 1000;
	
	/** An instance of LocationManager. */
	private LocationManager locationManager = null;
	
	/** A flag indicating whether the fine location permission is granted. */
	private boolean hasFineLocationPermission = false;
	
	/** A flag indicating whether the coarse location permission is granted. */
	private boolean hasCoarseLocationPermission = false;
}
