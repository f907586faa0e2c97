/*
 * Holds a coupon result's paging state: whether more results follow, and the state bytes from the
 * last IterationResult.
 */
package sdk;

import com.jalnetec.nb.coupon.BaseCouponInformation;

public class CouponResultState implements BaseCouponInformation{
	boolean finished;
	byte[] resultState;
	public void updateFrom(IterationResult result){
		finished = result.hasMore()==false;
		resultState = result.getState();
	}
	public boolean hasMoreResult(){
		return finished==false;
	}
	public byte[] getResultState(){
		return resultState;
	}
}
