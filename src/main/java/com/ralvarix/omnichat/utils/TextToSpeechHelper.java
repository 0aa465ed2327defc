/*
 * Creates a TextToSpeech engine with this helper as its init listener. When the engine reports
 * success, it picks the speech locale from the app's language code: ko gives Locale.KOREA, ms
 * gives id-ID, zh gives Locale.CHINA, and any other code gives English.
 */
package com.ralvarix.omnichat.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.ralvarix.omnichat.data.LanguageData;

import java.util.Locale;

public final class TextToSpeechHelper implements TextToSpeech.OnInitListener {
    public TextToSpeech tts;
    public Context context;

    public TextToSpeechHelper(Context context) {
        this.context = context;
        if (tts == null) {
            tts = new TextToSpeech(this.context, this);
        }
    }

    @Override
    public final void onInit(int i) {
        // 0 is TextToSpeech.SUCCESS. A failed init leaves the engine's language untouched.
        if (i == 0) {
            String languageCode=LanguageData.getLanguageCode(context);
            // The language code must not be null, because a switch on a null String throws
            // NullPointerException.
            switch(languageCode){
                case "ko":
                    tts.setLanguage(Locale.KOREA);
                    break;
                case "ms":
                    tts.setLanguage(new Locale("id", "ID"));
                    break;
                case "zh":
                    tts.setLanguage(Locale.CHINA);
                    break;
                default:
                    tts.setLanguage(Locale.ENGLISH);
                    break;
            }
        }
    }
}
