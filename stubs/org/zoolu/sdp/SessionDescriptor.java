// Stand-in for the org.zoolu SIP library: an SDP session description (RFC 4566 text).
package org.zoolu.sdp;

import java.util.Vector;

public class SessionDescriptor {
	private SdpField origin, sessionName, connection, time;
	private final Vector<SdpField> other = new Vector<SdpField>(); // other session-level lines, kept in order
	private final Vector<MediaDescriptor> media = new Vector<MediaDescriptor>();

	/** Parses SDP text (null or "" gives an empty descriptor). */
	public SessionDescriptor(String text) {
		if (text == null)
			return;
		MediaDescriptor md = null;
		for (String line : text.split("\r?\n")) {
			if (line.length() < 2 || line.charAt(1) != '=')
				continue;
			char type = line.charAt(0);
			String value = line.substring(2).trim();
			if (type == 'm')
				media.add(md = new MediaDescriptor(MediaField.parse(value), null, null));
			else if (md != null) {
				if (type == 'c')
					md.connection = new SdpField('c', value);
				else if (type == 'a')
					md.attributes.add(AttributeField.parse(value));
			} else if (type == 'o')
				origin = new SdpField(type, value);
			else if (type == 's')
				sessionName = new SdpField(type, value);
			else if (type == 'c')
				connection = new SdpField(type, value);
			else if (type == 't')
				time = new SdpField(type, value);
			else if (type != 'v')
				other.add(new SdpField(type, value));
		}
	}

	/** v=0, o=owner 0 0 IN IP4 address, s=Session SIP/SDP, c=IN IP4 address, t=0 0, no media. */
	public SessionDescriptor(String owner, String address) {
		this(new SdpField('o', owner + " 0 0 IN IP4 " + address), new SdpField('s', "Session SIP/SDP"),
				new SdpField('c', "IN IP4 " + address), new SdpField('t', "0 0"));
	}

	public SessionDescriptor(SdpField origin, SdpField sessionName, SdpField connection, SdpField time) {
		this.origin = origin;
		this.sessionName = sessionName;
		this.connection = connection;
		this.time = time;
	}

	public SdpField getOrigin() {
		return origin;
	}

	public SdpField getSessionName() {
		return sessionName;
	}

	/** The session-level connection, else the first media-level one, else null. */
	public SdpField getConnection() {
		if (connection != null)
			return connection;
		for (MediaDescriptor md : media)
			if (md.connection != null)
				return md.connection;
		return null;
	}

	SdpField getSessionConnection() {
		return connection;
	}

	public SdpField getTime() {
		return time;
	}

	public Vector<MediaDescriptor> getMediaDescriptors() {
		return media;
	}

	/** The first media section of that type, or null. */
	public MediaDescriptor getMediaDescriptor(String type) {
		for (MediaDescriptor md : media)
			if (md.getMedia().getMedia().equals(type))
				return md;
		return null;
	}

	public SessionDescriptor addMedia(MediaField mediaField, Vector<AttributeField> attributes) {
		media.add(new MediaDescriptor(mediaField, null, attributes));
		return this;
	}

	public void addMediaDescriptors(Vector<MediaDescriptor> descriptors) {
		media.addAll(descriptors);
	}

	public void addMediaDescriptor(MediaDescriptor descriptor) {
		media.add(descriptor);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("v=0\r\n");
		SdpField[] fields = { origin, sessionName, connection, time };
		String types = "osct";
		for (int i = 0; i < fields.length; i++)
			if (fields[i] != null)
				sb.append(types.charAt(i)).append('=').append(fields[i]).append("\r\n");
		for (SdpField f : other)
			sb.append(f.getType()).append('=').append(f).append("\r\n");
		for (MediaDescriptor md : media)
			sb.append(md);
		return sb.toString();
	}
}
