/*
 * Image-load result exposing one CouponImage. It is set through the one-argument constructor or
 * through setCouponImage, and the no-argument constructor leaves it null.
 */
package sdk;

import com.jalnetec.nb.coupon.CouponImage;
import com.jalnetec.nb.coupon.LoadImageInformation;

public class LoadImageResult extends CouponResultState implements
		LoadImageInformation {

	CouponImage couponImage;

	public LoadImageResult() {
	}

	public LoadImageResult(CouponImage couponImage) {
		this.couponImage = couponImage;
	}

	public void setCouponImage(CouponImage couponImage) {
		this.couponImage = couponImage;
	}

	public CouponImage getCouponImage() {
		return couponImage;
	}
}
