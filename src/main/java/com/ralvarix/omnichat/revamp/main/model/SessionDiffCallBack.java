package com.ralvarix.omnichat.revamp.main.model;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import java.util.List;

/**
 * Tells the chat list which rows changed: rows are the same session when Session.equals matches,
 * and unchanged when contentIsSame says so.
 */
public class SessionDiffCallBack extends DiffUtil.Callback {

    private List<Session> oldList;
    private List<Session> newList;

    public SessionDiffCallBack(Context context, List<Session> oldList, List<Session> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    public void updateList(List<Session> oldList, List<Session> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    /** Whether the row would show the same: name, picture, last message, time, unread, pin (and mute). */
    public static boolean contentIsSame(Session a, Session b, boolean compareMute) {
        return TextUtils.equals(a.name, b.name)
                && TextUtils.equals(a.heading, b.heading)
                && TextUtils.equals(a.lastMessage, b.lastMessage)
                && a.lastMessageTime == b.lastMessageTime
                && a.lastMessageTypeFile == b.lastMessageTypeFile
                && a.mUnreadCount == b.mUnreadCount
                && a.isTop == b.isTop
                && (!compareMute || a.isMute == b.isMute);
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return contentIsSame(oldList.get(oldItemPosition), newList.get(newItemPosition), true);
    }
}
