/*
 * Stores, for each logged-in user, which chat-room members have their names hidden. It keeps a
 * member-id-to-int map in preferences, where 0 means shown and 1 means hidden. A member without an
 * entry, a missing context or member id, and a missing or "0" user id all count as visible, and in
 * that last case setting is skipped.
 */
package com.ralvarix.omnichat.customutils;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.utils.UrlParamUtils;

import java.util.HashMap;

public final class RoomMemberVisibility {

    /**
     * Putting the user id in the key keeps each account's map separate.
     */
    private static String visibilityKey(String uid) {
        return "KEY_CHAT_ROOM_MEMBER_NAME_VISIBILITY_".concat(String.valueOf(uid));
    }

    public static boolean isMemberNameVisible(Context context, String memberId) {
        if (context == null || TextUtils.isEmpty(memberId))
            return true;
        String uid = UserUtils.getUserId(context);
        if (TextUtils.isEmpty(uid) || (!TextUtils.isEmpty(uid) && uid.equals("0")))
            return true;
        HashMap<String, Integer> map = PrefsUtil.getIntMap(context, visibilityKey(uid));
        if (map.get(memberId) == null) {
            return true;
        } else {
            return map.get(memberId) == 0;
        }
    }

    public static void setMemberNameVisible(Context context, String memberId, boolean visible) {
        String uid = UserUtils.getUserId(context);
        if (TextUtils.isEmpty(uid) || (!TextUtils.isEmpty(uid) && uid.equals("0")))
            return;
        HashMap<String, Integer> map = PrefsUtil.getIntMap(context, visibilityKey(uid));
        map.put(memberId, visible ? 0 : 1);
        PrefsUtil.putString(context, visibilityKey(uid), UrlParamUtils.encodeIntParams(map));

    }
}
