/*
 * Holds the four image URLs of a coupon or store. They can be parsed from tree-node attributes,
 * where each missing one becomes empty, or written to and read from a binary stream. The binary
 * form is a version integer followed by the full image, small, medium and large thumbnail strings.
 * read rejects any version other than 1 with an IOException, and must read the strings in the same
 * order write produced them.
 */
package sdk;

import com.jalnetec.nb.coupon.ImageUrls;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ImageUrlsData implements ImageUrls {
	String imageUrl;
	String smallThumbUrl;
	String mediumThumbUrl;
	String largeThumbUrl;

	private static final int FORMAT_VERSION = 1;

	public static ImageUrlsData parse(TreeNode top) {
		ImageUrlsData urls = new ImageUrlsData();
		urls.imageUrl = StringAttributes.getStringOrEmpty(top, "image-url");
		urls.smallThumbUrl = StringAttributes.getStringOrEmpty(top,
				"small-thumb-url");
		urls.mediumThumbUrl = StringAttributes.getStringOrEmpty(top,
				"medium-thumb-url");
		urls.largeThumbUrl = StringAttributes.getStringOrEmpty(top,
				"large-thumb-url");
		return urls;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(FORMAT_VERSION);
		CouponXmlWriter.writeString(out, this.imageUrl);
		CouponXmlWriter.writeString(out, this.smallThumbUrl);
		CouponXmlWriter.writeString(out, this.mediumThumbUrl);
		CouponXmlWriter.writeString(out, this.largeThumbUrl);
	}

	/**
	 * The version check comes before the object is allocated, so a stream starting with 2 throws
	 * without building a partial result. The four strings then follow in write's order.
	 */
	public static ImageUrlsData read(DataInputStream in) throws IOException {
		int version = in.readInt();
		if (version != FORMAT_VERSION) {
			throw new IOException(
					"Unsupported data format version."
							+ "  DataImageUrls only supports version 1.");
		}
		ImageUrlsData urls = new ImageUrlsData();
		urls.imageUrl = CouponXmlWriter.readString(in);
		urls.smallThumbUrl = CouponXmlWriter.readString(in);
		urls.mediumThumbUrl = CouponXmlWriter.readString(in);
		urls.largeThumbUrl = CouponXmlWriter.readString(in);
		return urls;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public String getSmallThumbUrl() {
		return this.smallThumbUrl;
	}

	public String getMediumThumbUrl() {
		return this.mediumThumbUrl;
	}

	public String getLargeThumbUrl() {
		return this.largeThumbUrl;
	}
}
