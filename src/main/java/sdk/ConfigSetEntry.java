/*
 * Holds one named config data set together with a GuidanceAudioSelector; load() hands the data to
 * that selector and marks the entry activated. A null configData is rejected at construction.
 */
package sdk;

import com.jalnetec.nb.data.IConfigData;

class ConfigSetEntry
{

	// constructor

	ConfigSetEntry(String name, IConfigData configData)
	{
		super();
		if (configData == null)
		{
			throw new IllegalArgumentException("fileset is null.");
		}
		this.name = name;
		this.configData = configData;
		configLoader = new GuidanceAudioSelector();
		activated = false;
	}

	// define local member data fields
	public String name;
	public IConfigData configData;
	public GuidanceAudioSelector configLoader;
	public boolean activated;

	void load()
	{
		configLoader.setConfig(configData);
		activated = true;
	}

}
