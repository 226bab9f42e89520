// Stand-in for the org.zoolu SIP library: an SDP "m=media port[/num] transport formats" line.
package org.zoolu.sdp;

import java.util.Arrays;
import java.util.Vector;

public class MediaField extends SdpField {
	private final String media, transport;
	private final int port, num;
	private final Vector<String> formats;

	public MediaField(String media, int port, int num, String transport, Vector<String> formats) {
		super('m', media + " " + port + (num > 1 ? "/" + num : "") + " " + transport
				+ (formats.isEmpty() ? "" : " " + String.join(" ", formats)));
		this.media = media;
		this.port = port;
		this.num = num;
		this.transport = transport;
		this.formats = new Vector<String>(formats);
	}

	static MediaField parse(String text) {
		String[] t = text.trim().split("\\s+");
		String[] portNum = t[1].split("/");
		return new MediaField(t[0], Integer.parseInt(portNum[0]), portNum.length > 1 ? Integer.parseInt(portNum[1]) : 0,
				t[2], new Vector<String>(Arrays.asList(t).subList(3, t.length)));
	}

	public String getMedia() {
		return media;
	}

	public int getPort() {
		return port;
	}

	int getNum() {
		return num;
	}

	String getTransport() {
		return transport;
	}

	public Vector<String> getFormatList() {
		return new Vector<String>(formats);
	}
}
