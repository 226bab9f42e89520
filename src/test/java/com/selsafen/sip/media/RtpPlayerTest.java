/*
 * Exercises RtpPlayer's codec and DTMF paths over loopback UDP, without the rest of the app. The
 * tone test pairs two players on crossed ports, encodes a sine wave on one and drains decoded
 * samples on the other, then compares them within a tolerance. The DTMF test catches what one
 * player sends with a plain socket and checks each telephone-event packet byte by byte.
 */
package com.selsafen.sip.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selsafen.sip.codecs.Codecs;
import com.selsafen.ui2.MainActivity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RtpPlayerTest {

	private static RtpPlayer player(int local, int remote, int codec) {
		// The player takes its context from this static field, so it is set before each
		// construction.
		MainActivity.mContext = RuntimeEnvironment.getApplication();
		return new RtpPlayer(local, "127.0.0.1", remote, new Codecs.Map(codec, Codecs.get(codec)), 0, 2);
	}

	@Test
	public void bothG711LawsCarryAToneThroughLibjnizayan() {
		for (int codec : Codecs.getCodecs()) {
			// Ports step by 4 per codec number, so each codec's pair gets its own ports, and each
			// player sends to where the other listens.
			RtpPlayer a = player(41000 + codec * 4, 41002 + codec * 4, codec);
			RtpPlayer b = player(41002 + codec * 4, 41000 + codec * 4, codec);
			short[] tone = new short[480];
			for (int i = 0; i < tone.length; i++)
				tone[i] = (short) (8000 * Math.sin(i * Math.PI / 4));
			assertEquals(480, a.encode(a.handle, tone, 0, new byte[2048], 480, 480, 0));
			short[] heard = new short[2048];
			int n = 0, got;
			// decode returns the number of samples it produced, and the loop stops at 0 or less. n
			// reaches 480 only if every sample arrived.
			while ((got = b.decode(b.handle, new byte[2048], heard, n)) > 0)
				n += got;
			assertEquals(480, n);
			for (int i = 0; i < tone.length; i++)
				assertEquals("codec " + codec + " sample " + i, tone[i], heard[i], 8000 * 0.03);
			a.close(a.handle);
			b.close(b.handle);
		}
	}

	@Test
	public void dtmfDigitsGoAsTelephoneEvents() throws Exception {
		DatagramSocket far = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		RtpPlayer player = player(41100, far.getLocalPort(), 0);
		RtpPlayer.dtmfString = "";
		RtpPlayer.setDTMF("5#");
		player.sendDTMF();
		// One sendDTMF sends only the first queued digit and leaves "#" queued.
		assertEquals("#", RtpPlayer.dtmfString);
		long timestamp = -1;
		// One digit goes as six 16-byte packets, a 12-byte RTP header and a 4-byte event, with the
		// marker bit on the first and the end bit on the last.
		for (int i = 0; i < 6; i++) {
			DatagramPacket packet = new DatagramPacket(new byte[64], 64);
			far.setSoTimeout(2000);
			far.receive(packet);
			byte[] p = packet.getData();
			assertEquals(16, packet.getLength());
			assertEquals(101, p[1] & 0x7f);
			assertEquals(i == 0, (p[1] & 0x80) != 0);
			// Bytes 4 to 7 are the big-endian RTP timestamp, which every packet of one event
			// shares.
			long ts = ((p[4] & 0xffL) << 24) | ((p[5] & 0xff) << 16) | ((p[6] & 0xff) << 8) | (p[7] & 0xff);
			assertTrue(timestamp == -1 || timestamp == ts);
			timestamp = ts;
			assertEquals(5, p[12]);
			assertEquals(i == 5, (p[13] & 0x80) != 0);
			// The duration grows by 160 per packet: 160, 320, and so on up to 960.
			assertEquals(160 * (i + 1), ((p[14] & 0xff) << 8) | (p[15] & 0xff));
		}
		player.close(player.handle);
		far.close();
	}
}
