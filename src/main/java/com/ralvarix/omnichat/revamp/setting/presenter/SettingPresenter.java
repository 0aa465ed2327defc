/*
 * Drives the settings screen's actions for the SettingActivity it is given: opening the support
 * chat, picking a language, submitting the profile and cropping a picked avatar image. The support
 * flow starts in fetchSupportInfo, whose callback hands the server record to enterSupportChat,
 * which merges it with the local user table and opens the chat. addLanguageOptions builds the
 * language dialog's entries in the same order that LanguageSelectCallback reads indices.
 * submitUserInfo sends the activity's profile fields with ProfileSaveCallback as the reply
 * handler. Both callbacks reach the screen through the public activity field.
 */
package com.ralvarix.omnichat.revamp.setting.presenter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ImageUtils;
import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.UserTable;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.profileInfo.api.ProfileApi;
import com.ralvarix.omnichat.revamp.setting.api.SupportUserApi;
import com.ralvarix.omnichat.revamp.setting.activity.SettingActivity;
import com.ralvarix.omnichat.revamp.setting.model.LoginCover;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingPresenter {

    private static final String TAG = "a";
    /**
     * Callbacks read this field and skip their work when it is null.
     */
    public SettingActivity activity;
    public boolean isLoading;
    public boolean languageChanged;

    public SettingPresenter(SettingActivity activity) {
        this.activity = activity;
    }

    public final void fetchSupportInfo() {
        if (activity == null) return;
        SupportUserApi.fetchSupportUser(activity, new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                if (activity == null) return;
                // The whole reply body is parsed as LoginCover, and only its data record is used.
                LoginCover cover = new Gson().fromJson(response, LoginCover.class);
                enterSupportChat(cover.getData());
            }

            @Override
            public void onException(String msg, Exception e, int level) {
                if (activity == null) return;
                activity.dismissProgressDialog();
                activity.showToast(msg);
            }

            @Override
            public void onFailure(int errorCode, String err) {
                if (activity == null) return;
                activity.dismissProgressDialog();
            }

            @Override
            public void onMessage(String message) {
                if (activity == null) return;
                activity.dismissProgressDialog();
                activity.showToast(message);
            }
        });
    }

    public final void enterSupportChat(Login login) {
        try {
            SQLiteDatabase db = DBHelper.getInstance(activity).getReadableDatabase();
            UserTable userTable = new UserTable(db);

            // The support account is looked up by the server's uid. On a first visit it is built
            // from the server record and inserted. On a later visit the stored row is reused, and
            // the defaults are filled only in memory.
            Login support = userTable.query(login.uid);
            if (support == null) {
                support = prepareSupportLogin(activity, login);
                userTable.insert(support, support.groupId);
            } else {
                support = prepareSupportLogin(activity, support);
            }
            // The support record is cached as JSON only when nothing is cached yet, so later
            // visits keep the first saved copy.
            if (TextUtils.isEmpty(PrefsUtil.getString(activity, "SupportInfo"))) {
                String SupportInfo = new Gson().toJson(support);
                PrefsUtil.putString(activity, "SupportInfo", SupportInfo);
            }

            Intent intent = new Intent(activity, ChatMainActivity.class);
            // ChatMainActivity receives the prepared record under the key data.
            intent.putExtra("data", support);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Marks the record with group 1 and room value 100, and fills a blank nickname, name or remark
     * with the localized support string.
     */
    private static Login prepareSupportLogin(Context mContext, Login login) {
        String supportName = mContext.getString(R.string.support);
        login.groupId = 1;
        login.mIsRoom = 100;
        login.nickname = TextUtils.isEmpty(login.nickname) ? supportName : login.nickname;
        login.name = TextUtils.isEmpty(login.name) ? supportName : login.name;
        login.remark = TextUtils.isEmpty(login.remark) ? supportName : login.remark;
        // A blank sort key, or the single character #, becomes the first character of the support
        // string. For example, if that string were Support, sort and sortName would both become S.
        // Any other sort key is kept. The support string must not be empty, or substring fails.
        if (TextUtils.isEmpty(login.sort)) {
            login.sort = supportName.substring(0, 1);
            login.sortName = supportName.substring(0, 1);
        } else if (login.sort.length() == 1) {
            if (login.sort.equals("#")) {
                login.sort = supportName.substring(0, 1);
                login.sortName = supportName.substring(0, 1);
            }
        }
        return login;
    }
    /**
     * Fills the list with one label per language in the order English, Malay, Chinese, and, in the
     * second branch, Korean, which matches indices 0 to 3 in LanguageSelectCallback. The current
     * language's label is shown plain, while each other label has an extra label appended after a
     * space. If the stored code is none of en, zh, ms or ko, nothing is added and the list stays
     * empty.
     */
    public static void addLanguageOptions(ArrayList<String> optionList, Context mContext) {
        if (!"omnichat".toLowerCase().contains("emchat")) {
            if (LanguageData.getLanguageCode(MyApplication.getInstance()).equals("en")) {
                optionList.add(mContext.getString(R.string.settings_language_english));
                optionList.add(mContext.getString(R.string.settings_language_malay) + " " + mContext.getString(R.string.bm_language));
                optionList.add(mContext.getString(R.string.settings_language_chinese) + " " + mContext.getString(R.string.mandarin_language));
            } else if (LanguageData.getLanguageCode(MyApplication.getInstance()).equals("zh")) {
                optionList.add(mContext.getString(R.string.settings_language_english) + " " + mContext.getString(R.string.english_language));
                optionList.add(mContext.getString(R.string.settings_language_malay) + " " + mContext.getString(R.string.bm_language));
                optionList.add(mContext.getString(R.string.settings_language_chinese));
            } else if (LanguageData.getLanguageCode(MyApplication.getInstance()).equals("ms")) {
                optionList.add(mContext.getString(R.string.settings_language_english) + " " + mContext.getString(R.string.english_language));
                optionList.add(mContext.getString(R.string.settings_language_malay));
                // When Malay is the current language, the Chinese label gets a fixed native-script
                // suffix instead of a string resource.
                optionList.add(mContext.getString(R.string.settings_language_chinese) + " (中文)");
            } else if (LanguageData.getLanguageCode(MyApplication.getInstance()).equals("ko")) {
                optionList.add(mContext.getString(R.string.settings_language_english) + " " + mContext.getString(R.string.english_language));
                optionList.add(mContext.getString(R.string.settings_language_malay) + " " + mContext.getString(R.string.bm_language));
                optionList.add(mContext.getString(R.string.settings_language_chinese) + " " + mContext.getString(R.string.mandarin_language));
            }
        } else {
            if (LanguageData.getLanguageCode(MyApplication.getInstance()).equals("en")) {
                optionList.add(mContext.getString(R.string.settings_language_english));
                optionList.add(mContext.getString(R.string.settings_language_malay) + " " + mContext.getString(R.string.bm_language));
                optionList.add(mContext.getString(R.string.settings_language_chinese) + " " + mContext.getString(R.string.mandarin_language));
                optionList.add(mContext.getString(R.string.settings_language_korean) + " " + mContext.getString(R.string.korean_language));
            } else if (LanguageData.getLanguageCode(MyApplication.getInstance()).equals("zh")) {
                optionList.add(mContext.getString(R.string.settings_language_english) + " " + mContext.getString(R.string.english_language));
                optionList.add(mContext.getString(R.string.settings_language_malay) + " " + mContext.getString(R.string.bm_language));
                optionList.add(mContext.getString(R.string.settings_language_chinese));
                optionList.add(mContext.getString(R.string.settings_language_korean) + " " + mContext.getString(R.string.korean_language));
            } else if (LanguageData.getLanguageCode(MyApplication.getInstance()).equals("ms")) {
                optionList.add(mContext.getString(R.string.settings_language_english) + " " + mContext.getString(R.string.english_language));
                optionList.add(mContext.getString(R.string.settings_language_malay));
                optionList.add(mContext.getString(R.string.settings_language_chinese) + " (中文)");
                optionList.add(mContext.getString(R.string.settings_language_korean) + " " + mContext.getString(R.string.korean_language));
            } else if (LanguageData.getLanguageCode(MyApplication.getInstance()).equals("ko")) {
                optionList.add(mContext.getString(R.string.settings_language_english) + " " + mContext.getString(R.string.english_language));
                optionList.add(mContext.getString(R.string.settings_language_malay) + " " + mContext.getString(R.string.bm_language));
                optionList.add(mContext.getString(R.string.settings_language_chinese) + " " + mContext.getString(R.string.mandarin_language));
                optionList.add(mContext.getString(R.string.settings_language_korean));
            }
        }
    }
    /**
     * Builds the options for the current language and shows them as a list. LanguageSelectCallback
     * then receives the dialog and reads its selected index.
     */
    public final void showLanguageDialog() {
        ArrayList<String> options = new ArrayList<>();
        addLanguageOptions(options, activity);
        DialogUtils.showListDialog(activity, R.string.settings_language, options, new LanguageSelectCallback(this));
    }

    public final void submitUserInfo() {
        // ProfileSaveCallback dismisses this progress dialog on each of its reply paths, as long
        // as the activity is still set.
        activity.showProgressDialog(activity.getString(R.string.multi_usage_submitting_data));
        // The picture path, nickname, gender and signature come from the activity's fields, and
        // the two extra arguments are sent as empty strings.
        ProfileApi.editProfile(activity, activity.picturePath, activity.nickname, activity.gender, activity.sign,
                "", "", new ProfileSaveCallback(this));
    }

    /**
     * Only the first picked image is used: its original path becomes a file Uri that is handed to
     * the crop step. An empty list, picked videos and cancellation do nothing.
     */
    public MediaPickerUtil.CustomPickerUtilListener pickerListener = new MediaPickerUtil.CustomPickerUtilListener() {
        @Override
        public void onImagesPicked(List<ChosenImage> files) {
            if (!files.isEmpty()) {
                Uri resultUri = Uri.fromFile(new File(files.get(0).getOriginalPath()));
                ImageUtils.cropImage(activity, resultUri, true, false);
            }
        }

        @Override
        public void onVideosPicked(List<ChosenVideo> files) {
            //do nothing
        }

        @Override
        public void onPickCancelled() {
            //do nothing
        }
    };
}
