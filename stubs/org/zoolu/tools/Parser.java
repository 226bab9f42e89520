// Stand-in for the org.zoolu SIP library: a minimal whitespace tokenizer.
package org.zoolu.tools;

/** Reads whitespace-separated tokens from a string. */
public class Parser {
	private final String str;
	private int index;

	public Parser(String str) {
		this.str = str == null ? "" : str;
	}

	/** Skips one token and returns this parser. */
	public Parser skipString() {
		getString();
		return this;
	}

	/** Returns the next token, or "" at the end. */
	public String getString() {
		while (index < str.length() && Character.isWhitespace(str.charAt(index)))
			index++;
		int begin = index;
		while (index < str.length() && !Character.isWhitespace(str.charAt(index)))
			index++;
		return str.substring(begin, index);
	}
}
