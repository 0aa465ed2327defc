/*
 * Persists one boolean under a single preferences key; isEarPieceMode returns the value last
 * passed to setVoiceMessageAudioMode.
 */
package com.ralvarix.omnichat.data;

import android.content.Context;

import com.ralvarix.omnichat.utils.PrefsUtil;

public class VoiceMessageAudioModeData
{
    private static final String DATA_KEY = "VoiceMessageAudioModeData";

    public static boolean isEarPieceMode(Context context)
    {
        return PrefsUtil.getBoolean(context, DATA_KEY);
    }

    public static void setVoiceMessageAudioMode(Context context, boolean isEarPieceMode)
    {
        PrefsUtil.putBoolean(context, DATA_KEY, isEarPieceMode);
    }
}
