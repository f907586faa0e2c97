package sdk;

import com.jalnetec.nb.NBHandlerListener;

/* Class ManifestListener 
 *
 *	summary : Callback class when Manifest is retrieved.
 *
 */
public interface ManifestListener extends NBHandlerListener {
	public void onManifestReady(ManifestStore manifestStore,
			ManifestRequest request);
}
