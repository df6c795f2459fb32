// Stand-in for the ad SDK's ad listener interface: onAdClicked() is called when the ad is
// clicked.
package com.google.ads;

public interface AdListener
{
	void onAdClicked();
}
