/*
 * One shop's name, telephone and address, held with a reference to the owning ServiceInfo, so
 * serializing the shop also serializes that entry.
 */
package com.prinodor.yuer.data;

import java.io.Serializable;

final class Shop
	implements Serializable
{
	final ServiceInfo serviceInfo;
	public String telephone;
	public String name;
	public String address;

	public Shop(ServiceInfo serviceInfo, String name, String telephone, String address)
	{
		this.serviceInfo = serviceInfo;
		this.name = name;
		this.telephone = telephone;
		this.address = address;
	}
}
