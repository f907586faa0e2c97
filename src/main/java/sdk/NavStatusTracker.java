/*
 * Keeps the current and previous navigation status for one navigation session. Each update is
 * first written into the session's navigation state and then sent to the registered listeners, in
 * the order they were added.
 */
package sdk;

import java.util.Vector;

public class NavStatusTracker {

	private NavigationSession navState;
	private Vector listeners = new Vector();
	private int status;
	private int previousStatus;
	public NavStatusTracker(NavigationSession  navState){
		this.navState = navState;
	}

	public void setNavigationState(NavigationSession navState) {
		this.navState = navState;
	}

	public void addListener(NavStateListener l) {
		this.listeners.addElement(l);
	}

	public void removeListener(NavStateListener nsl) {
		this.listeners.removeElement(nsl);
	}

	public void updateStatus(short newStatus) {
	    DebugLog.logObjectErrorBit10("NavStatus update:" + NavUtils.getNavStatusName(previousStatus) + "->" + NavUtils.getNavStatusName(newStatus));
		// The old status has to be saved here, before the next line overwrites it.
		this.previousStatus = this.status;
		this.status = newStatus;
		// Status 3 also sets the going-toward-route flag, before the status itself is stored.
		if(newStatus == 3){
			((NavigationStateImpl)navState.getNavigationState()).setGoingTowardRoute(true);
		}
		((NavigationStateImpl)navState.getNavigationState()).setStatus(newStatus);
		// Listeners run only after the session's state object has the new status.
		notifyListeners(this.status);
	}

	private void notifyListeners(int status) {
		int size = this.listeners.size();
		for(int i=0; i<size; i++) {
			NavStateListener nll = (NavStateListener) this.listeners.elementAt(i);
			nll.onStateChanged(status);
		}
	}
}
