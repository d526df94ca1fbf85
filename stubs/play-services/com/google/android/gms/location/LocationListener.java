// Stand-in for Google Play services' location LocationListener (a service of the device, not
// served by any registry here).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
