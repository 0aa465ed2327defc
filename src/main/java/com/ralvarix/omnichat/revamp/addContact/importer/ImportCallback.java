/*
 * Turns the import-contacts API result into friend and account flags on the hosting screen's
 * contact list. onSuccess parses the response into a CheckFriends on the callback's thread, then
 * on the UI thread matches each contact against the returned items, copies the friend status, user
 * id and account type, and refreshes the adapter. Once an activity is present, every callback
 * dismisses the progress dialog, and the three error paths also show their message as a toast. All
 * four callbacks do nothing when the importer has no activity.
 */
package com.ralvarix.omnichat.revamp.addContact.importer;

import android.text.TextUtils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.data.UserCountryISOCodeData;
import com.ralvarix.omnichat.revamp.addContact.model.CheckFriends;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.utils.PhoneNumberFormatter;

/**
 * This class defines the callback after the import contact action is called.
 *
 */
public final class ImportCallback implements LoadCallback {

    /*
     * Class variables
     */
    final ContactImporter importer;

    /**
     * Constructor
     * @param importer Importer which uses this callback
     */
    public ImportCallback(ContactImporter importer) {
        this.importer = importer;
    }

    @Override
    public final void onSuccess(String response) {
        // The response can arrive after the importer has lost its activity, and then there is
        // nothing to update.
        if (importer.activity == null) {
            return;
        }
        // A response that fails to parse leaves childList null, so the UI step below only
        // dismisses the dialog.
        final CheckFriends friends = new CheckFriends(response);

        // update the contact list on the UI thread
        importer.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Contact phones are formatted with the user's country code so they can be
                // compared by exact string equality with the phone values in the result.
                String isoCountryCode = UserCountryISOCodeData.getUserCountryISOCode(MyApplication.getInstance().getApplicationContext());

                int length;
                // match each contact's formatted phone number against the result
                if (friends != null && friends.childList != null && (length = friends.childList.size()) > 0) {
                    // length is reassigned here to the contact count, so the outer loop walks the
                    // contacts, not the result items.
                    if (importer.activity.contacts != null && (length = importer.activity.contacts.size()) > 0) {
                        for (int i = 0; i < length; i++) {
                            String phoneNumber = PhoneNumberFormatter.formatNumber(importer.activity.contacts.get(i).phone, isoCountryCode);

                            // This is a linear scan for each contact, so the cost is contacts
                            // times results, and the first matching result wins.
                            for (int j = 0; j < friends.childList.size(); j++) {
                                if (friends.childList.get(j).phone.equals(phoneNumber)) {
                                    importer.activity.contacts.get(i).isfriend = friends.childList.get(j).isfriend;

                                    // An empty or missing uid in the result keeps the uid the
                                    // contact already has.
                                    if (!TextUtils.isEmpty(friends.childList.get(j).userID)) {
                                        importer.activity.contacts.get(i).uid = friends.childList.get(j).userID;
                                    }

                                    importer.activity.contacts.get(i).isAccount = friends.childList.get(j).type;

                                    break;
                                }
                            }

                        }
                    }

                    // reset data
                    if (importer.activity.adapter != null) {
                        // The adapter is pointed at the updated contacts list before notifying, so
                        // the new flags are drawn.
                        importer.activity.adapter.items = importer.activity.contacts;
                        importer.activity.adapter.notifyDataSetChanged();
                    }
                }
                // Reached whether or not anything matched, including when the result list was
                // empty.
                importer.activity.dismissProgressDialog();
            }
        });
    }

    @Override
    public final void onException(String msg, Exception e, int code) {
        if(importer.activity == null) {
            return;
        }
        importer.activity.dismissProgressDialog();
        importer.activity.showToast(msg);
    }

    @Override
    public final void onFailure(int code, String message) {
        if(importer.activity == null) {
            return;
        }
        importer.activity.dismissProgressDialog();
        importer.activity.showToast(message);
    }

    @Override
    public final void onMessage(String response) {
        if(importer.activity == null) {
            return;
        }
        importer.activity.dismissProgressDialog();
        importer.activity.showToast(response);
    }
}
