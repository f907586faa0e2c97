/*
 * A cache with no storage: every lookup misses and every other call does nothing.
 */
package sdk;

public class NullCache implements ResultCallback
{	
	public void onStart()
	{
		return;
	}
	
	public void onCancel()
	{
		return;
	}
	
	public void onFinish()
	{
		return;
	}

	public CacheEntry getResult(String key)
	{
		return null;
	}

	public void deliverResult(CacheEntry entry)
	{
		return;
	}

}
