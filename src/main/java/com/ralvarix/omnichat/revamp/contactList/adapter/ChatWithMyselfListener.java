/*
 * Lets the user open a chat with themselves. It builds a Login from the stored user data and hands
 * it to the chat screen. The uid comes from UserApi, both the nickname and the remark use the
 * localized "you" string, and the avatar comes from the saved login.
 */
package com.ralvarix.omnichat.revamp.contactList.adapter;

import android.content.Intent;
import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

final class ChatWithMyselfListener implements View.OnClickListener {
    final ContactAdapter adapter;

    ChatWithMyselfListener(final ContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        // Opens a chat with the current user
        final Login ownLogin = UserApi.loadLogin(ContactAdapter.contextOf(this.adapter));
        final Login data = new Login();
        data.uid = UserApi.getUid(ContactAdapter.contextOf(this.adapter));
        data.nickname = ContactAdapter.contextOf(this.adapter).getString(R.string.you);
        data.remark = ContactAdapter.contextOf(this.adapter).getString(R.string.you);
        // The avatar is empty when no login is stored. Otherwise the login is loaded a second time
        // to read headsmall.
        data.headsmall = ((ownLogin == null) ? "" : UserApi.loadLogin(ContactAdapter.contextOf(this.adapter)).headsmall);
        data.mIsRoom = 600;
        final Intent intent = new Intent(ContactAdapter.contextOf(this.adapter), ChatMainActivity.class);
        // The whole Login travels as one extra under the key "data", so the chat screen gets every
        // field set above.
        intent.putExtra("data", data);
        ContactAdapter.contextOf(this.adapter).startActivity(intent);
    }
}
