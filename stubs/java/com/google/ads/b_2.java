// Stand-in for the ad SDK's (obfuscated) ad listener interface: a() is called when the ad is
// clicked.
package com.google.ads;

public interface b_2
{
	void a();
}
