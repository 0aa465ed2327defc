/*
 * Shows a QR code for either one user or one group room, with a name, an avatar and, for a user, a
 * referral code that can be copied. onCreate reads one of two sets of intent extras, chosen by
 * mIsSingleChat, and then starts loadQrCode and updateInfo. loadQrCode builds the bitmap on a
 * worker thread, while updateInfo fills the header text synchronously. Pull-to-refresh runs both
 * again. The save and share menu items go to a QRCodeSharer presenter, whose activity reference
 * onResume points back at this instance. The last bitmap stored in qrBitmap is recycled in
 * onDestroy.
 */
package com.ralvarix.omnichat.revamp.qrCode.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customclasses.QRObject;
import com.ralvarix.omnichat.revamp.qrCode.actions.QRCodeSharer;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.utils.ClipboardUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.widgets.QRImageView;

public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "QRCodeActivity";

    /**
     * Handles the save-to-phone and share actions. It holds its own activity reference, which
     * onResume reassigns.
     */
    private QRCodeSharer presenter;

    /**
     * Decides which extras are read, whether the QRObject type is 1 or 2, and which branch of
     * updateInfo runs.
     */
    private boolean isSingleChat;

    private String roomId;

    public String username;

    private String userImageUrl;

    private String userId;

    /**
     * Expected to hold two entries: the group name at index 0 and a comma-separated list at index
     * 1. Any other length, or null, makes updateInfo show roomId instead.
     */
    private String[] groupInfo;

    private String referralCode;

    private TextView usernameText, tipText, referralCodeText;

    private ImageView profileImage;

    public LinearLayout qrCodeLayout;

    /**
     * Written only on the UI thread by loadQrCode, with the new bitmap or with null after a
     * failure. onDestroy recycles it.
     */
    public Bitmap qrBitmap;

    private SwipeRefreshLayout swipeRefreshLayout;

    private QRImageView qrImageView;

    public String emptyText = "";

    public boolean isDirty = false;

    private TextView copyButton;

    private LinearLayout referralLayout;

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.qr_code_title);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_qrcode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new QRCodeSharer(this);

        Intent intent = getIntent();
        // With the default false, a missing extra is handled as a group.
        isSingleChat = intent.getBooleanExtra("mIsSingleChat", false);
        if (isSingleChat) {
            userId = intent.getStringExtra("mUserId");
            username = intent.getStringExtra("mUsername");
            userImageUrl = intent.getStringExtra("userImageUrl");
            referralCode = getIntent().getStringExtra("mUserReferralCode");
        } else {
            roomId = intent.getStringExtra("room_id");
            groupInfo = intent.getStringArrayExtra("sString");
        }
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        tipText = (TextView) findViewById(R.id.text_view_tip);
        profileImage = (ImageView) findViewById(R.id.image_view_profile);
        qrImageView = (QRImageView) findViewById(R.id.image_view_qr_code);
        qrCodeLayout = (LinearLayout) findViewById(R.id.linear_layout_qr_code);
        usernameText = (TextView) findViewById(R.id.text_view_username);
        referralCodeText = (TextView) findViewById(R.id.referral_code);
        copyButton = (TextView) findViewById(R.id.copy_btn);
        referralLayout = (LinearLayout) findViewById(R.id.referral_layout);
        // Hidden until updateInfo shows it for a single chat, so groups never see the referral
        // row.
        referralLayout.setVisibility(View.GONE);

        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        copyButton.setOnClickListener(this);
        // The spinner is switched on before loading starts. updateInfo runs synchronously and
        // posts the off state right after, so the spinner stops without waiting for the QR thread;
        // the QRImageView's own progress covers that wait.
        setRefreshing(true);
        loadQrCode();
        updateInfo();

        AnalyticsUtils.logScreenView(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();

        // presenter is already set by onCreate on a normal start, so usually only the activity
        // reference is updated.
        if (presenter == null) {
            presenter = new QRCodeSharer(this);
        } else {
            presenter.activity = this;
        }
    }

    private void setRefreshing(final boolean refreshing) {
        // Posting to the main looper lets this be called from any thread. The spinner changes only
        // after the current message finishes, and the true posted in onCreate is applied before
        // the false posted by updateInfo.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Builds the QR bitmap on a new thread and hands the qrBitmap write, view update and toast to
     * the UI thread. A null bitmap leaves the earlier image in the view, while qrBitmap itself becomes
     * null.
     */
    public final void loadQrCode() {
        Thread thread = new Thread() {
            public void run() {
                qrImageView.showProgress();
                if (isSingleChat) {
                    // Type 1 tags the payload as a user id. The id and a hashed secret derived
                    // from the context are serialized and encrypted with the aes_key string
                    // resource before being drawn as a QR code with a logo.
                    String encryptedUserId = new QRObject(1, userId,
                            QRObject.createHashedSecret(activityContext)).toEncryptedJson(getString(R.string.aes_key));
                    final Bitmap bitmap = AppUtils2.createQrCodeWithLogo(encryptedUserId, activityContext);
                    if (bitmap != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                qrBitmap = bitmap;
                                qrImageView.getImageView().setImageBitmap(bitmap);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                qrBitmap = null;
                                Toast.makeText(QRCodeActivity.this,
                                        R.string.error_occurred_pull_down_refresh, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    // Type 2 tags the payload as a room id. The encryption and drawing are the
                    // same as in the user branch.
                    String encryptedRoomId = new QRObject(2, roomId,
                            QRObject.createHashedSecret(activityContext)).toEncryptedJson(getString(R.string.aes_key));
                    final Bitmap bitmap = AppUtils2.createQrCodeWithLogo(encryptedRoomId, activityContext);
                    if (bitmap != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                qrBitmap = bitmap;
                                qrImageView.getImageView().setImageBitmap(bitmap);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                qrBitmap = null;
                                Toast.makeText(QRCodeActivity.this,
                                        R.string.error_occurred_pull_down_refresh, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                // Runs on the worker thread as soon as the bitmap is built, so the posted runnable
                // that sets the image may still be pending.
                qrImageView.hideProgress();
            }
        };
        thread.start();
    }

    /**
     * A refresh rebuilds the QR image and the header. The spinner stops when updateInfo finishes,
     * as it does in onCreate.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadQrCode();
            updateInfo();
        }
    };

    /**
     * Fills the header from the fields set in onCreate. For a single chat it sets the name, the
     * avatar with an initials fallback, the scan tip and the referral code. For a group with two
     * info entries it sets the group name and image, and otherwise it shows the raw roomId. Every
     * path ends by stopping the spinner.
     */
    public final void updateInfo() {
        if (isSingleChat) {
            referralLayout.setVisibility(View.VISIBLE);
            usernameText.setText(username);
            String profilePictureUri = userImageUrl;
            String initials = AppUtils.getInitials(username);
            ContextCompat.getColor(activityContext, R.color.colorAccent);
            ImageUtils.loadAvatar(activityContext, profilePictureUri, profileImage, true,
                    initials, userId);
            tipText.setText(R.string.qr_code_scan_to_chat);
            referralCodeText.setText(referralCode);
        } else {
            if (groupInfo != null && groupInfo.length == 2) {
                String groupName = groupInfo[0];
                try {
                    // Mark blank entries in the comma-separated list as "Empty"
                    if (groupInfo[1].contains(",,")) {
                        // For example, "a,,b," becomes "a,Empty,b," here and then
                        // "a,Empty,b,Empty" on the next step. groupInfo[1] is changed in place, so
                        // a later refresh finds no ",," and no trailing comma and leaves it as it
                        // is.
                        groupInfo[1] = groupInfo[1].replace(",,", ",Empty,");
                    }
                    if (groupInfo[1].endsWith(",")) {
                        groupInfo[1] += "Empty";
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                // userImageUrl is read only from the single-chat extras, so in this branch it
                // keeps its default of null.
                ImageUtils.loadImageWithFallback(activityContext, userImageUrl, profileImage, true, R.drawable.ic_chat_group);
                if ((groupInfo[1].split(",")).length > 0) {
                    usernameText.setText(groupName);
                }
            } else {
                usernameText.setText(roomId);
            }
        }

        setRefreshing(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The ids 1 and 2 are the values matched in onOptionsItemSelected. Both items are always
        // shown as action icons.
        menu.add(0, 1, 0, R.string.qr_code_save_to_phone);
        menu.add(0, 2, 0, R.string.qr_code_share);

        menu.findItem(1)
                .setIcon(new IconDrawable(this, MaterialCommunityIcons.mdi_content_save)
                        .colorRes(android.R.color.white)
                        .actionBarSize());
        menu.findItem(1).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        menu.findItem(2)
                .setIcon(new IconDrawable(this, MaterialCommunityIcons.mdi_share_variant)
                        .colorRes(android.R.color.white)
                        .actionBarSize());
        menu.findItem(2).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;

            case 1:
                // Saving goes through the presenter's storage-permission check rather than writing
                // the file directly.
                presenter.checkStoragePermission();
                break;

            case 2:
                presenter.shareQrCode();
                break;
        }
        // Returns true for every item, including ids not matched above.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is cleared before recycle so that it never tries to draw a recycled bitmap.
        if (qrBitmap != null) {
            qrImageView.getImageView().setImageBitmap(null);
            qrBitmap.recycle();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.copy_btn:
                // Copies whatever referral text is currently shown. The button sits in
                // referralLayout, which is visible only for single chats.
                ClipboardUtils.copyText(this, referralCodeText.getText().toString());
                showToast(getString(R.string.text_copy_success));
                break;
        }
    }
}
