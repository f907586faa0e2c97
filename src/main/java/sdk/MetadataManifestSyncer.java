/*
 * Drives two kinds of server round trip from one shared config. A metadata-source request's reply
 * updates the MetadataManifestSync and reports textures to refresh. Manifest requests are then
 * chained one city at a time for each selected city whose versions do not match. The
 * metadataRequest and manifestRequest fields act as in-progress markers: non-null means a request
 * is outstanding, and the callbacks or cancel set them back to null.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.NBHandlerListener;

public class MetadataManifestSyncer extends AsyncRequest{
	private static final String LOG_PREFIX = "[MMSM] ";

	private MetadataSyncConfig config;
	private MetadataSourceHandler metadataRequest;
	private NBHandlerListener metadataListener;

	private ManifestRequest manifestRequest;
	private NBHandlerListener manifestListener;
	/**
	 * Dataset ID of the city whose manifest query is outstanding. checkManifestsCurrent sets it,
	 * and it is passed to applyManifest and onSyncFinished when the reply arrives.
	 */
	private String pendingCity = null;

	public MetadataManifestSyncer(MetadataSyncConfig config) {
		// validate throws on missing required settings. The two handler listeners are optional,
		// and every forward below checks them for null.
		config.validate();
		this.config = config;
		metadataListener = config.getMetadataListener();
		manifestListener = config.getManifestListener();
	}


	//asynchronous
	@Override
	public void startMetadataSync() {
		if (metadataRequest != null) {
			throw new IllegalStateException("Metadata sync already in progress");
		}
		DebugLog.logObjectErrorBit38(LOG_PREFIX + "startMetadataSync");
		String country = config.getCountry();
		// The request carries the language and extended maps in every case. Content entries are
		// added per enabled flag, each with an empty dataset ID and the configured country;
		// city-list sync adds two entries, type 2 then type 0.
		MetadataSourceParameter mdsp = new MetadataSourceParameter();
		mdsp.setLanguage(config.getLanguage());
		mdsp.setExtendedMaps(true);
		if(config.isSyncCityList()){
			DataItemTypeNames ce = new DataItemTypeNames((byte) 2, "", country);
			mdsp.addContent(ce);
			ce = new DataItemTypeNames((byte) 0, "", country);
			mdsp.addContent(ce);
		}
		if(config.isSyncMetadataSource()){
			DataItemTypeNames ce = new DataItemTypeNames((byte) 1, "", country);
			mdsp.addContent(ce);
		}
		if(config.isSyncManifest()){
			DataItemTypeNames ce = new DataItemTypeNames((byte) 4, "", country);
			mdsp.addContent(ce);
		}
		if(config.isSyncMetadataFlag()){
			DataItemTypeNames ce = new DataItemTypeNames((byte) 5, "", country);
			mdsp.addContent(ce);
		}
		mdsp.setScreenHeight(config.getScreenHeight());
		mdsp.setScreenWidth(config.getScreenWidth());
		mdsp.setScreenResolution(config.getScreenResolution());
		metadataRequest = MetadataSourceHandler.create(new MetadataSourceListener() {
			@Override
			public void onRequestStart(NBHandler handler) {
				if (metadataListener != null) {
					metadataListener.onRequestStart(handler);
				}
			}

			@Override
			public void onRequestComplete(NBHandler handler) {
				// Each terminal callback clears metadataRequest before forwarding, so a new sync
				// can be started from inside the forwarded callback.
				metadataRequest = null;
				if (metadataListener != null) {
					metadataListener.onRequestComplete(handler);
				}
			}

			@Override
			public void onRequestError(NBException exception, NBHandler handler) {
				metadataRequest = null;
				if (metadataListener != null) {
					metadataListener.onRequestError(exception, handler);
				}
			}

			@Override
			public void onRequestTimedOut(NBHandler handler) {
				metadataRequest = null;
				if (metadataListener != null) {
					metadataListener.onRequestTimedOut(handler);
				}
			}

			@Override
			public void onRequestProgress(int percentage, NBHandler handler) {
				if (metadataListener != null) {
					metadataListener.onRequestProgress(percentage, handler);
				}
			}

			@Override
			public void onRequestCancelled(NBHandler handler) {
				metadataRequest = null;
				if (metadataListener != null) {
					metadataListener.onRequestCancelled(handler);
				}

			}

			public void onMetadataSourceLoaded(EnhancedDataMetaStore metadata, MetadataSourceHandler handler) {
				DebugLog.logObjectErrorBit38(LOG_PREFIX + "onMetadataSource start. New Metadata:\r" + metadata);
				// If the request was cancelled, the reply must not update the values
				if(metadataRequest != null) {
					// The store is updated before the sync listener hears about the textures, so
					// the listener sees the updated state.
					config.getMetadataManifestSync().updateMetadata(metadata);
					config.getSyncListener().onItemsSynced(metadata.getTexturesToUpdate());
					DebugLog.logObjectErrorBit38(LOG_PREFIX + "onMetadataSource complete");
				} else {
					DebugLog.logObjectErrorBit38(LOG_PREFIX + "Metadata reply received after canceling it");
				}
			}
		}, config.getContext());
		// send request to server and wait for the reply
		metadataRequest.startRequest(mdsp);
		DebugLog.logObjectErrorBit38(LOG_PREFIX + "Metadata source query sent");
	}

	//synchronous
	@Override
	public synchronized void startManifestSync() {
		if (manifestRequest != null) {
			return;
		}
		DebugLog.logObjectErrorBit38(LOG_PREFIX + "startManifestSync");

		if(checkManifestsCurrent()) {
			DebugLog.logObjectErrorBit38(LOG_PREFIX + "Manifest upto date, no manifest query triggered");
			config.getSyncListener().onSyncFinished(true, null);
			manifestRequest = null;
		}
	}

	// sends a manifest query for the first selected city whose manifest is outdated
	private synchronized boolean checkManifestsCurrent() {
		EntryList el = null;
		String country = config.getCountry();
		DataContentManager manager = config.getMetadataManifest();
		DataItemIdentifier[] texs = manager.listItems();
		if (texs != null) {
			int len = texs.length;
			// Scans the selected items in order and stops at the first one whose isItemDownloaded
			// returns true. That item's dataset ID becomes pendingCity and the only entry of the
			// query.
			for (int i=0; i<len; i++) {
				if(manager.isItemDownloaded(texs[i])){
					DebugLog.logObjectErrorBit38(LOG_PREFIX + "Need to update manifist for city " + texs[i].getDatasetId());
					el = new EntryList();
					DataItemTypeNames entry = new DataItemTypeNames((byte) 0, 
							texs[i].getDatasetId(), country);
					el.addEntry(entry);
					pendingCity = texs[i].getDatasetId();
					break;
				}
				DebugLog.logObjectErrorBit38(LOG_PREFIX + "manifist is current for city " + texs[i].getDatasetId());
			}
		} else {
			DebugLog.logObjectErrorBit38(LOG_PREFIX + "No cities selected");
		}
		if (el != null) {
			// send request to server and wait for the reply
			manifestRequest = ManifestRequest.create(new MetadataManifestListener(), config.getContext());
			manifestRequest.startRequest(el);
			DebugLog.logObjectErrorBit38(LOG_PREFIX + "Manifest query sent");
			return false;
		}
		DebugLog.logObjectErrorBit38(LOG_PREFIX + "All manifests are current");
		manifestRequest = null;
		return true;
	}

	/**
	 * Cancels whichever requests are outstanding and nulls their fields; cancelAll performs the
	 * same steps.
	 */
	@Override
	public void cancel() {
		// if user cancel request by app, then don't update and notify the callback
		if (metadataRequest != null) {
			metadataRequest.cancelRequest();
			metadataRequest = null; // trigger as cancel to ignore the server's reply
		}
		if (manifestRequest != null) {
			manifestRequest.cancelRequest();
			manifestRequest = null;
		}
	}

	@Override
	public void onStop() {
	}

	@Override
	public void cancelAll() {
		// if user cancel request by app, then don't update and notify the callback
		if (metadataRequest != null) {
			metadataRequest.cancelRequest();
			metadataRequest = null; // trigger as cancel to ignore the server's reply
		}
		if (manifestRequest != null) {
			manifestRequest.cancelRequest();
			manifestRequest = null;
		}
	}

	@Override
	public boolean isMetadataSyncing() {
		return metadataRequest != null;
	}

	@Override
	public boolean isManifestSyncing() {
		return manifestRequest != null;
	}

	/**
	 * Forwards manifest request events to the optional manifestListener. Error, timeout and cancel
	 * clear manifestRequest, but completion does not. ManifestRequest calls onManifestReady before
	 * onRequestComplete, and by then checkManifestsCurrent has either stored the next request or
	 * cleared the field.
	 */
	private class MetadataManifestListener implements ManifestListener {
		@Override
		public void onRequestStart(NBHandler handler) {
			if (manifestListener != null) {
				manifestListener.onRequestStart(handler);
			}
		}

		@Override
		public void onRequestComplete(NBHandler handler) {
			if (manifestListener != null) {
				manifestListener.onRequestComplete(handler);
			}
		}

		@Override
		public void onRequestError(NBException exception, NBHandler handler) {
			manifestRequest = null;
			if (manifestListener != null) {
				manifestListener.onRequestError(exception, handler);
			}
		}

		@Override
		public void onRequestTimedOut(NBHandler handler) {
			manifestRequest = null;
			if (manifestListener != null) {
				manifestListener.onRequestTimedOut(handler);
			}
		}

		@Override
		public void onRequestProgress(int percentage, NBHandler handler) {
			if (manifestListener != null) {
				manifestListener.onRequestProgress(percentage, handler);
			}
		}

		@Override
		public void onRequestCancelled(NBHandler handler) {
			manifestRequest = null;
			if (manifestListener != null) {
				manifestListener.onRequestCancelled(handler);
			}
		}

		@Override
		public void onManifestReady(ManifestStore theManifest, ManifestRequest request) {
			DebugLog.logObjectErrorBit38(LOG_PREFIX + "onManifest");
			// The reply is applied with the city that was queried, and pendingCity is cleared
			// before looking for the next city, which may set it again. Each fetched city produces
			// one onSyncFinished(false, city), and the chain ends with onSyncFinished(true, null)
			// once no mismatched city remains.
			config.getMetadataManifestSync().applyManifest(theManifest, pendingCity);
			config.getSyncListener().onSyncFinished(false, pendingCity);
			pendingCity = null;
			if(checkManifestsCurrent()) {
				DebugLog.logObjectErrorBit38(LOG_PREFIX + "all Manifests are current, no more manifest query needed");
				config.getSyncListener().onSyncFinished(true, null);
			}
		}
	}

}
