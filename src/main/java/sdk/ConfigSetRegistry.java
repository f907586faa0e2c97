package sdk;

import com.jalnetec.nb.data.IConfigData;

import java.util.Enumeration;
import java.util.Hashtable;

public class ConfigSetRegistry
{

	// constructor

	public ConfigSetRegistry()
	{
		super();
	}

	private Hashtable configSets = new Hashtable();
	private boolean finalized = false;

	/**
	 * Registers a config data set under the given identifier.
	 * 
	 * @param identifier
	 * @param name
	 * @param configData
	 */
	public void register(String identifier, String name, IConfigData configData)
	{
		// Registration stays closed after finish() until reset() reopens it.
		if (finalized)
		{
			throw new IllegalStateException("isets is final");
		}
		if (configSets.containsKey(identifier))
		{
			throw new IllegalArgumentException("dup iset key, " + identifier);
		}
		configSets.put(identifier, new ConfigSetEntry(name, configData));
	}

	/**
	 * Processes all the registered data sets and thereafter rejects further
	 * registrations.
	 */
	public void finish()
	{
		if (finalized)
		{
			throw new IllegalStateException("isets is final");
		}
		// Set before loading, so the registry stays final even if one load() throws.
		finalized = true;
		for (Enumeration e = configSets.elements(); e.hasMoreElements();)
		{
			((ConfigSetEntry) e.nextElement()).load();
		}
	}

	/**
	 * Provides access to the loader of the registered configData object, by
	 * the identifier key. Must not be called until {@link #finish()} is called.
	 * 
	 * @param identifier
	 */
	public GuidanceAudioSelector getConfigSet(String identifier)
	{
		// There is no finalized check, so before finish() the returned loader has not yet been
		// given its config.
		ConfigSetEntry entry = (ConfigSetEntry) configSets.get(identifier);
		if (entry == null)
		{
			throw new IllegalArgumentException("no such iset, " + identifier);
		}
		return entry.configLoader;
	}

	public void reset()
	{
		// Every loader is reset before the entries are dropped.
		Enumeration e = configSets.elements();
		while (e.hasMoreElements())
		{
			((ConfigSetEntry) e.nextElement()).configLoader.reset();
		}
		configSets.clear();
		configSets = new Hashtable();
		finalized = false;
	}

}
