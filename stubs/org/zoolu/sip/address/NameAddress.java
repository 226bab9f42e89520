// Stand-in for the org.zoolu SIP library: a SIP address with an optional display name.
package org.zoolu.sip.address;

public class NameAddress {
	private String displayName;
	private final SipURL url;

	/** Accepts "user@host", "sip:user@host:port", "Name <sip:...>" or "\"Name\" <sip:...>;params". */
	public NameAddress(String text) {
		String s = text.trim();
		int lt = s.indexOf('<');
		if (lt >= 0) {
			String name = s.substring(0, lt).trim();
			if (name.startsWith("\"") && name.endsWith("\"") && name.length() >= 2)
				name = name.substring(1, name.length() - 1);
			displayName = name.isEmpty() ? null : name;
			int gt = s.indexOf('>', lt);
			s = s.substring(lt + 1, gt > lt ? gt : s.length());
		}
		url = SipURL.parse(s);
	}

	public NameAddress(SipURL url) {
		this.url = url;
	}

	public SipURL getAddress() {
		return url;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String toString() {
		return (displayName != null && !displayName.isEmpty() ? "\"" + displayName + "\" " : "") + "<" + url + ">";
	}
}
