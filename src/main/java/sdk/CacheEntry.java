package sdk;

/**
 * Holds the cachable items (like data or image) and other information (key, creation time etc.)
 *
 */
public class CacheEntry 
{
	String				key			= null;
	Object				value		= null;
	final long			createdTime;
	long				lastAccessTime = 0;
	int					hitCount	= 0;
	int					flags		= 0;
	/**
	 * 0 means no expiry; otherwise the entry expires maxAge ms after creation, however often it is
	 * read.
	 */
	long				maxAge		= 0;
	boolean fromPersistentCache = false;

	public CacheEntry(String key, Object val)
	{
		super();
		
		this.key = key;
		this.value = val;
		// Creation counts as the first hit, so a new entry starts with hitCount 1 and
		// lastAccessTime equal to createdTime.
		this.lastAccessTime = this.createdTime = System.currentTimeMillis();
		this.hitCount++;
	}
	
	void touch()
	{
		lastAccessTime = System.currentTimeMillis();
		hitCount++;
	}
	
	public void setMaxAge(long ttl)
	{
		this.maxAge = ttl;
	}
	
	public Object getValue()
	{
		return this.value;
	}
	
	public String getKey()
	{
		return this.key;
	}
}
