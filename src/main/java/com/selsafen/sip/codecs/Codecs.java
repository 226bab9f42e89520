package com.selsafen.sip.codecs;

import org.zoolu.sdp.AttributeField;
import org.zoolu.sdp.MediaDescriptor;
import org.zoolu.sdp.SessionDescriptor;

/**
 * The codecs on offer, PCMU before PCMA, and the choice of one from an SDP offer.
 */
public class Codecs {

	/**
	 * The order here is the order getCodecs returns: 0, then 8.
	 */
	private static final Codec[] codecs = { new Codec(0, "PCMU"), new Codec(8, "PCMA") };

	public static class Map {
		public int number;
		public Codec codec;

		public Map(int number, Codec codec) {
			this.number = number;
			this.codec = codec;
		}
	}

	public static int[] getCodecs() {
		int[] numbers = new int[codecs.length];
		for (int i = 0; i < codecs.length; i++)
			numbers[i] = codecs[i].number();
		return numbers;
	}

	public static Codec get(int number) {
		for (Codec codec : codecs) {
			if (codec.number() == number)
				return codec;
		}
		return null;
	}

	/**
	 * The first audio format of the offer that we speak, by its rtpmap name or else by its static
	 * number; null when there is none.
	 */
	public static Map getCodec(SessionDescriptor sdp) {
		MediaDescriptor audio = sdp.getMediaDescriptor("audio");
		if (audio == null)
			return null;
		for (String format : audio.getMedia().getFormatList()) {
			// Every format has to be numeric. Any other entry throws NumberFormatException.
			int number = Integer.parseInt(format.trim());
			// Numbers below 96 are static RTP types and are known without an rtpmap. Numbers from
			// 96 up need an rtpmap name.
			Codec codec = number < 96 ? get(number) : null;
			for (AttributeField rtpmap : audio.getAttributes("rtpmap")) {
				String[] value = rtpmap.getAttributeValue().split("[ /]");
				if (value.length > 1 && value[0].equals(format.trim())) {
					// An rtpmap for this format overrides the static number. "8 PCMU/8000" maps 8
					// to PCMU, and an unknown name drops the format even below 96.
					codec = null;
					for (Codec known : codecs) {
						if (known.userName().equalsIgnoreCase(value[1]))
							codec = known;
					}
				}
			}
			// The first match in the offer's order wins, not in ours.
			if (codec != null)
				return new Map(number, codec);
		}
		return null;
	}
}
