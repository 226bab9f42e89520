// Stand-in for the org.zoolu SIP library: SIP over one UDP socket, with a receive thread that
// routes each message to its transaction, call, call watcher or the general listeners.
package org.zoolu.sip.provider;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zoolu.sip.address.SipURL;
import org.zoolu.sip.message.Message;
import org.zoolu.sip.message.MessageFactory;

public class SipProvider {
	/** Route key prefixes used by addRoute(): client transactions, calls (by Call-ID), call watchers. */
	public static final String TRANSACTION = "t:", CALL = "c:", WATCHER = "w:";

	private final String viaAddress;
	private final DatagramSocket socket;
	private volatile SipURL outboundProxy;
	private final List<SipProviderListener> listeners = new CopyOnWriteArrayList<SipProviderListener>();
	private final Map<String, SipProviderListener> routes = new ConcurrentHashMap<String, SipProviderListener>();
	private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "SipProvider-send");
		t.setDaemon(true);
		return t;
	});

	/** Binds UDP port (0 = any free port) on the wildcard address; viaAddress goes in Via and Contact. */
	public SipProvider(String viaAddress, int port) {
		this.viaAddress = viaAddress == null || viaAddress.isEmpty() ? "127.0.0.1" : viaAddress;
		try {
			// This stub opens only a UDP socket, so every message travels over UDP; the org.zoolu
			// library can also carry SIP over TCP.
			socket = new DatagramSocket(port);
		} catch (SocketException e) {
			throw new IllegalStateException("cannot bind SIP port " + port, e);
		}
		Thread t = new Thread(this::receiveLoop, "SipProvider-receive-" + getPort());
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public String getViaAddress() {
		return viaAddress;
	}

	/** Every request is sent to this host:port when set (null = none). */
	public void setOutboundProxy(SipURL proxy) {
		outboundProxy = proxy;
	}

	public void addSipProviderListener(SipProviderListener listener) {
		listeners.add(listener);
	}

	/** sip:user@viaAddress:port */
	public String getContactAddress(String user) {
		return new SipURL(user, viaAddress, getPort()).toString();
	}

	/** Internal: routes messages whose key (prefix + transaction key / Call-ID / id) matches. */
	public void addRoute(String key, SipProviderListener listener) {
		routes.put(key, listener);
	}

	public boolean removeRoute(String key) {
		return routes.remove(key) != null;
	}

	/**
	 * Sends asynchronously (on a sender thread): requests to the outbound proxy or else the
	 * Request-URI's host:port; responses to where their request came from. Errors are printed.
	 */
	public void sendMessage(Message msg) {
		final byte[] data = msg.toString().getBytes(StandardCharsets.UTF_8);
		final boolean request = msg.isRequest();
		final String uri = msg.getRequestUri();
		final InetSocketAddress remote = msg.getRemoteAddress();
		final SipURL proxy = outboundProxy;
		try {
			sender.execute(() -> {
				try {
					InetSocketAddress dest = remote;
					if (request) {
						SipURL to = proxy != null ? proxy : SipURL.parse(uri);
						dest = new InetSocketAddress(InetAddress.getByName(to.getHost()), to.getPort());
					}
					if (dest != null)
						socket.send(new DatagramPacket(data, data.length, dest));
				} catch (IOException | RuntimeException e) {
					System.err.println("SipProvider: send failed: " + e);
				}
			});
		} catch (RuntimeException e) {
			// halted
		}
	}

	/** Closes the socket and stops the threads; transactions still open end with no report. */
	public void halt() {
		socket.close();
		sender.shutdown();
		routes.clear();
	}

	private void receiveLoop() {
		byte[] buf = new byte[65535];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				continue;
			}
			Message msg = Message.parse(packet.getData(), packet.getLength());
			if (msg == null)
				continue;
			msg.setRemoteAddress((InetSocketAddress) packet.getSocketAddress());
			try {
				dispatch(msg);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	private void dispatch(Message msg) {
		if (!msg.isRequest()) {
			SipProviderListener tc = routes.get(TRANSACTION + msg.getTransactionKey());
			if (tc != null)
				tc.onReceivedMessage(this, msg);
			return;
		}
		String method = msg.getMethod();
		if (method.equals("ACK"))
			return;
		SipProviderListener call = routes.get(CALL + msg.getCallId());
		if (call != null) {
			if (!method.equals("INVITE"))
				call.onReceivedMessage(this, msg);
			return;
		}
		if (method.equals("INVITE")) {
			for (Map.Entry<String, SipProviderListener> e : routes.entrySet())
				if (e.getKey().startsWith(WATCHER)) {
					e.getValue().onReceivedMessage(this, msg);
					return;
				}
			sendMessage(MessageFactory.createResponse(msg, 480, null, null));
			return;
		}
		for (SipProviderListener l : listeners)
			l.onReceivedMessage(this, msg);
	}
}
