/*
 * Shows one chat message's text full screen, taken from the "INTENT_OBJECT" extra, and turns links
 * in it into tappable links. Tapping the text closes the screen. Forward opens
 * ChooseUserNewActivity with the message. Favourite sends the content through
 * MomentApi.addFavorite behind a progress dialog. Every favourite callback dismisses that dialog
 * and reports the outcome as a toast.
 */
package com.ralvarix.omnichat.revamp.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.favourite.model.MovingContent;
import com.ralvarix.omnichat.revamp.moment.api.MomentApi;
import com.ralvarix.omnichat.utils.AppUtils;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

/****
 *
 *<content>
 *仅显示当前选中的chat text<br>
 *提供了点击链接可直接跳转的功能<br>
 *提供了转发当前消息的功能<br>
 *提供了收藏当前消息的功能<br>
 *</content>
 *
 */

public class ChatTextFullScreenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the extra is missing. Only the favourite branch checks for that.
     */
    private MessageInfo messageInfo;
    private TextView textView;
    private ImageView forwardButton;
    private ImageView favouriteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageInfo = (MessageInfo) getIntent().getSerializableExtra("INTENT_OBJECT");
        textView = (TextView) findViewById(R.id.text_view);
        forwardButton = (ImageView) findViewById(R.id.image_view_forward);
        favouriteButton = (ImageView) findViewById(R.id.image_view_favourite);

        // The listeners are attached before the null check, so tapping the text still closes an
        // empty screen.
        textView.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);

        if(messageInfo != null){
            textView.setText(messageInfo.content);
            try {
                // The handler opens a tapped link only when it is non-empty and passes
                // AppUtils.isUrl. It returns true only in that case and false for
                // everything else.
                BetterLinkMovementMethod.linkify(android.text.util.Linkify.ALL, textView).setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
                    @Override
                    public final boolean onClick(TextView textView, String res) {
                        if (!TextUtils.isEmpty(res) && AppUtils.isUrl(res)) {
                            AppUtils.openWebView(res, textView.getContext());
                            return true;
                        }
                        return false;
                    }
                });
            } catch(Exception e){
                e.fillInStackTrace();
            }
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_chat_text_full_screen;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        // No up arrow and a null title, so the screen is left by tapping the text or pressing
        // back.
        return false;
    }

    @Override
    public final String getToolbarTitle() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.image_view_forward:{
                Intent intent = new Intent();
                intent.setClass(activityContext, ChooseUserNewActivity.class);
                intent.putExtra("forward_msg", messageInfo);
                startActivity(intent);
            }
            break;
            case R.id.image_view_favourite:{
                // Without a message, favourite does nothing and shows no dialog.
                if(messageInfo == null) break;
                String fromUid = "";
                String toUid = "";
                // typechat 300 or 500 sends both sender and receiver ids, and 100 sends only the
                // sender. Any other value leaves both as empty strings.
                if(messageInfo.typechat == 300 || messageInfo.typechat == 500){
                    toUid = messageInfo.toid;
                    fromUid = messageInfo.fromid;
                } else if(messageInfo.typechat == 100){
                    fromUid = messageInfo.fromid;
                }
                // The message content is wrapped with type "1" and serialized by
                // MovingContent.getInfo into the string sent to the API.
                MovingContent movingContent = new MovingContent(messageInfo.content, "1");

                String contentInfo = MovingContent.getInfo(movingContent);
                showProgressDialog(getString(R.string.multi_usage_sending_request));

                MomentApi.addFavorite(ChatTextFullScreenActivity.this, fromUid, toUid, contentInfo, new LoadCallback() {
                    @Override
                    public void onFailure(int type, String errorMsg) {
                        dismissProgressDialog();
                        showToast(errorMsg);
                    }

                    @Override
                    public void onException(String url, Exception e, int type) {
                        dismissProgressDialog();
                        showToast(url);
                    }

                    @Override
                    public void onMessage(String message) {
                        dismissProgressDialog();
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        // Empty, "null" or non-object bodies are ignored after the dialog is
                        // dismissed, so no toast appears.
                        if (result == null || result.equals("") || result.equals("null") || !result.startsWith("{"))
                            return;
                        try {

                            JSONObject jsonObject = new JSONObject(result);
                            // A response without a "state" object also ends with no toast.
                            if (!jsonObject.isNull("state")) {
                                ApiState apiState = new ApiState(jsonObject.getJSONObject("state"));
                                //code => 1 && msg => 已收藏 => hardcode language
                                if(apiState.code == 1 && apiState.errorMsg.compareTo("已收藏") == 0)
                                    apiState.errorMsg = MyApplication.getInstance().getString(R.string.api_already_favourited);

                                // Only code 0 counts as success. For example, code 1 with the
                                // hard-coded already-favourited text shows the localized message
                                // from the branch above.
                                if (apiState.code != 0) {
                                    showToast(apiState.errorMsg);
                                    return;
                                }
                                showToast(getString(R.string.favourite_success));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            break;
            case R.id.text_view:{
                // Any tap on the text body closes the screen.
                finish();
            }
            break;
        }
    }
}
