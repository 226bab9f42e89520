// Stand-in for the org.zoolu SIP library: a UDP client transaction (send, retransmit, one final outcome).
package org.zoolu.sip.transaction;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.zoolu.sip.message.Message;
import org.zoolu.sip.provider.SipProvider;

public class TransactionClient {
	/** No final response within this time gives onTransTimeout (an INVITE waits forever once a 1xx came). */
	public static long TIMEOUT_MS = 8000;

	private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "TransactionClient-timer");
		t.setDaemon(true);
		return t;
	});

	private final SipProvider provider;
	private final Message request;
	private final TransactionClientListener listener;
	private final String key;
	private boolean done;
	private boolean provisional;
	private long interval = 500;
	private ScheduledFuture<?> retransmit, timeout;

	public TransactionClient(SipProvider provider, Message request, TransactionClientListener listener) {
		this.provider = provider;
		this.request = request;
		this.listener = listener;
		this.key = SipProvider.TRANSACTION + request.getTransactionKey();
	}

	/** Sends the request; responses and timeouts are reported on the provider's threads. */
	public synchronized void request() {
		provider.addRoute(key, (p, resp) -> onResponse(resp));
		provider.sendMessage(request);
		retransmit = TIMER.schedule(this::retransmit, interval, TimeUnit.MILLISECONDS);
		// Gives up after TIMEOUT_MS, which is 8 s here, while the library's transaction timeout is
		// 64 × T1 (500 ms), that is 32 s.
		timeout = TIMER.schedule(() -> {
			if (finish())
				listener.onTransTimeout(this);
		}, TIMEOUT_MS, TimeUnit.MILLISECONDS);
	}

	private synchronized void retransmit() {
		if (done || provisional)
			return;
		provider.sendMessage(request);
		interval = Math.min(interval * 2, 4000);
		retransmit = TIMER.schedule(this::retransmit, interval, TimeUnit.MILLISECONDS);
	}

	private synchronized boolean finish() {
		if (done)
			return false;
		done = true;
		retransmit.cancel(false);
		timeout.cancel(false);
		return provider.removeRoute(key); // false once the provider has halted: no report then
	}

	private void onResponse(Message resp) {
		int code = resp.getStatusCode();
		if (code < 200) {
			synchronized (this) {
				if (done)
					return;
				provisional = true;
				retransmit.cancel(false);
				if ("INVITE".equals(request.getMethod()))
					timeout.cancel(false);
			}
			listener.onTransProvisionalResponse(this, resp);
		} else if (finish()) {
			if (code < 300)
				listener.onTransSuccessResponse(this, resp);
			else
				listener.onTransFailureResponse(this, resp);
		}
	}
}
