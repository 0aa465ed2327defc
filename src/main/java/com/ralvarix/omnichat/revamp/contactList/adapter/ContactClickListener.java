/*
 * Opens a contact's profile screen when a contact row is clicked. It passes type 2 and the uid
 * read from the clicked view's tag. A click whose tag is missing or is not a String does nothing.
 */
package com.ralvarix.omnichat.revamp.contactList.adapter;

import android.content.Intent;
import android.view.View;

import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;

final class ContactClickListener implements View.OnClickListener {
    final ContactAdapter adapter;

    ContactClickListener(final ContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        // The clicked view carries the contact's uid as its tag
        if (view.getTag() != null && view.getTag() instanceof String) {
            final Intent intent = new Intent();
            intent.setClass(ContactAdapter.contextOf(this.adapter), UserInfoActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("uid", (String)view.getTag());
            ContactAdapter.contextOf(this.adapter).startActivity(intent);
        }
    }
}
