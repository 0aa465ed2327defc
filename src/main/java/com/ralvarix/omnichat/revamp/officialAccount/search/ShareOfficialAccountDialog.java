/*
 * Confirms sharing an official account with one or more chosen users or rooms, then hands the
 * share off through a broadcast. newInstance packs the room type, account and user list into the
 * arguments, onCreate reads them back, and onCreateDialog builds the view: one avatar for a single
 * recipient, or a horizontal list for several. Send posts finish events over EventBus, opens the
 * chat for a single recipient, broadcasts the share details within this app, asks the user picker
 * to finish and dismisses the dialog.
 */
package com.ralvarix.omnichat.revamp.officialAccount.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.chat.activity.ChatDetailActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.officialAccount.adapter.ShareDialogAdapter;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.view.MaxWidthAndHeightRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public final class ShareOfficialAccountDialog extends DialogFragment {

    /**
     * Static, so every instance shares it; each newInstance call replaces it and the builder
     * below.
     */
    private static Context appContext;
    MaxWidthAndHeightRecyclerView recyclerView;
    ShareDialogAdapter selectedAdapter;

    /**
     * Read from the arguments with 100 as the default. The value 300 shows the ic_chat_group
     * drawable, and the value is copied onto a single recipient and into the broadcast.
     */
    int roomType;
    private ImageView headerImage;
    private LinearLayout singleLayout;
    private LinearLayout multiLayout;
    private View contentView;
    private TextView titleText;
    private TextView usernameText;
    private EditText messageInput;
    private TextView sendButton;
    private TextView cancelButton;
    private final String tag = getClass().getSimpleName();
    private OfficialAccount officialAccount;
    private static AlertDialog.Builder dialogBuilder;

    public static ShareOfficialAccountDialog newInstance(
            Context context, int room_type,
            ArrayList<? extends Login> selectorUserList, OfficialAccount officialAccount) {
        ShareOfficialAccountDialog fragment = new ShareOfficialAccountDialog();
        Bundle args = new Bundle();
        // Stored with putSerializable but read back with getInt, which works because the int is
        // boxed as an Integer.
        args.putSerializable("INTENT_ROOM_TYPE", room_type);
        args.putSerializable("INTENT_OFFICIAL_ACCOUNT", officialAccount);
        args.putSerializable("selectorUserList", selectorUserList);
        fragment.setArguments(args);
        appContext = context.getApplicationContext();
        dialogBuilder = new AlertDialog.Builder(appContext);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Starts empty so there is a list before onCreate runs. onCreate replaces it with the argument
     * list, which is null if that key was never set.
     */
    ArrayList<? extends Login> selectedUsers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            roomType = getArguments().getInt("INTENT_ROOM_TYPE", 100);
            officialAccount = (OfficialAccount) getArguments().getSerializable("INTENT_OFFICIAL_ACCOUNT");
            selectedUsers = (ArrayList<? extends Login>) getArguments().getSerializable("selectorUserList");
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

    // Use the Builder class for convenient dialog construction
    contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_official_account, null, false);


        titleText = (TextView) contentView.findViewById(R.id.text_view_share_to_title);
    usernameText = (TextView) contentView.findViewById(R.id.text_view_username);
    sendButton = (TextView) contentView.findViewById(R.id.text_view_send);
    cancelButton = (TextView) contentView.findViewById(R.id.text_view_cancel);
    messageInput = (EditText) contentView.findViewById(R.id.edit_text_message);
    headerImage = (ImageView) contentView.findViewById(R.id.image_view_header);
    multiLayout = (LinearLayout) contentView.findViewById(R.id.linear_layout_multi);
    singleLayout = (LinearLayout) contentView.findViewById(R.id.linear_layout_single);
    recyclerView = (MaxWidthAndHeightRecyclerView) contentView.findViewById(R.id.recycler_view);




        // Click listener.
        sendButton.setOnClickListener(sendListener);
        cancelButton.setOnClickListener(cancelListener);

    // State layout.
        titleText.setText(getString(R.string.share_official_account_to, officialAccount.getTitle()));
    // Exactly one recipient gets the single layout; zero or several use the list layout.
    if (selectedUsers.size() == 1) {
        singleLayout.setVisibility(View.VISIBLE);
        multiLayout.setVisibility(View.GONE);
        final Login user = selectedUsers.get(0);
        usernameText.setText(AppUtils.getDisplayName(user));
        // Room type 300 shows a fixed drawable instead of loading the recipient's avatar.
        if (roomType == 300)
            headerImage.setImageResource(R.drawable.ic_chat_group);
        else {
            ContextCompat.getColor(getActivity(), R.color.colorAccent);
            ImageUtils.loadAvatarFull(getActivity(),
                    user.headsmall,
                    headerImage,
                    true,
                    AppUtils.getInitials(AppUtils.getDisplayName(user)),
                    user.uid,
                    false,
                    false);
        }
    } else {
        singleLayout.setVisibility(View.GONE);
        multiLayout.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The spacing decoration is given the recipient count.
        recyclerView.addItemDecoration(new droidninja.filepicker.utils.SpacingItemDecoration(selectedUsers.size()));

        // The adapter needs the list's measured width, so it is created on the first layout pass.
        // Removing the listener at once keeps the adapter from being rebuilt on later layouts.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int measuredWidth = recyclerView.getMeasuredWidth();
                selectedAdapter = new ShareDialogAdapter(getActivity(), selectedUsers, measuredWidth);
                recyclerView.setAdapter(selectedAdapter);
            }
        });
    }

        // The dialog is built with the activity as context, not with the static builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(contentView);

        return builder.create();
    }

    //region Listener
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    private View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is sent without at least one recipient and an attached activity.
            if (selectedUsers == null)
                return;
            if (selectedUsers.size() == 0)
                return;
            if (getActivity() == null)
                return;

            KeyboardUtils.hideKeyboard(v);

            // Send message event to finish.
            FinishActivityEvent finishEvent = new FinishActivityEvent(ChatMainActivity.class.getSimpleName());
            // Finish events for ChatMainActivity and ChatDetailActivity are keyed by simple class
            // name and posted before the single-recipient chat is opened.
            EventBus.getDefault().post(finishEvent);
            finishEvent = new FinishActivityEvent(ChatDetailActivity.class.getSimpleName());
            EventBus.getDefault().post(finishEvent);

            if(selectedUsers.size() == 1){
                Login login = selectedUsers.get(0);
                // The room type is set on the recipient before it is passed to ChatMainActivity
                // under the key data.
                login.mIsRoom = roomType;

                Intent intent = new Intent(getActivity(), ChatMainActivity.class);
                intent.putExtra("data", login);
                startActivity(intent);
            }

            // Every send, single or multiple, broadcasts the full share, and setPackage limits
            // delivery to receivers in this app.
            Intent intent = new Intent("com.ralvarix.omnichat.intent.action.ACTION_SHARE_OFFICIAL_ACCOUNT");
            intent.setPackage(getActivity().getPackageName());
            // Recipients travel as a JSON string, while the account travels as a Serializable
            // extra.
            intent.putExtra("userlist", new Gson().toJson(selectedUsers));

            // The message extra is added only when text was typed.
            if (!TextUtils.isEmpty(messageInput.getText().toString()))
                intent.putExtra("message", messageInput.getText().toString());

            intent.putExtra("INTENT_OFFICIAL_ACCOUNT", officialAccount);
            intent.putExtra("INTENT_ROOM_TYPE", roomType);
            getActivity().sendBroadcast(intent);

            // send official account to finish event.
            EventBusUtils.postEvent(new FinishActivityEvent(ChooseUserNewActivity.class.getSimpleName()));
            // Dismissal comes last, after every step that uses getActivity.
            dismiss();
        }
    };
    //endregion

}
