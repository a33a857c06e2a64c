// Stand-in for the location SDK and the device: reports the last known location of an enabled
// provider (LocationManager), or ERROR_NO_LOCATION.
package com.chaoxing.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

public class LocationHelper {
	public static final int ERROR_NO_LOCATION = 1;

	public interface Listener {
		void onLocationReceived(double latitude, double longitude);

		void onLocateFailed(int errType);
	}

	private final LocationManager manager;
	private final Handler handler = new Handler();
	private Listener listener;

	private LocationHelper(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** A new helper each time: it keeps nothing worth sharing. */
	public static LocationHelper getInstance(Context context) {
		return new LocationHelper(context);
	}

	/** The key is the SDK's. */
	public void register(Listener listener, String key) {
		this.listener = listener;
	}

	public void start() {
	}

	public void stop() {
		listener = null;
	}

	/** Answers later, like the SDK. */
	public void requestLocation() {
		handler.post(new Runnable() {
			public void run() {
				Location found = null;
				try {
					for (String provider : manager.getProviders(true)) {
						Location l = manager.getLastKnownLocation(provider);
						found = l != null ? l : found;
					}
				} catch (SecurityException e) {
					// no permission: no location
				}
				if (listener != null && found != null) {
					listener.onLocationReceived(found.getLatitude(), found.getLongitude());
				} else if (listener != null) {
					listener.onLocateFailed(ERROR_NO_LOCATION);
				}
			}
		});
	}
}
