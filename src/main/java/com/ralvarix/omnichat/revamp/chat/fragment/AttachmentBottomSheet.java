/*
 * Shows a bottom-sheet dialog with a grid of attachment kinds and, when storage read permission is
 * granted and the newest gallery image was modified in the last minute, a preview of that image
 * that can be sent. newInstance puts the size and chat room type into the arguments and the
 * callback into a static field, and onCreate reads them back. setupDialog inflates the layout and
 * builds the grid, then leaves the peek height, the recent-image check and the reveal animation to
 * the first layout pass. A tap on a grid item, the preview or the top area dismisses the sheet,
 * after a hide animation on Lollipop and above, and then reports through the static Listener.
 */
package com.ralvarix.omnichat.revamp.chat.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.UrlToFileTable;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.chat.adapter.AttachmentAdapter;
import com.ralvarix.omnichat.revamp.chat.model.Attachment;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public final class AttachmentBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Static, so each call to newInstance replaces it, and the callback of the last sheet created
     * receives every event. It is not kept in the arguments, so a sheet recreated by the system
     * keeps whatever value is here.
     */
    public static Listener listener;
    RelativeLayout topLayout;
    LinearLayout rootView;
    View contentView;
    int width;
    /**
     * Starts as the value passed to newInstance; the one-time layout listener replaces it with the
     * screen height minus that value before it is used for the reveal and hide animations.
     */
    int height;
    private RecyclerView recyclerView;
    AttachmentAdapter adapter;
    ArrayList<Attachment> attachments = new ArrayList<>();
    private RelativeLayout imageViewLayout;
    private ImageView sendImage;
    /**
     * Stays empty until a recent image is found; the send views are disabled in that case.
     */
    private String selectedPath = "";
    int chatRoomType;

    /**
     * Dismisses the fragment once the sheet is swiped fully hidden, so no empty dialog stays
     * behind.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public final void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) dismiss();
        }

        @Override
        public final void onSlide(View bottomSheet, float slideOffset) {
        }
    };
    /**
     * Reads the attachment name only after dismissing (inside onAnimationEnd on Lollipop and
     * above), so position is final and the list must still hold that index then.
     */
    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public final void onItemClick(RecyclerView recyclerView, final int position, View view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AppUtils.hideWithReveal(rootView, width, height, new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dismiss();
                        if (listener != null)
                            listener.onAttachmentSelected(attachments.get(position).getName());
                    }
                });
            } else {
                dismiss();
                if (listener != null)
                    listener.onAttachmentSelected(attachments.get(position).getName());
            }
        }
    };

    /**
     * Arguments carry the dimensions and room type across fragment recreation; the listener is
     * kept only in the static field.
     */
    public static AttachmentBottomSheet newInstance(int width, int height, int chatRoomType, Listener plistener) {
        AttachmentBottomSheet f = new AttachmentBottomSheet();
        Bundle args = new Bundle();
        args.putInt("width", width);
        args.putInt("height", height);
        args.putInt("chat_room_type", chatRoomType);
        f.setArguments(args);
        AttachmentBottomSheet.listener = plistener;
        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.dialogFragment);
        width = getArguments().getInt("width", 0);
        height = getArguments().getInt("height", 0);
        // Missing arguments fall back to 0 for the dimensions and 100 for the room type.
        chatRoomType = getArguments().getInt("chat_room_type", 100);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void setupDialog(Dialog dialog, int style) {
        // A transparent decor lets the reveal animation show through outside the content.
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet, null);
        dialog.setContentView(contentView);
        topLayout = (RelativeLayout) contentView.findViewById(R.id.top_layout);
        rootView = (LinearLayout) contentView.findViewById(R.id.root_view);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerViewAttachment);
        imageViewLayout = (RelativeLayout) contentView.findViewById(R.id.rlImageView);
        sendImage = (ImageView) contentView.findViewById(R.id.imgClickSend);
        // The preview starts hidden and disabled; only the layout listener can turn it on.
        imageViewLayout.setVisibility(View.INVISIBLE);
        imageViewLayout.setEnabled(false);
        sendImage.setEnabled(false);
        // setting height depend on screen height
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public final void onLayoutChange(View view, int oldLeft, int oldTop, int oldRight, int oldBottom, int left, int top, int right, int bottom) {
                final View contentView = view;
                // The measured content height becomes the peek height, so the whole content shows
                // without dragging.
                int newHeight = contentView.getMeasuredHeight();

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
                BottomSheetBehavior sheetBehavior = (BottomSheetBehavior) params.getBehavior();

                if (sheetBehavior != null) {
                    sheetBehavior.setPeekHeight(newHeight);
                }
                // Removing the listener here makes the rest run once; otherwise every relayout
                // would subtract height from the screen height again.
                contentView.removeOnLayoutChangeListener(this);

                // Without READ_EXTERNAL_STORAGE the MediaStore query is skipped and the preview
                // stays hidden.
                int result = android.support.v4.app.ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    File file = getCameraImageFromStorage(getActivity());
                    if (file != null) {
                        ImageUtils.loadImageWithPlaceholder(getActivity(), file.getAbsolutePath(), sendImage, R.drawable.placeholder);
                        imageViewLayout.setVisibility(View.VISIBLE);
                        selectedPath = file.getAbsolutePath();
                        imageViewLayout.setEnabled(true);
                        sendImage.setEnabled(true);

                    } else {
                        imageViewLayout.setVisibility(View.INVISIBLE);
                        imageViewLayout.setEnabled(false);
                        sendImage.setEnabled(false);
                    }
                }

                // For example, a screen 1920 pixels tall and a passed height of 400 give 1520, and
                // that value is used by revealView here and by every later hideWithReveal call.
                height = AppUtils.getScreenSize(getActivity()).y - height;
                AppUtils.revealView(rootView, width, height);


            }
        });

        // Screens of type SendBroadcastActivity replace the full list with images and video only.
        attachments = Attachment.getAttachment(getActivity());
        if (getActivity() instanceof SendBroadcastActivity) {
            attachments = Attachment.getAttachmentOnlyImageAndVideo(getActivity());
        }
        boolean redPacket = getResources().getBoolean(R.bool.is_red_packet_enable);
        // For room types 500 and 600 with the flag on, the red packet entry is removed through
        // ArrayList.remove(Object), which matches by Attachment.equals against an object with only
        // the name set.
        if ((chatRoomType == 500 || chatRoomType == 600) && redPacket) {
            Attachment tempObject = new Attachment();
            tempObject.setName(getString(R.string.red_packet));
            attachments.remove(tempObject);
        }
        adapter = new AttachmentAdapter(getActivity(), attachments);
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager mLayoutManager;
        // Any count that is not a multiple of 4 gets 5 columns: 8 items give two rows of 4, while
        // 7 items fit in two rows of 5.
        if (attachments.size() % 4 != 0) {
            mLayoutManager = new GridLayoutManager(getActivity(), 5);
        } else {
            mLayoutManager = new GridLayoutManager(getActivity(), 4);
        }
        recyclerView.setLayoutManager(mLayoutManager);
        ItemClickSupport.attachTo(recyclerView)
                .setOnItemClickListener(itemClickListener);


        imageViewLayout.setOnClickListener(this);
        sendImage.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        // After setContentView the content's parent is the sheet container, whose
        // CoordinatorLayout params hold the bottom-sheet behavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        // Attaches the hide callback and opens the sheet fully expanded instead of at peek height.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(sheetCallback);
            ((BottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
        }

    }

    @Override
    public final void onClick(View v) {
        // The top area only closes the sheet; the preview and the send icon also report
        // selectedPath after closing.
        switch (v.getId()) {
            case R.id.top_layout:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppUtils.hideWithReveal(rootView, width, height, new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            dismiss();
                        }
                    });
                } else {
                    dismiss();
                }
                break;
            case R.id.rlImageView:
            // rlImageView falls through, so both views take the same send path.
            case R.id.imgClickSend: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppUtils.hideWithReveal(rootView, width, height, new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            dismiss();
                            if (listener != null)
                                listener.onSendClicked(selectedPath);
                        }
                    });
                } else {
                    dismiss();
                    if (listener != null)
                        listener.onSendClicked(selectedPath);
                }
            }
        }

    }

    /**
     * Queries every external image sorted by DATE_TAKEN descending and looks only at the first
     * row, whose DATA column (projection index 1) gives the path. It returns that file only if it
     * exists, was modified within the last minute, and has no entry in UrlToFileTable; in every
     * other case it returns null. The cursor is closed on both paths.
     */
    private static File getCameraImageFromStorage(Context context) {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.MediaColumns.MIME_TYPE};
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        Cursor myCursor = context.getContentResolver().query(mImageUri, projection, null, null, sortOrder);
        File fileCamera = null;
        if (myCursor != null && myCursor.moveToFirst()) {
            String path = myCursor.getString(1);
            File latestFile = new File(path);
            Calendar startCal = Calendar.getInstance();
            if (latestFile.exists()) {
                // Age is measured from lastModified, not DATE_TAKEN: a file modified 45000 ms ago
                // passes the 60000 ms limit, and one modified 90000 ms ago does not.
                long filemills = startCal.getTimeInMillis() - latestFile.lastModified();
                // only the newest image modified within the last minute is offered
                if (filemills <= 60 * 1000L) {
                    UrlToFileTable urlToFileTable = new UrlToFileTable(DBHelper.getInstance(context).getReadableDatabase());
                    // A non-empty result means the path is already recorded in the table, so the
                    // image is not offered again.
                    ArrayList<String> path1 = urlToFileTable.queryList(latestFile.getAbsolutePath());
                    if (path1 == null || path1.size() <= 0)
                        fileCamera = latestFile;
                }
            }
        }
        if (myCursor != null)
            myCursor.close();

        return fileCamera;
    }

    /**
     * Both callbacks are invoked only after dismiss has been called; onAttachmentSelected receives
     * the attachment's display name.
     */
    public interface Listener {
        void onAttachmentSelected(String action);

        void onSendClicked(String selectedPath);
    }
}
