/*
 * Looks up the telephony service once at construction and reads the device identifier from it,
 * giving null when that service is absent.
 */
package com.prinodor.yuer;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceIdProvider
{
	private TelephonyManager telephonyManager;

	public DeviceIdProvider(Context context)
	{
		this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public final String getDeviceId()
	{
		return this.telephonyManager == null ? null : this.telephonyManager.getDeviceId();
	}
}
