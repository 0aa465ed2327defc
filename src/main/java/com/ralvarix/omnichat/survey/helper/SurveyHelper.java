package com.ralvarix.omnichat.survey.helper;

import android.content.Context;

import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.utils.PrefsUtil;

/**
 * The user survey: who is asked, and who has answered or declined, per nickname and survey.
 */
public final class SurveyHelper {
    /**
     * Holds the nickname of the user who said yes until the survey is finished.
     */
    public static final String SURVEY_KEY = "KEY_SURVEY_USER";
    public static final Survey CURRENT_SURVEY = new Survey("user_survey_1", "user_survey_1_en", "user_survey_1_ms", "user_survey_1_zh");

    /**
     * Accounts younger than this are not asked yet.
     */
    static final long MIN_ACCOUNT_AGE_MILLIS = 7L * 24 * 60 * 60 * 1000;

    /**
     * One survey, in English, Malay and Chinese (the survey service's hash of each).
     */
    public static final class Survey {
        private final String id;
        private final String enHash;
        private final String msHash;
        private final String zhHash;

        public Survey(String id, String enHash, String msHash, String zhHash) {
            this.id = id;
            this.enHash = enHash;
            this.msHash = msHash;
            this.zhHash = zhHash;
        }

        public String getId() {
            return id;
        }

        public String getEnHash() {
            return enHash;
        }

        public String getMsHash() {
            return msHash;
        }

        public String getZhHash() {
            return zhHash;
        }
    }

    /**
     * True when this user hasn't answered or declined the survey and the account is at least
     * MIN_ACCOUNT_AGE_MILLIS old. createtime is the account's creation time in seconds or
     * milliseconds since the epoch.
     */
    public static boolean isSurveyDue(Context context, String nickname, long createtime, Survey survey) {
        if (PrefsUtil.getBoolean(context, doneKey(nickname, survey))) return false;
        long createdMillis = createtime < 100000000000L ? createtime * 1000 : createtime;
        return System.currentTimeMillis() - createdMillis >= MIN_ACCOUNT_AGE_MILLIS;
    }

    public static void markSurveyDone(Context context, String nickname, Survey survey) {
        PrefsUtil.putBoolean(context, doneKey(nickname, survey), true);
    }

    public static void saveSurveyUser(Context context, String nickname, String key) {
        PrefsUtil.putString(context, key, nickname);
    }

    public static void clearReminder(Context context) {
        PrefsUtil.putString(context, SURVEY_KEY, "");
    }

    /**
     * Opens the current survey in the user's language.
     */
    public static void openSurvey(MainActivity activity) {
        String language = LanguageData.getLanguageCode(activity);
        String hash = "ms".equals(language) ? CURRENT_SURVEY.getMsHash()
                : "zh".equals(language) ? CURRENT_SURVEY.getZhHash() : CURRENT_SURVEY.getEnHash();
        activity.mIntentHandler.startSurvey(hash);
    }

    private static String doneKey(String nickname, Survey survey) {
        return "KEY_SURVEY_DONE_" + survey.getId() + "_" + nickname;
    }
}
