// Stand-in for the org.zoolu SIP library: an SDP "a=name:value" line.
package org.zoolu.sdp;

public class AttributeField extends SdpField {
	private final String name, attrValue;

	public AttributeField(String name, String value) {
		super('a', value == null ? name : name + ":" + value);
		this.name = name;
		this.attrValue = value;
	}

	static AttributeField parse(String text) {
		int colon = text.indexOf(':');
		return colon < 0 ? new AttributeField(text, null)
				: new AttributeField(text.substring(0, colon), text.substring(colon + 1));
	}

	public String getAttributeName() {
		return name;
	}

	public String getAttributeValue() {
		return attrValue;
	}
}
