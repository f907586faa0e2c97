/*
 * Listener that also receives the parsed metadata-source store from MetadataSourceHandler.
 */
package sdk;

import com.jalnetec.nb.NBHandlerListener;

public interface MetadataSourceListener
extends NBHandlerListener
{
	void onMetadataSourceLoaded (EnhancedDataMetaStore result, MetadataSourceHandler requestHandler);
	
}
