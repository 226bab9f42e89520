package com.selsafen.sip.codecs;

/**
 * An audio codec that libjnizayan speaks: its RTP payload number and name, at 8000 Hz.
 */
public class Codec {

	private final int number;
	private final String name;

	public Codec(int number, String name) {
		this.number = number;
		this.name = name;
	}

	public int number() {
		return number;
	}

	public String userName() {
		return name;
	}

	/**
	 * Fixed at 8000 for every codec, PCMU and PCMA alike.
	 */
	public int samp_rate() {
		return 8000;
	}

	/**
	 * G.711 needs no set-up; libjnizayan encodes it per session.
	 */
	public void init() {
	}
}
