package sdk;

import com.jalnetec.nb.search.poi.images.POIImageInformation;

/**
 * The image of one finished POI image download, handed to the POIImageListener.
 */
public class ImageDownloadResult implements POIImageInformation {

	private POIImageData imageData;

	public void setImageData(POIImageData imageData) {
		this.imageData = imageData;
	}

	public int getImageCount() {
		return imageData == null ? 0 : 1;
	}

	public POIImageData getImage(int index) {
		return imageData;
	}
}
