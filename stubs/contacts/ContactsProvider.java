// Stand-in for the phone's contacts provider (ContactsContract): names and numbers kept in
// memory, answering the queries the dialer makes. Tests and the start register it with
// Robolectric.setupContentProvider.
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {

	private final List<String[]> contacts = new ArrayList<String[]>();

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Adds a contact from Contacts.DISPLAY_NAME and Phone.NUMBER; returns the contact's URI.
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		contacts.add(new String[] { values.getAsString(Contacts.DISPLAY_NAME),
				values.getAsString(Phone.NUMBER) });
		return ContentUris.withAppendedId(Contacts.CONTENT_URI, contacts.size());
	}

	/**
	 * Projection, sort order and, except for the id in selectionArgs, the selection are ignored
	 * here, and each branch returns fixed columns. The platform contacts provider returns the
	 * columns that were asked for.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.get(0).equals("phone_lookup")) {
			MatrixCursor cursor = new MatrixCursor(
					new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_URI });
			for (String[] contact : contacts) {
				if (PhoneNumberUtils.compare(uri.getLastPathSegment(), contact[1]))
					cursor.addRow(new Object[] { contact[0], null });
			}
			return cursor;
		}
		if (path.get(0).equals("contacts")) {
			MatrixCursor cursor = new MatrixCursor(
					new String[] { Contacts._ID, Contacts.HAS_PHONE_NUMBER });
			long id = ContentUris.parseId(uri);
			if (id >= 1 && id <= contacts.size())
				cursor.addRow(new Object[] { id, contacts.get((int) id - 1)[1] != null ? "1" : "0" });
			return cursor;
		}
		// Phone.CONTENT_URI with "_id = ?"
		MatrixCursor cursor = new MatrixCursor(new String[] { Phone._ID, Phone.NUMBER });
		int id = Integer.parseInt(selectionArgs[0]);
		if (id >= 1 && id <= contacts.size())
			cursor.addRow(new Object[] { id, contacts.get(id - 1)[1] });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Delete and update change nothing and return 0 here, whereas the platform contacts provider
	 * removes or edits the matching rows.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
