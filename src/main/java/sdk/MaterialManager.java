package sdk;

import com.jalnetec.nb.NBException;

/*
 * Manages the downloading of map materials.
 *
 * This interface provides a few key services:
 * 1) Fetching of materials
 * 2) Clearing of the material cache
 */
public interface MaterialManager {
		/**
		 * In DefaultMaterialManager the callback may be null, and on a cached hit onLoaded runs
		 * before the call returns.
		 */
		public void fetchMaterial(MaterialDescriptor desc, MaterialManager.MaterialCallback callback);

		/*
		 * Provides a method for preloading
		 * the material into the cache.
		 *
		 * Returns true if the material could be preloaded.
		 */
		public boolean loadMaterial(MaterialDescriptor desc);

		/**
		 * Both return null when no material for that mode is loaded or its file is gone.
		 */
		public MaterialFile getDayMaterial();
		public MaterialFile getNightMaterial();

		/*
		 * A request to delete all material cache.
		 */
		public void clearCache();

		/*
		 * Aborts pending requests.
		 */
		public void cancelDownloads();

		public interface MaterialCallback {
				public void onLoaded(MaterialFile file);
				public void onError(NBException error);
		}
		
}
