/*
 * Reads paging status from a reply. The presence of an exhausted child means no more results, and
 * the opaque state bytes are kept for the next request.
 */
package sdk;

public class IterationResult {
	boolean exhausted;
	byte[] state;

	public static IterationResult parse(TreeNode top) {
		IterationResult iterResult = new IterationResult();

		iterResult.exhausted = ChildLookup.getUniqueChild(top, "exhausted") != null;
		iterResult.state = top.getAttribute("state");
		return iterResult;
	}

	public boolean hasMore() {
		return !this.exhausted;
	}

	public byte[] getState() {
		return this.state;
	}
}
