package sdk;

import com.jalnetec.nb.search.Cookie;

/**
 * A cookie as the server sends it: the provider's id and its opaque state.
 */
public class StateCookie extends Cookie {

	public StateCookie(String providerID, byte[] state) {
		this.providerID = providerID;
		this.state = state;
	}
}
