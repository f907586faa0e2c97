/*
 * Subclasses fill in a provider ID and state bytes, and callers only read them.
 */
package com.jalnetec.nb.search;

public abstract class Cookie
{	
	protected String providerID;
	
	protected byte [] state;
	
	protected Cookie()
	{
		
	}
	
	public String getProviderID()
	{
		return providerID;
	}
	
	public byte [] getState()
	{
		return state;
	}
}
