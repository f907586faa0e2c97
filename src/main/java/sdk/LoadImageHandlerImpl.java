/*
 * Runs one image load. startRequest wraps the parameter in a LoadImageRequest and hands it to
 * startRequest2. onReply turns the reply tree into a LoadImageResult and passes it to the
 * listener.
 */
package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.coupon.LoadImageHandler;
import com.jalnetec.nb.coupon.LoadImageInformation;
import com.jalnetec.nb.coupon.LoadImageListener;
import com.jalnetec.nb.coupon.LoadImageParameter;
import com.jalnetec.nb.internal.network.Request;

public class LoadImageHandlerImpl extends AbstractCouponHandler implements
		LoadImageHandler {
	LoadImageListener loadImageListener;
	LoadImageRequest loadImageRequest;

	public LoadImageHandlerImpl(LoadImageListener listener, NBContext context) {
		super(listener, context);
		this.loadImageListener = listener;
	}

	/**
	 * clearRequestInProgress runs first, so it takes effect even when parsing or the listener
	 * throws. Any Exception, including one from onLoadImage itself, becomes an NE_INTERNAL_ERROR
	 * NBException. The finally block passes that exception to notifyResult, or null on success.
	 */
	public void onReply(Request request, TreeNode node) {
		NBException exception = null;
		try {
			super.clearRequestInProgress();
			LoadImageInformation info = buildInformation(node);
			loadImageListener.onLoadImage(info, this);
		} catch (Exception e) {
			exception = new NBException(NBException.NE_INTERNAL_ERROR, e);
		} finally {
			super.notifyResult(exception);
		}
	}

	/**
	 * Replaces any earlier request held in the field and passes this handler as the new request's
	 * SessionListener.
	 */
	public void startRequest(LoadImageParameter parameter) {
		loadImageRequest = new LoadImageRequest(parameter, this);
		super.startRequest2(loadImageRequest);
	}

	/**
	 * Fills only the coupon image, which CouponImageData.parse reads from the reply node.
	 */
	private LoadImageInformation buildInformation(TreeNode node) {
		LoadImageResult result = new LoadImageResult();
		result.setCouponImage(CouponImageData.parse(node));
		return result;
	}
}
