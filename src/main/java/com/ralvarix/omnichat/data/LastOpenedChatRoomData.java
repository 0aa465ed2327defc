/*
 * Stores one session id as the entire contents of an internal file; each set overwrites the
 * previous id.
 */
package com.ralvarix.omnichat.data;

import android.content.Context;

import com.ralvarix.omnichat.utils.InternalFileUtils;

public class LastOpenedChatRoomData
{
    private static final String DATA_KEY = "LastOpenedChatRoomData";

    public static String getSessionId(Context context)
    {
        // Returns whatever readFileAsString yields for the file, including before any id has been
        // saved.
        return InternalFileUtils.readFileAsString(context, DATA_KEY);
    }

    public static void setSessionId(Context context, String lastSessionId)
    {
        InternalFileUtils.writeStringToFile(context, DATA_KEY, lastSessionId);
    }
}
