/*
 * Holds the database name, schema version, table names and CREATE TABLE statements for the five
 * tables that CallLogHelper uses. Each table has an autoincrement _id, which the helper's
 * newest-first queries order by.
 */
package com.selsafen.db;

public interface DBConfig {

	public static final int DATABASE_VERSION = 6;
	public static final String DATABASE_NAME = "calllogs.db";

	// Tables
	public static final String TBL_CONTACTS_LOG = "contacts_log";

	public static final String TBL_PHONE_BOOK = "phone_book";
	public static final String TBL_IM_MSG = "im_messages";

	/**
	 * The helper's raw queries spell these table names out literally, so renaming one here also
	 * means editing those query strings.
	 */
	public static final String TBL_OPCODE = "opcode";
	public static final String TBL_SMS_HISTORY = "sms_history";

	public static final int MAXIMUM_LIST = 50;

	// SQl Queries

	static final String CREATE_CONTACTS_LOG = "create table contacts_log (_id integer primary key autoincrement,contact_id text, flag integer, noOfTimes integer, contactName text, time long, loggedHost text, totalMin text);";

	/**
	 * phno is text, as the helper stores and looks it up, so a leading zero is kept.
	 */
	static final String CREATE_PHONE_BOOK = "create table phone_book (_id integer primary key autoincrement,fname text, phno text, status text);";

	static final String CREATE_IM_MSG = "create table im_messages (_id integer primary key autoincrement,from_no text, to_no text, type text, msg text, status text);";

	static final String CREATE_SMS_HISTORY = "create table sms_history(_id integer primary key autoincrement, from_no text, to_no text, msg text, delivery_status, time long)";

	/**
	 * serverSent holds a text status, which the helper sets to pending on insert.
	 */
	static final String CREATE_OPCODE = "create table opcode(_id integer primary key autoincrement, opcode text,userName text, serverSent text, time long)";

}
