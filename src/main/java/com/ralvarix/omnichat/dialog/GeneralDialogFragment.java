/*
 * Builds a full-screen dialog from the dialog_general layout: a message with clickable links,
 * underlined confirm and cancel labels, and an optional prize panel. The three factory methods put
 * texts and flags into the argument Bundle and set context and listener on the new instance.
 * onCreate copies the Bundle into fields, and onCreateDialog reads those fields to show, hide and
 * align views. Button clicks call the listener's onConfirm or onCancel when one is set, then
 * cancel the dialog; a tap on the root layout also cancels it.
 */
package com.ralvarix.omnichat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

/**
 * Dialog fragment that shows a message with up to two underlined action buttons, or a prize panel
 * with image and name. Per-dialog settings travel in the argument Bundle, and context and listener
 * are kept by each instance that a factory call creates.
 */
public final class GeneralDialogFragment extends DialogFragment {

    //CONSTANTS
    private static final String MESSAGE_KEY = "Message";

    //WIDGETS
    private TextView titleView;
    /**
     * Widgets are looked up again in each onCreateDialog call and are only valid after it.
     */
    private TextView messageView;
    private TextView yesView;
    private TextView noView;
    private RelativeLayout rootLayout;
    private LinearLayout prizeLayout;
    private ImageView prizeImageView;
    private TextView prizeNameView;
    private LinearLayout confirmButton;
    private LinearLayout cancelButton;

    //VARIABLES
    private GeneralDialogListener listener;
    /**
     * Set per instance by the factory methods, so each dialog keeps its own caller's context and
     * listener.
     */
    private android.support.v7.app.AlertDialog.Builder builder;
    private Context context;
    /**
     * Filled from the arguments in onCreate; a key absent from the Bundle leaves its string null
     * and its flag false.
     */
    private String message;
    private String yesText;
    private String noText;
    private String title;
    private String imageUrl;
    private boolean outsideClickable = false;
    private boolean leftPosition = false;
    private boolean fromPrizeDesc = false;

    /**
     * Two-button variant with an outside tap enabled and the message aligned to the start. A null
     * or empty noText still hides the cancel button.
     */
    public static GeneralDialogFragment newInstance(Context context, String message, String yesText, String noText, GeneralDialogListener listener) {

        GeneralDialogFragment frag = new GeneralDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);
        args.putBoolean("isOutsideClick", true);
        args.putString("yes", yesText);
        args.putString("no", noText);
        args.putBoolean("isLeftPosition", true);
        frag.setArguments(args);

        //Initialise variables
        frag.builder = new android.support.v7.app.AlertDialog.Builder(context);
        frag.context = context;
        frag.listener = listener;

