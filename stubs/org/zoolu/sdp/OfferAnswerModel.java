// Stand-in for the org.zoolu SIP library: intersects a local SDP with a remote one.
package org.zoolu.sdp;

import java.util.Vector;

public class OfferAnswerModel {
	/**
	 * Local o/s/c/t, and each local media whose type the remote has, keeping only the formats in
	 * both (local order) with their rtpmap/fmtp; media left with no format are dropped.
	 */
	public static SessionDescriptor makeSessionDescriptorProduct(SessionDescriptor local, SessionDescriptor remote) {
		SessionDescriptor sd = new SessionDescriptor(local.getOrigin(), local.getSessionName(),
				local.getSessionConnection(), local.getTime());
		for (MediaDescriptor lm : local.getMediaDescriptors()) {
			MediaField mf = lm.getMedia();
			MediaDescriptor rm = remote.getMediaDescriptor(mf.getMedia());
			if (rm == null)
				continue;
			Vector<String> formats = mf.getFormatList();
			formats.retainAll(rm.getMedia().getFormatList());
			if (formats.isEmpty())
				continue;
			Vector<AttributeField> attrs = new Vector<AttributeField>();
			for (AttributeField a : lm.attributes) {
				String name = a.getAttributeName(), value = a.getAttributeValue();
				if ((name.equals("rtpmap") || name.equals("fmtp")) && value != null
						&& !formats.contains(value.trim().split("\\s+")[0]))
					continue;
				attrs.add(a);
			}
			sd.addMediaDescriptor(new MediaDescriptor(
					new MediaField(mf.getMedia(), mf.getPort(), mf.getNum(), mf.getTransport(), formats), lm.connection,
					attrs));
		}
		return sd;
	}
}
