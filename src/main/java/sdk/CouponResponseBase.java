/*
 * Holds the status, description and clipping id strings of a coupon reply, on top of the state
 * inherited from CouponResultState. Reply handlers fill them through the setters.
 */
package sdk;

public class CouponResponseBase extends CouponResultState {
	String status;
	String description;
	String clippingId;

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setClippingId(String clippingId) {
		this.clippingId = clippingId;
	}

	public String getClippingId() {
		return clippingId;
	}
}
