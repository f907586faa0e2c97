package sdk;

import com.jalnetec.nb.NBHandlerListener;

/**
 * A listener used to handle Maptile Source server request events.
 */
public interface MaptileSourceListener extends NBHandlerListener {
	/**
	 * Called upon receiving a successful MaptileSourceResponse object from the server.
	 *
	 */
	public void onResponse(MaptileSourceResponse response, MaptileSourceHandler inHandler);

}
