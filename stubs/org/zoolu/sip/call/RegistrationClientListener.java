// Stand-in for the org.zoolu SIP library: registration outcomes.
package org.zoolu.sip.call;

import org.zoolu.sip.address.NameAddress;

public interface RegistrationClientListener {
	void onRegistrationSuccess(RegistrationClient rc, NameAddress target, NameAddress contact, String result);

	void onRegistrationFailure(RegistrationClient rc, NameAddress target, NameAddress contact, String result);
}
