/*
 * Builds a coupon image from a tree node: a missing URL attribute becomes empty, and the
 * image-bytes attribute is taken as raw bytes.
 */
package sdk;

import com.jalnetec.nb.coupon.CouponImage;

public class CouponImageData implements CouponImage {

	String imageUrl;
	byte[] imageBytes;

	public static CouponImageData parse(TreeNode top) {
		CouponImageData cis = new CouponImageData();
		cis.imageUrl = StringAttributes.getStringOrEmpty(top, "image-url");
		cis.imageBytes = top.getAttribute("image-bytes");
		return cis;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public byte[] getImageBinary() {
		return this.imageBytes;
	}
}
