/*
 * Handles the positive button of a dialog for the voice message audio mode. It is the mirror of
 * SpeakerOffClickListener: it stores the mode flag as false, shows the speaker-turned-on toast and
 * sets the volume-high icon. The current audio route is left unchanged, and the new setting takes
 * effect when routeAudioOutput runs for the next played message.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.data.VoiceMessageAudioModeData;

/////////////////////////////////////////////////////////////////////////////////
//:: File Desc		: 음성채팅 - audio toggle ( on / off ) 설정
//:: Name			: SpeakerOnClickListener
/////////////////////////////////////////////////////////////////////////////////
public final class SpeakerOnClickListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    public SpeakerOnClickListener(VoiceMessagePlayer voicePlayer) {
        this.voicePlayer = voicePlayer;
    }

    final VoiceMessagePlayer voicePlayer;

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        // Here false is the value stored, the opposite of SpeakerOffClickListener, and the icon
        // below is set to match it.
        VoiceMessageAudioModeData.setVoiceMessageAudioMode(voicePlayer.activity, false);
        voicePlayer.activity.showToast(voicePlayer.activity.getString(R.string.chat_main_message_speaker_turned_on));

        voicePlayer.activity.setAudioModeIcon(new IconDrawable(voicePlayer.activity, MaterialCommunityIcons.mdi_volume_high)
                .colorRes(R.color.icon_color)
                .actionBarSize());
    }
}
