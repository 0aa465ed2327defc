/*
 * Loads the device's contacts asynchronously and keeps those with a usable number or address, one
 * per contact. The constructor sends message 39 to the caller's Handler, then starts a query
 * through an AsyncQueryHandler. When the query finishes, onQueryComplete rebuilds contacts,
 * appends each accepted number to phoneNumbers and sends message 111221 to the same Handler. The
 * is_user_email_to_login_and_register resource flag decides whether email addresses or phone
 * numbers are queried. contacts, contactCount and getPhoneNumbers() are only filled in
 * onQueryComplete, so they are meaningful once the second message arrives.
 */
package com.ralvarix.omnichat.customutils;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.data.UserCountryISOCodeData;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.utils.PhoneNumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class ContactLoader {

    /**
     * Cleared and refilled on each query completion, with at most one Login per contact id.
     */
    public List<Login> contacts = new ArrayList<Login>();
    /**
     * Raw row count of the last non-empty cursor, including rows later skipped as duplicates or
     * invalid.
     */
    public int contactCount;
    /**
     * Comma-joined accepted numbers, appended in cursor order.
     */
    StringBuffer phoneNumbers = new StringBuffer();
    Handler handler;

    private ContactQueryHandler queryHandler;
    /**
     * Maps a contact id to its accepted Login; used only to skip further rows for a contact
     * already kept.
     */
    Map<Integer, Login> loginsById;

    public ContactLoader() {
    }

    /**
     * AsyncQueryHandler binds to the looper of the thread running this constructor, so that thread
     * needs a Looper, and onQueryComplete runs on it rather than on the thread started below.
     */
    public ContactLoader(Context ctx, Handler handler) {
        this.handler = handler;
        queryHandler = new ContactQueryHandler(ctx.getContentResolver());
        new Thread() {
            @Override
            public void run() {
                handler.sendEmptyMessage(39);
                Uri contactsUri;
                if (MyApplication.getInstance().getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
                    contactsUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
                } else {
                    contactsUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                }


                // onQueryComplete reads columns by position: 1 display name, 2 number or address,
                // 3 sort key, 4 contact id, 5 photo id, 6 lookup key, 7 status timestamp; both
                // projections keep this order.
                String projection[] = new String[]{
                        ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                        ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_STATUS_TIMESTAMP
                };

                if (MyApplication.getInstance().getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
                    projection = new String[]{
                            ContactsContract.CommonDataKinds.Email._ID,
                            ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Email.ADDRESS,
                            ContactsContract.CommonDataKinds.Email.SORT_KEY_PRIMARY,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Email.PHOTO_ID,
                            ContactsContract.CommonDataKinds.Email.LOOKUP_KEY,
                            ContactsContract.CommonDataKinds.Email.CONTACT_STATUS_TIMESTAMP
                    };
                }

                String sortOrder = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
                        + " COLLATE LOCALIZED asc";

                // Token 0 and a null cookie are passed; onQueryComplete uses neither.
                queryHandler.startQuery(0, null, contactsUri, projection, null, null, sortOrder);
            }
        }.start();
    }

    /**
     * Returns null rather than an empty string when nothing was accepted; otherwise, for example,
     * accepting 5551234 and then 5559876 gives "5551234,5559876".
     */
    public final String getPhoneNumbers() {
        if (phoneNumbers.length() > 0) {
            return phoneNumbers.toString();
        } else {
            return null;
        }
    }

    final class ContactQueryHandler extends AsyncQueryHandler {

        public ContactQueryHandler(ContentResolver contentResolver) {
            super(contentResolver);
        }


        protected Handler createHandler(Looper looper) {
            return super.createHandler(looper);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

            if (contacts != null && contacts.size() > 0) {
                contacts.clear();
            }

            Pattern p = Pattern.compile("[0-9]*");

            if (cursor != null && cursor.getCount() > 0) {
                loginsById = new HashMap<>();

                cursor.getCount();

                contactCount = cursor.getCount();
                int curContactCount = cursor.getCount();

                while (cursor.moveToNext()) {
                    String name = cursor.getString(1);
                    String phoneNumber = cursor.getString(2);
                    String sortKey = cursor.getString(3);
                    int contactId = cursor.getInt(4);

                    Long photoId = cursor.getLong(5);
                    String lookupKey = cursor.getString(6);
                    String statusTimestamp = cursor.getString(7);

                    curContactCount--;

                    // Rows are checked per contact id, and an id is recorded only when its row
                    // passes validation. If a contact's first number fails isValidNumber, a later
                    // row for the same contact can still be accepted.
                    if (!loginsById.containsKey(contactId)) {
                        // handle the normal cases here
                        Login contact = new Login(String.valueOf(contactId), "", phoneNumber, null, name);

                        String sCountry = UserCountryISOCodeData.getUserCountryISOCode(MyApplication
                                .getInstance()
                                .getApplicationContext());

                        // Phone numbers are normalised with the user's country code before
                        // validation; in email mode the address is kept as read.
                        if (!MyApplication.getInstance().getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
                            phoneNumber = PhoneNumberFormatter.formatNumber(phoneNumber, sCountry);
                        }

                        if (!TextUtils.isEmpty(phoneNumber)) {
                            if (PhoneNumberFormatter.isValidNumber(phoneNumber)) {
                                contact.phone = phoneNumber;
                                contacts.add(contact);
                                loginsById.put(contactId, contact);
                                // A comma separates each accepted number from the one before it.
                                if (phoneNumbers.length() > 0) {
                                    phoneNumbers.append(",");
                                }
                                phoneNumbers.append(phoneNumber);
                            }
                        }
                    }
                }
            }


            // The cursor is closed after use, and the completion message is sent even when the
            // cursor was null or empty.
            if (cursor != null) {
                cursor.close();
            }

            handler.sendEmptyMessage(111221);
        }
    }
}
