// Stand-in for the org.zoolu SIP library: one "Name: value" header line.
package org.zoolu.sip.header;

public class Header {
	private final String name;
	private final String value;

	public Header(String name, String value) {
		this.name = name;
		this.value = value == null ? "" : value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/** A ";name=value" header parameter (after any "<...>"), "" for a flag, or null if absent. */
	public String getParameter(String param) {
		String v = value;
		int gt = v.lastIndexOf('>');
		String[] parts = v.substring(gt + 1).split(";");
		for (int i = gt >= 0 ? 0 : 1; i < parts.length; i++) {
			String p = parts[i].trim();
			int eq = p.indexOf('=');
			if ((eq < 0 ? p : p.substring(0, eq).trim()).equalsIgnoreCase(param))
				return eq < 0 ? "" : p.substring(eq + 1).trim();
		}
		return null;
	}

	public String toString() {
		return name + ": " + value;
	}
}
