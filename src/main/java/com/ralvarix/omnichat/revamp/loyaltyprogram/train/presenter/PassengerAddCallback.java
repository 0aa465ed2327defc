/*
 * Handles the server reply for adding a passenger from the child-passenger screen and turns it
 * into an OrderPassenger for the calling screen. On success Gson parses the JSON body and the
 * returned passenger's fields are copied. Its document type code is replaced by a localized label,
 * and a ticket label is chosen from the type given to the constructor. The result goes back under
 * "order_passenger" with RESULT_OK and the screen closes. Other replies dismiss the progress
 * dialog and toast the message, and every handler does nothing while the presenter's activity is
 * null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Document;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.OrderPassenger;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.PassengerApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Ticket;
import com.ralvarix.omnichat.utils.AppDateUtils;

public final class PassengerAddCallback implements LoadCallback {

    final AddChildPresenter presenter;
    /**
     * Ticket type code that onSuccess compares with equals, so it must not be null.
     */
    final String type;

    public PassengerAddCallback(AddChildPresenter presenter, String type) {
        this.presenter = presenter;
        this.type = type;
    }

    @Override
    public void onSuccess(String response) {
        if (presenter.activity == null) {
            return;
        }
        Gson gson = new Gson();

        presenter.activity.dismissProgressDialog();

        PassengerApiResult passengerApiResult = gson.fromJson(response, PassengerApiResult.class);

        Intent intent = new Intent();
        OrderPassenger orderPassenger = new OrderPassenger();
        Document document = new Document();
        Ticket ticket = new Ticket();
        orderPassenger.setPassengerName(passengerApiResult.getPassenger().getName());
        // The server's dob string is parsed to milliseconds and divided by 1000, so the order
        // carries whole seconds as text; for example, 1500 ms becomes "1".
        orderPassenger.setDob(String.valueOf(AppDateUtils.parseDateToMillis(passengerApiResult.getPassenger().getDob())/1000L));
        orderPassenger.setGender(passengerApiResult.getPassenger().getGender());
        orderPassenger.setParent_name(passengerApiResult.getPassenger().getParent_name());
        orderPassenger.setId(passengerApiResult.getPassenger().getId());
        orderPassenger.setPhone(passengerApiResult.getPassenger().getPhone());
        orderPassenger.setFragmentPosition(0);
        // Code "1" maps to R.string.identity_in_chinese, "B" to passport_in_chinese, "C" to
        // hong_kong_macao_pass_in_chinese and "G" to taiwan_pass_in_chinese; any other code, such
        // as "X", is kept as the raw code.
        document.setType(
                passengerApiResult.getPassenger().getDocument_type().equals("1") ?
                        presenter.activity.getString(R.string.identity_in_chinese) :
                        passengerApiResult.getPassenger().getDocument_type().equals("B") ?
                                presenter.activity.getString(R.string.passport_in_chinese) :
                                passengerApiResult.getPassenger().getDocument_type().equals("C") ?
                                        presenter.activity.getString(R.string.hong_kong_macao_pass_in_chinese) :
                                        passengerApiResult.getPassenger().getDocument_type().equals("G") ?
                                                presenter.activity.getString(R.string.taiwan_pass_in_chinese) :
                                                passengerApiResult.getPassenger().getDocument_type()
        );
        document.setValue(passengerApiResult.getPassenger().getDocument_no());
        orderPassenger.setDocument(document);

        // Only "1" and "2" are tested, so any other value, such as "3", falls through to the
        // soldier_ticket label.
        ticket.setType(
                type.equals("1") ? presenter.activity.getString(R.string.adult_ticket) :
                        type.equals("2") ? presenter.activity.getString(R.string.children_ticket) :
                                presenter.activity.getString(R.string.soldier_ticket)
        );
        orderPassenger.setTicket(ticket);

        // The key is "order_passenger", unlike the edit callbacks' "passenger", so the caller has
        // to read this key.
        intent.putExtra("order_passenger", orderPassenger);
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
