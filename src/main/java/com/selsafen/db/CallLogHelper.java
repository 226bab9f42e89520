/*
 * Reads and writes the app's SQLite tables for the call log, phone book, SMS history, instant
 * messages and opcodes, using the open, insert, update, delete and execRawQuery methods from
 * DBUtils. Writes fill a ContentValues and run between open() and close(). Updates and deletes
 * bind their values as ? arguments, while reads build raw SQL from values escaped by quote().
 * Methods that return a Cursor leave the database open so the cursor stays readable, and the
 * caller closes that cursor. Count queries close their own cursor before returning.
 */
package com.selsafen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

public class CallLogHelper extends DBUtils {

	final String TAG = "CallLogHelper";
	Context context = null;
	/**
	 * Each read rebuilds this just before execRawQuery, so it carries nothing from one call to the
	 * next.
	 */
	private String sQuery;

	public CallLogHelper(Context context) {
		super(context);
		this.context = context;
	}

	// Quotes and escapes a value so it can be used as an SQL string literal.
	private static String quote(String value) {
		// String.valueOf turns a null argument into the text null, so a null matches the literal
		// 'null' and not SQL NULL; for example, O'Brien becomes 'O''Brien'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public void insertOpcode(String opcode, String userName) {

		// A row is added only when no row has this opcode and userName. getOpcode opens the
		// database itself, so open() below runs a second time.
		if (getOpcode(opcode, userName) == 0) {

			ContentValues initialValues = new ContentValues();
			initialValues.put("opcode", opcode);
			initialValues.put("userName", userName);
			// New rows start as pending; updateOpcode later replaces serverSent for the same user
			// and opcode.
			initialValues.put("serverSent", "pending");
			initialValues.put("time", System.currentTimeMillis());
			this.open();
			this.insert(DBConfig.TBL_OPCODE, null, initialValues);
			this.close();
		}
	}

	public void updateOpcode(String os_sent, String userName,
			String os_server_sent) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("serverSent", os_server_sent);

		this.open();

		// Arguments follow the placeholder order: userName first, then the opcode passed as
		// os_sent.
		update(DBConfig.TBL_OPCODE, initialValues, "userName=? and opcode=?",
				new String[] { userName, os_sent });

