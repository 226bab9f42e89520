package com.selsafen.ui2;

import org.zoolu.sip.transaction.TransactionClientListener;

/**
 * What hears the answer to the opcode request that SipEngine.fetchOpcode sends.
 */
public interface SipTransReceiver extends TransactionClientListener {
}