        return frag;
    }

    /**
     * Only calls the superclass; it adds no behaviour.
     */
    @Override
    public void onStart() {
        super.onStart();
    }



    /**
     * Puts no "no" or "isLeftPosition" keys, so the cancel button is hidden and the message keeps
     * the layout's default alignment.
     */
    public static GeneralDialogFragment newInstanceYesOnly(Context context, String message, String yesText, GeneralDialogListener listener) {

        GeneralDialogFragment frag = new GeneralDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);
        args.putBoolean("isOutsideClick", true);
        args.putString("yes", yesText);
        frag.setArguments(args);

        //Initialise variables
        frag.builder = new android.support.v7.app.AlertDialog.Builder(context);
        frag.context = context;
        frag.listener = listener;

        return frag;
    }

    /**
     * Prize variant. It has no listener, so its buttons only close the dialog.
     */
    public static GeneralDialogFragment newPrizeInstance(Context context, String title, String message, String imageURL, String yesText) {

        GeneralDialogFragment frag = new GeneralDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("imageURL", imageURL);
        args.putString(MESSAGE_KEY, message);
        args.putBoolean("isOutsideClick", true);
        args.putBoolean("isFromPrizeDesc", true);
        args.putString("yes", yesText);
        frag.setArguments(args);

        //Initialise variables
        frag.builder = new android.support.v7.app.AlertDialog.Builder(context);
        frag.context = context;
        frag.listener = null;

        return frag;
    }

    /**
     * Runs before onCreateDialog, so these fields are set by the time views are built. For
     * example, newInstanceYesOnly leaves noText null and leftPosition false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.message = this.getArguments().getString(MESSAGE_KEY);
            this.yesText = this.getArguments().getString("yes");
            this.noText = this.getArguments().getString("no");
            this.outsideClickable = this.getArguments().getBoolean("isOutsideClick");
            this.leftPosition = this.getArguments().getBoolean("isLeftPosition");
            this.fromPrizeDesc = this.getArguments().getBoolean("isFromPrizeDesc");
            this.title = this.getArguments().getString("title");
            this.imageUrl = this.getArguments().getString("imageURL");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //Initialise
        View generalDialogFragment = getActivity().getLayoutInflater().inflate(R.layout.dialog_general, null);
        // The view is inflated without a parent, so its root layout params are lost; setting
        // match_parent here restores the full size.
        generalDialogFragment.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = (TextView) generalDialogFragment.findViewById(R.id.txtTitle);
        AppUtils.setRoundedBackground(titleView, android.R.color.white, getActivity(), 80);

        rootLayout = (RelativeLayout) generalDialogFragment.findViewById(R.id.rl);
        // When outsideClickable is false, the disabled root takes taps but does not call
        // outsideClickListener; every factory sets it to true.
        rootLayout.setEnabled(outsideClickable);
        rootLayout.setOnClickListener(outsideClickListener);

        messageView = (TextView) generalDialogFragment.findViewById(R.id.txtMessage);
        messageView.setText(this.message);

        try {
            // Links found by Linkify.ALL get this callback. It opens links that AppUtils.isUrl
            // accepts in the app's web view and returns true to consume the click; returning false
            // leaves the link to BetterLinkMovementMethod's default handling.
            BetterLinkMovementMethod.linkify(android.text.util.Linkify.ALL, messageView)
                    .setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
                        @Override
                        public boolean onClick(TextView textView, String url) {
                            if(!TextUtils.isEmpty(url)) {
                                if(AppUtils.isUrl(url)) {
                                    AppUtils.openWebView(url, textView.getContext());
                                    return true;
                                }
                                else {
                                    return false;
                                }
                            }

                            return false;
                        }
                    });
        } catch (Exception e) {
            // A failure only loses clickable links, because the message text is already set.
            e.fillInStackTrace();
        }

        //Check if need to left align the text
        if (leftPosition) {
            // setTextAlignment exists from API 17, so older versions fall back to left gravity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                messageView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            } else {
                messageView.setGravity(Gravity.LEFT);
            }
        }

        yesView = (TextView) generalDialogFragment.findViewById(R.id.txtYes);
        noView = (TextView) generalDialogFragment.findViewById(R.id.txtNo);
        // OR adds the underline while keeping the flags already set on each label.
        yesView.setPaintFlags(yesView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        noView.setPaintFlags(noView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        confirmButton = (LinearLayout) generalDialogFragment.findViewById(R.id.btnConfirm);
        cancelButton = (LinearLayout) generalDialogFragment.findViewById(R.id.btnCancel);

        // An empty or null label hides the whole button container, not just its text, so the
        // yes-only and prize variants show a single button.
        if (!TextUtils.isEmpty(this.yesText)) {
            yesView.setText(this.yesText);
        } else {
            confirmButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(this.noText)) {
            noView.setText(this.noText);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        confirmButton.setOnClickListener(yesClickListener);
        cancelButton.setOnClickListener(noClickListener);

        prizeLayout = (LinearLayout) generalDialogFragment.findViewById(R.id.llPrize);
        prizeImageView = (ImageView) generalDialogFragment.findViewById(R.id.ivImage);
        prizeNameView = (TextView) generalDialogFragment.findViewById(R.id.txtPrizeName);


        // Prize panel shows only for newPrizeInstance. The message is aligned to the start on API
        // 17+ only, with no gravity fallback, and the title view shows "i".
        if (fromPrizeDesc) {
            prizeLayout.setVisibility(View.VISIBLE);

            //Check if need to left align the text
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                messageView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            }

            titleView.setText("i");
        } else {
            prizeLayout.setVisibility(View.GONE);
        }

        // Only newPrizeInstance sets imageURL, so the other variants hide the image view inside
        // their already hidden panel.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageUtils.loadImageWithPlaceholder(getActivity(), imageUrl, prizeImageView, R.drawable.placeholder);
        } else {
            prizeImageView.setVisibility(View.GONE);
        }

        // title goes to the prize name, not to titleView; a null title shows as empty.
        prizeNameView.setText(!TextUtils.isEmpty(title) ? title : "");

        Dialog dialog = new Dialog(getActivity());
        // The no-title feature must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(generalDialogFragment);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.transparent_white))); //Make background of the fragment dialog transparent
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); // Make the dialog cannot transform to wrap_content again
        return dialog;
    }

    /**
     * cancel rather than dismiss, so DialogFragment's onCancel runs before the dismissal.
     */
    private View.OnClickListener outsideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getDialog().cancel();
        }
    };

    /**
     * These listeners are assigned when the object is constructed and read listener only at click
     * time, so they use whatever value the factory set.
     */
    private View.OnClickListener yesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Uses the listener this instance's factory call set. It is null for
            // newPrizeInstance, so the click only closes the dialog.
            if (listener != null) {
                listener.onConfirm();
            }
            getDialog().cancel();
        }
    };

    /**
     * Mirrors the confirm path: calls onCancel when a listener exists, then closes the dialog.
     */
    private View.OnClickListener noClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onCancel();
            }
            getDialog().cancel();
        }
    };

    /**
     * Callback passed to newInstance or newInstanceYesOnly. An outside tap calls neither method;
     * it only cancels the dialog.
     */
    public interface GeneralDialogListener {

        //Invoke back when the user press Yes
        void onConfirm();

        //Invoke back when the user press No
        void onCancel();
    }
}
