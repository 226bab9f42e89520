package com.selsafen.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Random;

/**
 * Addresses and ports for the local end of SIP and RTP.
 */
public class Helper {

	/**
	 * This device's first IPv4 address that is not loopback, or the loopback address when it has
	 * none.
	 */
	public static String getLocalIp4Address() {
		try {
			// Interfaces are taken in the order the system lists them, so with several networks
			// the first one found wins. Any exception falls back to loopback.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress())
						return address.getHostAddress();
				}
			}
		} catch (Exception e) {
		}
		return "127.0.0.1";
	}

	/**
	 * An even port from 10000 to 59998, as RTP takes.
	 */
	public static int getRandomPortNumber() {
		// nextInt(25000) gives 0 to 24999. Doubled and offset by 10000 that is 10000 to 59998,
		// always even, which leaves the odd port above free for RTCP.
		return 10000 + 2 * new Random().nextInt(25000);
	}
}
