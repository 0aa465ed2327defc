/*
 * Lets a BaseActivity pick one document and hands back a private copy of it. openPicker asks for
 * storage permission, and a grant launches DirectoryActivity for a result. The host activity must
 * pass its onActivityResult here. That method copies the chosen file into the documents directory
 * behind a progress dialog and calls callback.onPicked once the copy reports 100. callback has to
 * be set before a result arrives, because the result path calls it directly.
 */
package com.ralvarix.omnichat.customutils;

import android.app.Activity;
import android.content.Intent;

import com.getdirectory.DirectoryActivity;
import com.getdirectory.DirectorySettings;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.chat.listener.TimedEventCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class FilePicker {

    BaseActivity activity;
    private int selectionLimit = 1;
    private ArrayList<String> selectedPaths = new ArrayList<>();
    ArrayList<String> pickedFiles = new ArrayList<>();
    /**
     * Called without a null check on the result path, so assign it before opening the picker.
     */
    public PickerListener callback;

    public interface PickerListener {
        void onPicked(final List<String> files);
        void onFailed();
    }

    public FilePicker(BaseActivity activity) {
        this.activity = activity;
    }

    /** Forgets the files of an earlier pick. */
    public void reset() {
        selectedPaths.clear();
        pickedFiles.clear();
    }

    /**
     * Only requests permission; the picker screen itself is started from pickerListener.onGranted.
     */
    public void openPicker() {
        PermissionUtils.requestStoragePermission(activity, pickerListener);
    }

    /**
     * onActivityResult compares incoming results against this code and ignores any other.
     */
    int requestCode = 789;
    private PermissionUtils.PermissionCallback pickerListener = new PermissionUtils.PermissionCallback() {
        @Override
        public void onGranted() {
            DirectorySettings.reset();
            // limit selectable files to 25 MB
            DirectorySettings.setMaxFileSize(26214400L);
            // The chosen path comes back in the "selectedFile" string extra that onActivityResult
            // reads.
            Intent intent = new Intent(activity, DirectoryActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onDenied() {
            // If a callback is set, a denial ends here without calling it; only a missing callback
            // is reported, by throwing.
            if (callback == null) {
                throw new RuntimeException("CustomPickerUtilListener is not set.");
            }
        }
    };

    public boolean onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // A different request code, a result other than RESULT_OK, or a null intent all fall
        // through to return false without touching the callback.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                File parentDir = new File(ChatFileUtils.getDocumentsDir());
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                // A fresh list per result, so a list passed to an earlier onPicked is not added
                // to.
                pickedFiles = new ArrayList<>();
                /**
                 * check selected files
                 */
                String selectedFilePath = data.getStringExtra("selectedFile");
                File selectedFile = new File(selectedFilePath);
                // The target keeps the source file name; the directory string is joined to the
                // name with no separator added.
                String copiedPath = ChatFileUtils.getDocumentsDir() + selectedFile.getName();
                try {
                    /**
                     * Rename selected file.
                     */
                    if (copiedPath.equals(selectedFile.getAbsolutePath())){
                        // Reached when the picked file already sits at the target path, so a
                        // timestamped name keeps source and destination apart. A name without a
                        // dot makes substring throw, and the catch below turns that into onFailed.
                        String documentsDir = ChatFileUtils.getDocumentsDir();
                        String suffix = selectedFile.getName().substring(selectedFile.getName().lastIndexOf("."));
                        String fileName = new SimpleDateFormat("'DOC'_yyyy_MM_dd_HH_mm_ss_SSS", Locale.US).format(new Date(System.currentTimeMillis())) + suffix;
                        copiedPath = documentsDir + fileName;
                    }
                    activity.showProgressDialog(activity.getString(R.string.loading));
                    // Progress arrives through onEvent. Values below 100 are ignored, and 100 or
                    // more dismisses the dialog and delivers the destination path.
                    ChatFileUtils.copyFileWithProgress(selectedFilePath, copiedPath, new TimedEventCallback() {
                        @Override
                        public void onEvent(long i, String path) {
                            if (i >= 100) {
                                activity.dismissProgressDialog();
                                pickedFiles.add(path);
                                callback.onPicked(pickedFiles);
                            }
                        }
                    });
                } catch (Exception e){
                    e.fillInStackTrace();
                    callback.onFailed();
                }
            }
        }
        // Returns false in every case, including after a handled pick.
        return false;
    }
}
