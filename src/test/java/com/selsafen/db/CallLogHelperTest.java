/*
 * Checks CallLogHelper's table operations on a Robolectric SQLite database: opcode rows, the call
 * log, the phone book, instant messages and SMS history. Each test builds the helper on the
 * application context.
 */
package com.selsafen.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallLogHelperTest {

	private final CallLogHelper helper = new CallLogHelper(RuntimeEnvironment.getApplication());

	private static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void opcodeRowsAreOnePerOpcodeAndUser() {
		// Inserting the same opcode and user twice leaves one row, and new rows start as pending;
		// the second user gets its own row, so opcode 4711 has 2 rows.
		helper.insertOpcode("4711", "1001");
		helper.insertOpcode("4711", "1001");
		helper.insertOpcode("4711", "1002");
		assertEquals(1, helper.getOpcode("4711", "1001"));
		assertEquals(1, helper.getOpcode("4711", "1001", "pending"));
		helper.updateOpcode("4711", "1001", "sent");
		assertEquals(1, helper.getOpcode("4711", "1001", "sent"));
		assertEquals(1, helper.getOpcode("4711", "1002", "pending"));
		assertEquals(2, count(helper.getOpcodeTime("4711")));
	}

	@Test
	public void callLogCountsAndOrders() {
		// -1 means no row for this number and call type; after the update, the stored count reads
		// 3.
		assertEquals(-1, helper.checkContact("5551234", "1", "host"));
		helper.insertContact("5551234", "1", "1", "Bob", "host", "00.00");
		helper.updateContact("5551234", "1", "3", "host", "00.00");
		assertEquals(3, helper.checkContact("5551234", "1", "host"));
		// The call type is part of the lookup, so the same number with type 2 is still absent.
		assertEquals(-1, helper.checkContact("5551234", "2", "host"));
		helper.insertContact("2002", "2", "1", "Carol", "host", "0:0");
		// getfirst_Contact returns the latest inserted contact, 2002, first.
		Cursor last = helper.getfirst_Contact();
		last.moveToFirst();
		assertEquals("2002", last.getString(last.getColumnIndex("contact_id")));
		last.close();
		helper.deleteContact("5551234");
		assertEquals(1, count(helper.getCallLogList("host")));
		helper.deleteContacts();
		assertEquals(0, count(helper.getCallLogList("host")));
	}

	@Test
	public void phoneBookMessagesAndSmsHistory() {
		helper.insertPhoneBook("Bob", "2002");
		// The number is stored as text, so the leading zero of 02003 survives.
		helper.insertPhoneBook("Carol", "02003");
		assertEquals(1, helper.checkPhoneBook("Bob", "2002"));
		helper.updatePhoneBookContact("2002", "online");
		// Rows come back Bob first, then Carol, whose status is still the initial offline.
		Cursor c = helper.getPhoneBookList();
		c.moveToFirst();
		assertEquals("online", c.getString(c.getColumnIndex("status")));
		c.moveToNext();
		assertEquals("offline", c.getString(c.getColumnIndex("status")));
		assertEquals("02003", c.getString(c.getColumnIndex("phno")));
		c.close();
		helper.offlineContact("offline");
		// Returns the number of rows removed: 1 the first time, 0 once the row is gone.
		assertEquals(1, helper.deletePhoneBook("2002", null));
		assertEquals(0, helper.deletePhoneBook("2002", null));

		helper.insertIMMsg("1001", "2002", "out", "hi", "unread");
		helper.insertIMMsg("2002", "1001", "in", "hello", "unread");
		helper.insertIMMsg("2003", "1001", "in", "old", "read");
		// Only the two unread messages count, and getMsgs for 1001 returns 2 of the 3 rows that
		// name it.
		assertEquals(2, helper.getUnreadMsgCount());
		assertEquals(2, count(helper.getMsgs("1001")));
		helper.updateMsgStatus();
		assertEquals(0, helper.getUnreadMsgCount());

		// Twelve messages are stored, but getSMSHistory returns the newest ten, latest first, so
		// the top row is sms 11.
		for (int i = 0; i < 12; i++)
			helper.insertSMSHistory("2002", "1001", "sms " + i, "delivered");
		Cursor history = helper.getSMSHistory("2002");
		assertEquals(10, history.getCount());
		history.moveToFirst();
		assertEquals("sms 11", history.getString(history.getColumnIndex("msg")));
		history.close();
	}
}
