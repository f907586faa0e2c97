package sdk;

import com.jalnetec.nb.NBHandlerListener;

/**
 * A listener used to handle Metadata Source server request events.
 */
public interface MetadataSourceListener2 extends NBHandlerListener {
	/**
	 * Called upon receiving a successful MetadataSourceResponse object from the server.
	 *
	 */
	public void onResponse(MetadataSourceResponse response, MetadataSourceHandler2 inHandler);

}
