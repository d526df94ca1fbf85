/*
 * Holds the server base URL in a static field that both comment tasks read, and checks whether
 * Wi-Fi or mobile data is connected through the context passed to the constructor.
 */
package com.bribevan.autobeesyfeen;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GlobalVars extends Application {
	/**
	 * Static, so each new GlobalVars replaces the context that every instance uses.
	 */
	static Context context;
	private static String IP = "http://www.bus-service.example/mobileservice/";

    public GlobalVars(Context ctx) {
         this.context = ctx;
    }
	
	
	/**
	 * Returns true only when Wi-Fi or mobile is both available and fully connected. A network that
	 * is still connecting counts as offline.
	 */
	public boolean CheckInternetConnection() {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// a device may lack either network type, in which case its info is null
		if ((wifi != null && wifi.isAvailable() && wifi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)
				|| (mobile != null && mobile.isAvailable() && mobile.getDetailedState() == NetworkInfo.DetailedState.CONNECTED))
			return true;
		else
			return false;
	}
	
	
	public static String getIP()
	{
		return IP;
	}

	/**
	 * Changes the base for all later requests, since getIP reads the same static field.
	 */
	public static void setIP(String ip)
	{
		IP = ip;
	}

}
