// Stand-in for the org.zoolu SIP library: one SDP "x=value" line.
package org.zoolu.sdp;

public class SdpField {
	private final char type;
	private final String value;

	public SdpField(char type, String value) {
		this.type = type;
		this.value = value;
	}

	public char getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	/** The value only, e.g. "IN IP4 127.0.0.1" for a connection field. */
	public String toString() {
		return value;
	}
}
