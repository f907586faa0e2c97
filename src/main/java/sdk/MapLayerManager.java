package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.tile.unifiedmap.LayerRenderingInformation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public interface MapLayerManager {
	/**
	 * Asynchronously loads the map layers using the configured number of
	 * retries.
	 * 
	 * @param listener
	 *            if it is not null, it will be notified after data has been
	 *            loaded successfully or has failed.
	 */
	public abstract void load(LoadListener listener);

	/**
	 * Asynchronously loads the map layers using the configured number of
	 * retries.
	 * 
	 * @param listener
	 *            if it is not null, it will be notified after data has been
	 *            loaded successfully or has failed.
	 * @param bForce
	 *            passed to the metadata-source request to force an update.
	 */
	public abstract void loadWithForce(LoadListener listener, boolean bForce);

	/**
	 * Asynchronously loads the map layers.
	 * 
	 * @param listener
	 *            if it is not null, it will be notified after data has been
	 *            loaded successfully or has failed.
	 * @param maxRetryTimes
	 *            number of retries if the metadata-source request fails
	 */
	public abstract void loadWithRetries(LoadListener listener,
			int maxRetryTimes);

	/**
	 * Asynchronously loads the map layers.
	 * 
	 * @param listener
	 *            if it is not null, it will be notified after data has been
	 *            loaded successfully or has failed.
	 * @param maxRetryTimes
	 *            number of retries if the metadata-source request fails
	 * @param bForce
	 *            passed to the metadata-source request to force an update.
	 */
	public abstract void loadInternal(LoadListener listener,
			int maxRetryTimes, boolean bForce);

	/**
	 * @return the path of the primary material, or null if it is not
	 *         available
	 */
	public String getServerUrl();

	public String getBackupServerUrl();

	/**
	 * reset mapLayerManager
	 */
	public void reset();

	public Hashtable getLayerRenderingInfos();

	/**
	 * Listens to success or failure of loading.
	 */
	public static interface LoadListener {
		/**
		 * UnifiedMapManager calls this when freshly fetched or unchanged metadata and all
		 * materials are ready.
		 */
		public void onLoaded(LayerDownloadingInfo info);

		/**
		 * 
		 * @param error
		 *            the reason of failure
		 */
		public void onFailed(NBException error);
		
		/**
		 * UnifiedMapManager calls this instead of onLoaded when fetching metadata failed but the
		 * persisted metadata and cached materials could still be used.
		 */
		public void onRefreshed(LayerDownloadingInfo info);
	}

	/**
	 * Serialized form: long version, int layer count including the base layer, then each layer's
	 * TileLayer.writeTo record with the base layer first.
	 */
	public static class LayerDownloadingInfo {
		// the base layer, which is serialized first and must be set before serializing
		public TileLayer baseLayer;
		// additional layers following the base layer
		public Vector layers;
		public final long version;

		public LayerDownloadingInfo(long version) {
			layers = new Vector();
			this.version = version;
		}

		/**
		 * Throws IllegalArgumentException without a base layer, because the reader always takes
		 * the first record as the base.
		 */
		public byte[] toBytes() throws IOException {
			if (baseLayer == null) {
				throw new IllegalArgumentException(
						"baseLayer should not be null");
			}
			// The count includes the base layer. A base plus 2 layers writes 3.
			int numLayers = 1 + layers.size();
			Vector vls = new Vector(numLayers);
			vls.addElement(baseLayer);
			for (int i = 0; i < layers.size(); ++i) {
				vls.addElement(layers.elementAt(i));
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeLong(version);
			dos.writeInt(numLayers);
			for (int i = 0; i < vls.size(); ++i) {
				TileLayer layer = (TileLayer) vls.elementAt(i);
				layer.writeTo(dos);
			}
			return baos.toByteArray();
		}

		/**
		 * Reads the format written by toBytes. A count below 1 is rejected because the first
		 * record must become baseLayer.
		 */
		public LayerDownloadingInfo(byte[] landBytes, String rootDirectory)
				throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(landBytes);
			DataInputStream dis = new DataInputStream(bais);
			version = dis.readLong();
			int numberOfLayers = dis.readInt();
			if (numberOfLayers < 1) {
				throw new IllegalArgumentException("0 layers in InputStream");
			}
			layers = new Vector();
			for (int i = 0; i < numberOfLayers; ++i) {
				if (i == 0) {
					baseLayer = new TileLayer(dis, rootDirectory);
				}else{
					layers.addElement(new TileLayer(dis, rootDirectory));
				}
			}

		}

	}

	/**
	 * Maps layer name to LayerRenderingInformation. Serialized form: long timestamp, int entry
	 * count, then each entry as a UTF key followed by its encoded value. Keys must be Strings and
	 * values LayerRenderingInformation, or toBytes throws ClassCastException.
	 */
	public static class LayerRenderingInfos extends Hashtable {

		public final long timestamp;

		public LayerRenderingInfos(long version) {
			timestamp = version;
		}

		public byte[] toBytes() throws IOException {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeLong(timestamp);
			dos.writeInt(this.size());
			// Entries are written in Hashtable enumeration order. The reader puts them back by
			// name, so the order does not matter.
			Enumeration enums = this.keys();
			while (enums.hasMoreElements()) {
				String key = (String) enums.nextElement();
				dos.writeUTF(key);
				LayerRenderingInformation value = (LayerRenderingInformation) this
						.get(key);
				value.encode(dos);
			}
			return baos.toByteArray();
		}

		public LayerRenderingInfos(byte[] landBytes) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(landBytes);
			DataInputStream dis = new DataInputStream(bais);
			timestamp = dis.readLong();
			// A count of 0 yields an empty table with only the timestamp set.
			int layerCount = dis.readInt();
			for (int i = 0; i < layerCount; ++i) {
				String name = dis.readUTF();
				LayerRenderingInformation windowInfo = new LayerRenderingInformation(
						dis);
				this.put(name, windowInfo);
			}
		}

	}
}
