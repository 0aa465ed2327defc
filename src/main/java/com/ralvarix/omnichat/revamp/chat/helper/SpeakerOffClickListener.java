/*
 * Handles the positive button of a dialog for the voice message audio mode. It stores the mode
 * flag as true through VoiceMessageAudioModeData, shows the speaker-turned-off toast, and puts the
 * phone-in-talk icon in the activity's action bar. It changes no live audio route itself;
 * VoiceMessagePlayer.routeAudioOutput, called from playCurrentMessage, is where
 * VoiceMessageAudioModeData is read.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.data.VoiceMessageAudioModeData;

/////////////////////////////////////////////////////////////////////////////////
//:: File Desc		: 음성채팅 - audio toggle ( on / off ) 설정
//:: Name			: SpeakerOffClickListener
/////////////////////////////////////////////////////////////////////////////////
public final class SpeakerOffClickListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    public SpeakerOffClickListener(VoiceMessagePlayer voicePlayer) {
        this.voicePlayer = voicePlayer;
    }

    final VoiceMessagePlayer voicePlayer;

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        // The flag is saved against the player's activity, so the next message that is played
        // picks it up, not the one that is sounding now.
        VoiceMessageAudioModeData.setVoiceMessageAudioMode(voicePlayer.activity, true);
        voicePlayer.activity.showToast(voicePlayer.activity.getString(R.string.chat_main_message_speaker_turned_off));

        voicePlayer.activity.setAudioModeIcon(new IconDrawable(voicePlayer.activity, MaterialCommunityIcons.mdi_phone_in_talk)
                .colorRes(R.color.icon_color)
                .actionBarSize());
    }
}
