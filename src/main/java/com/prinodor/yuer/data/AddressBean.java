package com.prinodor.yuer.data;

/**
 * One stored moment address with the coordinates it was added at (MomentAddressTable.getAddressBean).
 */
public final class AddressBean
{
	public final String address;
	public final double longitude;
	public final double latitude;

	/**
	 * The arguments run longitude then latitude, in the same order as the fields.
	 */
	public AddressBean(String address, double longitude, double latitude)
	{
		this.address = address;
		this.longitude = longitude;
		this.latitude = latitude;
	}
}
