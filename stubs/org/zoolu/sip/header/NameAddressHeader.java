// Stand-in for the org.zoolu SIP library: a To/From/Contact style header holding a name-address.
package org.zoolu.sip.header;

import org.zoolu.sip.address.NameAddress;

public class NameAddressHeader extends Header {
	public NameAddressHeader(Header h) {
		super(h.getName(), h.getValue());
	}

	public NameAddress getNameAddress() {
		return new NameAddress(getValue());
	}

	public String getTag() {
		return getParameter("tag");
	}
}
