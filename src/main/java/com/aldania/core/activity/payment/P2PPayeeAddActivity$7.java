package com.aldania.core.activity.payment;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.aldania.core.data.P2PContact;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

/**
 * Turns one row of the payee search cursor into map entries for that contact's phones and emails.
 */
public class P2PPayeeAddActivity$7 {
    public final Cursor cursor;
    public final HashMap contactMap;
    public final P2PPayeeAddActivity activity;

    public P2PPayeeAddActivity$7(P2PPayeeAddActivity activity, Cursor cursor, HashMap contactMap) {
        this.activity = activity;
        this.cursor = cursor;
        this.contactMap = contactMap;
    }

    /**
     * Reads the cursor's current row, so the caller must position it first; valid phones are
     * stored formatted, valid emails as they are.
     */
    public void addContactsFromCursor() {
        final String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.Data._ID));
        final String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        for (P2PContact contact : P2PPayeeAddActivity.queryContacts(activity, id, name,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                3)) {
            if (LptUtil.isValidPhoneNumber(contact.Destination)) {
                contact.Destination = LptUtil.formatPhoneNumber(contact.Destination);
                // Keyed after formatting, so two ways of writing the same number collapse into one
                // entry.
                contactMap.put(contact.Destination, contact);
            }
        }

        for (P2PContact contact : P2PPayeeAddActivity.queryContacts(activity, id, name,
                ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                2)) {
            if (LptUtil.isValidEmail(contact.Destination))
                contactMap.put(contact.Destination, contact);
        }
    }
}
