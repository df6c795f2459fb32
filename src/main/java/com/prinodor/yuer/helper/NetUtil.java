/*
 * Static network helpers with no shared state. They find a non-loopback local address, test
 * whether a TCP port can be bound, and ask the Android connectivity service whether a network,
 * Wi-Fi, or an unroamed UMTS data link is up.
 */
package com.prinodor.yuer.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

public final class NetUtil {

    /**
     * Returns the first non-loopback address found, in interface enumeration order, so it may be
     * IPv6 rather than IPv4; returns null if every address is loopback or the interfaces cannot be
     * listed.
     */
    public static String getLocalIpAddress() {
	try {
	    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
		NetworkInterface intf = en.nextElement();
		for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
		    InetAddress inetAddress = enumIpAddr.nextElement();
		    if (!inetAddress.isLoopbackAddress()) {
			return inetAddress.getHostAddress();
		    }
		}
	    }
	} catch (SocketException ex) {
	    Log.e("NetUtil", ex.toString());
	}
	return null;
    }

    /**
     * Binds a fresh socket and closes it in the finally block, so the probe never holds the port;
     * a failed bind, such as a port in use, surfaces as an IOException.
     */
    private static void bindSocket(String aHost, int aPort) throws IOException {
	Socket s = new Socket();
	try {
	    s.bind(new InetSocketAddress(aHost, aPort));
	} finally {
	    s.close();
	}
    }

    /**
     * Detect a port number is available
     */
    public static boolean isPortAvailable(int aPort) {
	boolean aRet = false;
	try {
	    // The port counts as free only if both the wildcard bind and the bind on the host's own
	    // address succeed; any exception, including a failed host lookup, yields false.
	    bindSocket("0.0.0.0", aPort);
	    bindSocket(InetAddress.getLocalHost().getHostAddress(), aPort);
	    aRet = true;
	} catch (Exception e) {
	    aRet = false;
	}
	return aRet;
    }

    /**
     * Detect the network is connected
     */
    public static boolean isNetworkConnected(Context context) {
	// Stays false when there is no connectivity service, no active network, or any exception.
	boolean isconnect = false;
	try {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (null != cm) {
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (null != info && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
		    isconnect = true;
		}
	    }
	} catch (Exception e) {
	    System.out.println("Check network error !");
	    isconnect = false;
	}
	return isconnect;
    }

    /**
     * Is the data network available
     */
    public static boolean isDataNetworkAvailable(Context aContext) {
	ConnectivityManager cm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	TelephonyManager tm = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
	NetworkInfo aActiveInfo = cm.getActiveNetworkInfo();
	// Returns false while the background data setting is off, even if a network is active.
	if (aActiveInfo == null || !cm.getBackgroundDataSetting()) {
	    return false;
	}

	int netType = aActiveInfo.getType();
	int netSubtype = aActiveInfo.getSubtype();
	// Only Wi-Fi, or a mobile link of subtype UMTS that is not roaming, can return true; other
	// mobile subtypes return false even when connected.
	if (netType == ConnectivityManager.TYPE_WIFI) {
	    return aActiveInfo.isConnected();
	} else if (netType == ConnectivityManager.TYPE_MOBILE && netSubtype == TelephonyManager.NETWORK_TYPE_UMTS
		&& !tm.isNetworkRoaming()) {
	    return aActiveInfo.isConnected();
	} else {
	    return false;
	}

    }

    /**
     * Wifi is connected
     */
    public static boolean isWifiConnected(Context aContext) {
	ConnectivityManager cm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo aActiveInfo = cm.getActiveNetworkInfo();
	// Applies the same background data check as isDataNetworkAvailable before looking at the
	// network type.
	if (aActiveInfo == null || !cm.getBackgroundDataSetting()) {
	    return false;
	}

	int netType = aActiveInfo.getType();
	if (netType == ConnectivityManager.TYPE_WIFI) {
	    return aActiveInfo.isConnected();
	} else {
	    return false;
	}

    }
}