		this.close();
	}

	public int getOpcode(String os_sent, String os_username) {

		sQuery = "select * from opcode where opcode=" + quote(os_sent)
				+ " and userName=" + quote(os_username);

		this.open();

		Cursor c = execRawQuery(sQuery);
		int count = c.getCount();
		c.close();

		return count;
	}

	/**
	 * Same count as the two-argument form, but serverSent must also match; for example, ("X",
	 * "bob", "pending") counts bob's X rows whose status has not yet been changed from pending.
	 */
	public int getOpcode(String os_sent, String os_username, String os_server) {

		sQuery = "select * from opcode where opcode=" + quote(os_sent)
				+ " and userName=" + quote(os_username)
				+ " and serverSent=" + quote(os_server);

		this.open();

		Cursor c = execRawQuery(sQuery);
		int count = c.getCount();

		c.close();

		return count;
	}

	/**
	 * Returns every row for this opcode across all users, and the caller closes the cursor.
	 */
	public Cursor getOpcodeTime(String os_sent) {

		sQuery = "select * from opcode where opcode=" + quote(os_sent) + " ";

		this.open();

		Cursor c = execRawQuery(sQuery);

		return c;
	}

	/**
	 * Returns at most one row, the contacts_log row with the highest _id, which under the
	 * autoincrement key is the latest insert.
	 */
	public Cursor getOpcodeTime1(String callFlags) {

		sQuery = "select * from contacts_log ORDER BY _id DESC LIMIT 1";

		this.open();

		Cursor c = execRawQuery(sQuery);

		return c;
	}

	public void insertContact(String contactId, String callFlags,
			String noOfTimes, String contactName, String LoggedUsr,
			String totalMin) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("contact_id", contactId);
		initialValues.put("flag", callFlags);
		initialValues.put("noOfTimes", noOfTimes);
		initialValues.put("contactName", contactName);
		initialValues.put("time", System.currentTimeMillis());
		initialValues.put("loggedHost", LoggedUsr);
		initialValues.put("totalMin", totalMin);
		this.open();
		this.insert(DBConfig.TBL_CONTACTS_LOG, null, initialValues);
		this.close();
	}

	/**
	 * Rewrites both counters on every contacts_log row for this contact and logged-in host;
	 * callFlags does not narrow the match.
	 */
	public void updatecalltime(String contactId, String callFlags,
			String noOfTimes, String LoggedUsr, String totalMin) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("noOfTimes", noOfTimes);
		initialValues.put("totalMin", totalMin);

		this.open();

		update(DBConfig.TBL_CONTACTS_LOG, initialValues,
				"contact_id=? and loggedHost=?", new String[] {
				contactId, LoggedUsr });

		this.close();
	}

	public void updateContact(String contactId, String callFlags,
			String noOfTimes, String LoggedUsr, String totalMin) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("noOfTimes", noOfTimes);
		initialValues.put("totalMin", totalMin);

		this.open();

		update(DBConfig.TBL_CONTACTS_LOG, initialValues,
				"contact_id=? and loggedHost=?", new String[] {
				contactId, LoggedUsr });

		this.close();
	}

	public void updateContactTime(String contactId, String LoggedUsr,
			String totalMin) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("totalMin", totalMin);

		this.open();

		update(DBConfig.TBL_CONTACTS_LOG, initialValues,
				"contact_id=? and loggedHost=? ", new String[] {
				contactId, LoggedUsr });

		this.close();
	}

	/**
	 * Matches on phno, so contactId must be the phone number as stored in phone_book, and every
	 * row with that number gets the new status.
	 */
	public void updatePhoneBookContact(String contactId, String isLoggedin) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("status", isLoggedin);

		this.open();

		update(DBConfig.TBL_PHONE_BOOK, initialValues, "phno=?",
				new String[] { contactId });
		Log.e("Updated contact status", "updated");
		this.close();
	}

	public void insertSMSHistory(String frm_no, String to_no, String msg,
			String delivery_status) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("from_no", frm_no);
		initialValues.put("to_no", to_no);
		initialValues.put("msg", msg);
		initialValues.put("delivery_status", delivery_status);
		initialValues.put("time", System.currentTimeMillis());

		this.open();
		this.insert(DBConfig.TBL_SMS_HISTORY, null, initialValues);
		this.close();
	}

	/**
	 * With no where clause, every phone_book row gets this status.
	 */
	public void offlineContact(String isLoggedin) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("status", isLoggedin);
		this.open();
		this.update(DBConfig.TBL_PHONE_BOOK, initialValues, null, null);
		this.close();
	}

	/**
	 * Returns the ten most recent messages sent from this number, newest first by _id.
	 */
	public Cursor getSMSHistory(String contactId) {

		sQuery = "select * from sms_history where from_no=" + quote(contactId)
				+ " order by _id desc limit 10";

		this.open();
		Cursor c = execRawQuery(sQuery);
		return c;
	}

	/**
	 * Returns -1 when no row matches. With several matches, the loop keeps the noOfTimes of the
	 * last row it visits.
	 */
	public int checkContact(String contactId, String flag, String LoggedUsr) {

		int temp = -1;

		sQuery = "select * from contacts_log where contact_id=" + quote(contactId)
				+ " and flag=" + quote(flag) + " and loggedHost=" + quote(LoggedUsr);

		this.open();
		Cursor mCursor = execRawQuery(sQuery);

		if (mCursor.moveToFirst()) {
			do {
				try {

					temp = mCursor.getInt(mCursor
							.getColumnIndex("noOfTimes"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			} while (mCursor.moveToNext());
		}
		mCursor.close();
		return temp;
	}

	/**
	 * Every new entry starts offline. This method does no duplicate test; checkPhoneBook is the
	 * separate check.
	 */
	public void insertPhoneBook(String fname, String phno) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("fname", fname);
		initialValues.put("phno", phno);
		initialValues.put("status", "offline");

		this.open();
		this.insert(DBConfig.TBL_PHONE_BOOK, null, initialValues);
		this.close();
	}

	public Cursor getfirst_Contact() {

		sQuery = "select * from contacts_log ORDER BY _id DESC LIMIT 1";
		this.open();
		Cursor c = execRawQuery(sQuery);
		return c;
	}

	/**
	 * Removes this contact's rows for every logged-in host, whereas the updates above also match
	 * loggedHost.
	 */
	public void deleteContact(String contactId) {
		this.open();
		delete(DBConfig.TBL_CONTACTS_LOG, "contact_id=" + quote(contactId),
				null);
		this.close();
	}

	public void deleteContacts() {
		this.open();
		delete(DBConfig.TBL_CONTACTS_LOG, null, null);
		this.close();
	}

	/**
	 * Returns all rows logged for this host, newest first.
	 */
	public Cursor getCallLogList(String LoggedUsr) {

		sQuery = "select * from contacts_log where loggedHost=" + quote(LoggedUsr)
				+ " ORDER BY _id DESC";
		this.open();
		Cursor c = execRawQuery(sQuery);
		return c;
	}

	public Cursor getPhoneBookList() {

		sQuery = "select * from phone_book";
		this.open();
		Cursor c = execRawQuery(sQuery);
		return c;
	}

	/**
	 * Returns how many rows were removed, which is 0 when the number is absent; type plays no part
	 * in the match.
	 */
	public int deletePhoneBook(String mobileno, String type) {
		this.open();

		int i = delete(DBConfig.TBL_PHONE_BOOK, "phno=?",
				new String[] { mobileno });
		this.close();
		return i;

	}

	/**
	 * Counts rows that have both this name and this number, so 0 means the pair is absent.
	 */
	public int checkPhoneBook(String fname, String phno) {

		sQuery = "select * from phone_book where fname=" + quote(fname) + " and phno=" + quote(phno);

		this.open();

		Cursor c = execRawQuery(sQuery);

		int count = c.getCount();
		c.close();
		
		return count;
	}
	
	public void insertIMMsg(String from_no, String to_no, String type, String msg, String status) {
		
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("from_no", from_no);
		initialValues.put("to_no", to_no);
		initialValues.put("type", type);
		initialValues.put("msg", msg);
		initialValues.put("status", status);
		
		this.open();
		this.insert(DBConfig.TBL_IM_MSG, null, initialValues);
		this.close();
		
	}
	
	/**
	 * count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table.
	 */
	public int getUnreadMsgCount() {
		
		String status = "unread";
		sQuery = "select count(*) from " + DBConfig.TBL_IM_MSG + " where status='" + status + "'";
		this.open();
		Cursor c =  execRawQuery(sQuery);
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		this.close();
		return count;
	}
	
	public void updateMsgStatus() {
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("status", "read");
		
		this.open();
		
		// Marks every message in the table as read, not only those for one contact.
		update(DBConfig.TBL_IM_MSG, initialValues, null, null);
		
		this.close();
		
		
	}
	
	/**
	 * Selects by recipient to_no only, so messages that came from ContactNo are not included.
	 */
	public Cursor getMsgs(String ContactNo) {
		
		sQuery = "select msg, type from " + DBConfig.TBL_IM_MSG + " where to_no=" + quote(ContactNo);
		this.open();
		Cursor c = execRawQuery(sQuery);
		return c;
	}
	

}
