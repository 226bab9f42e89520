// Stand-in for the org.zoolu SIP library: an SDP media section (m=, optional c=, a= lines).
package org.zoolu.sdp;

import java.util.Vector;

public class MediaDescriptor {
	private final MediaField media;
	SdpField connection;
	final Vector<AttributeField> attributes;

	public MediaDescriptor(MediaField media, SdpField connection, Vector<AttributeField> attributes) {
		this.media = media;
		this.connection = connection;
		this.attributes = attributes != null ? new Vector<AttributeField>(attributes) : new Vector<AttributeField>();
	}

	public MediaField getMedia() {
		return media;
	}

	/** The attributes with that name, in order. */
	public Vector<AttributeField> getAttributes(String name) {
		Vector<AttributeField> v = new Vector<AttributeField>();
		for (AttributeField a : attributes)
			if (a.getAttributeName().equals(name))
				v.add(a);
		return v;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("m=" + media + "\r\n");
		if (connection != null)
			sb.append("c=").append(connection).append("\r\n");
		for (AttributeField a : attributes)
			sb.append("a=").append(a).append("\r\n");
		return sb.toString();
	}
}
