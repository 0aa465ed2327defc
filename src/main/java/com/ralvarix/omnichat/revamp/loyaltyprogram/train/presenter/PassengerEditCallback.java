/*
 * Handles the server reply for editing a passenger from the child-passenger screen, without
 * reading the reply body. On success a Passenger is rebuilt from the stored id and type plus the
 * activity's current form fields, with the adult name field used as the parent name. It goes back
 * with "isEdit" and RESULT_OK, and then the screen closes. Other replies dismiss the progress
 * dialog and toast the message, and every handler does nothing while the presenter's activity is
 * null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import android.app.Activity;
import android.content.Intent;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Passenger;
import com.ralvarix.omnichat.utils.AppDateUtils;

public final class PassengerEditCallback implements LoadCallback {

    final AddChildPresenter presenter;
    final String id;

    final String type;


    /**
     * On success id is parsed with Integer.parseInt, so it must be a decimal integer string.
     */
    public PassengerEditCallback(AddChildPresenter presenter, String id, String type) {
        this.presenter = presenter;
        this.id = id;
        this.type = type;
    }

    @Override
    public void onSuccess(String response) {
        if (presenter.activity == null) {
            return;
        }
        Passenger passenger = new Passenger();
        passenger.setId(Integer.parseInt(id));
        passenger.setName(presenter.activity.childNameEditText.getText().toString());
        passenger.setPhone(presenter.activity.phoneEditText.getText().toString());
        passenger.setDocument_type(presenter.activity.docTypeTextView.getText().toString());
        passenger.setDocument_no(presenter.activity.docNumberEditText.getText().toString());
        // Dividing the parsed milliseconds by 1000 keeps whole seconds; integer division drops the
        // remainder, so 2999 ms gives "2".
        passenger.setDob(String.valueOf(AppDateUtils.parseDateToMillis(presenter.activity.birthdayTextView.getText().toString())/1000L));
        passenger.setGender(presenter.activity.gender);
        // The parent name comes from the form here, whereas the adult edit callback takes it from
        // its constructor.
        passenger.setParent_name(presenter.activity.adultNameEditText.getText().toString());
        passenger.setType(this.type);
        passenger.setFragmentPosition(0);

        presenter.activity.dismissProgressDialog();

        Intent intent = new Intent();
        intent.putExtra("passenger", passenger);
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
