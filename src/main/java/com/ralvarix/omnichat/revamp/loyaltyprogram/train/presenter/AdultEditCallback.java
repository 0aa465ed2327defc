/*
 * Handles the server reply for editing an adult passenger, without reading the reply body. On
 * success a Passenger is rebuilt from the id, parent name and type given to the constructor plus
 * the activity's current form fields. It goes back with an "isEdit" flag and RESULT_OK, and then
 * the screen closes. Message, failure and exception replies dismiss the progress dialog and toast
 * the message, and every handler does nothing while the presenter's activity is null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import android.app.Activity;
import android.content.Intent;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Passenger;
import com.ralvarix.omnichat.utils.AppDateUtils;

public final class AdultEditCallback implements LoadCallback {

    final AddAdultPresenter presenter;
    final String parentName;
    final String id;
    final String type;

    /**
     * id must be a decimal integer string, because onSuccess parses it with Integer.parseInt,
     * which throws NumberFormatException otherwise.
     */
    public AdultEditCallback(AddAdultPresenter presenter, String id, String parentName, String type) {
        this.presenter = presenter;
        this.id = id;
        this.parentName = parentName;
        this.type = type;
    }

    @Override
    public void onSuccess(String response) {
        if (presenter.activity == null) {
            return;
        }

        // The form is read when the reply arrives, so the returned values are whatever the fields
        // hold at that moment.
        Passenger passenger = new Passenger();
        passenger.setId(Integer.parseInt(id));
        passenger.setName(presenter.activity.nameEditText.getText().toString());
        passenger.setPhone(presenter.activity.phoneEditText.getText().toString());
        passenger.setDocument_type(presenter.activity.docTypeTextView.getText().toString());
        passenger.setDocument_no(presenter.activity.docNumberEditText.getText().toString());
        // The milliseconds from parseDateToMillis are divided by 1000 and turned into text;
        // integer division drops the remainder, so 86400999 becomes "86400".
        passenger.setDob(String.valueOf(AppDateUtils.parseDateToMillis(presenter.activity.birthdayTextView.getText().toString())/1000L));
        passenger.setGender(presenter.activity.gender);
        passenger.setParent_name(parentName);
        passenger.setType(this.type);
        passenger.setFragmentPosition(0);

        presenter.activity.dismissProgressDialog();

        Intent intent = new Intent();
        intent.putExtra("passenger", passenger);
        // Sets this result apart from the add callback's, which puts only the passenger extra.
        intent.putExtra("isEdit", true);
        presenter.activity.setResult(Activity.RESULT_OK, intent);
        presenter.activity.finish();
    }

    @Override
    public void onMessage(String message) {
        if (presenter.activity == null) {
            return;
        }
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }

    @Override
    public void onFailure(int code, String message) {
        if (presenter.activity == null) {
            return;
        }
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }

    @Override
    public void onException(String message, Exception e, int code) {
        if (presenter.activity == null) {
            return;
        }
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }
}
