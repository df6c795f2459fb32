/*
 * Mutable holder for a name, phone and email; the fields are package-visible, so classes in this
 * package can bypass the setters.
 */
package com.prinodor.yuer.data;

public final class Contact
{
	String phone;
	String name;
	String email;

	public final String getName()
	{
		return this.name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final String getPhone()
	{
		return this.phone;
	}

	public final void setPhone(String phone)
	{
		this.phone = phone;
	}

	public final String getEmail()
	{
		return this.email;
	}

	public final void setEmail(String email)
	{
		this.email = email;
	}
}
