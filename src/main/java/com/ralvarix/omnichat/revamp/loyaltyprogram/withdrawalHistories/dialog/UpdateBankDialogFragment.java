/*
 * Asks the user to update the bank details for a merchant in a dialog without a title, with
 * confirm and skip buttons. newInstance stores the Merchant as a serializable argument, onCreate
 * reads it back into the merchant field, and onClick passes it to UpdateBankDetailsActivity when
 * confirm is tapped. The same extra key is used for the arguments bundle and for the intent.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.activity.UpdateBankDetailsActivity;

public class UpdateBankDialogFragment extends DialogFragment implements View.OnClickListener {

    private Merchant merchant;

    /**
     * Only this factory sets the arguments, so a fragment built with the bare constructor leaves
     * merchant null, and that null is passed on in the intent.
     */
    public static UpdateBankDialogFragment newInstance(Merchant merchant) {
        UpdateBankDialogFragment fragment = new UpdateBankDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            merchant = (Merchant) getArguments().getSerializable("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Needs the fragment to be attached, because getActivity() supplies both the inflater and
        // the dialog's context.
        LayoutInflater inflator = getActivity().getLayoutInflater();
        View view = inflator.inflate(R.layout.dialog_update_bank_detail, null);
        view.findViewById(R.id.confirm_btn).setOnClickListener(this);
        view.findViewById(R.id.skip_btn).setOnClickListener(this);
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Set after setContentView so that the window spans the full screen width while its height
        // follows the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                Intent intent = new Intent(getActivity(), UpdateBankDetailsActivity.class);
                intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant);
                // The host activity starts the screen, not the fragment, so the host's
                // onActivityResult receives the result under request code 139.
                getActivity().startActivityForResult(intent, 139);
                // falls through: the dialog is dismissed after confirming as well
            case R.id.skip_btn:
                dismiss();
                break;

        }

    }
}
