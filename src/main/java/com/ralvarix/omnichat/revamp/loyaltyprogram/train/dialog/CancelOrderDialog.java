/*
 * Shows an order's cancellation rules in a dialog and, once the user confirms, posts a cancel
 * request for that order to the train or flight endpoint. The rules string is split on closing
 * paragraph tags into one row per rule, shown by the nested adapter and view holder. The static
 * host context is shared by every instance: newInstance sets it, onCreate replaces it with the
 * attached activity, and onDestroy clears it only when that activity is finishing. Each response
 * callback hides the progress dialog, posts a toast on the main thread where there is a message,
 * and may close the dialog. Every callback ends by finishing the host when it is a
 * ReturnTicketActivity.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.RefreshTrainOrderEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.ReturnTicketActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.CanceledOrderApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Order;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CancelOrderDialog extends DialogFragment
{
    /**
     * Static, so every instance shares these two fields and the most recent newInstance or
     * onCreate call decides their value.
     */
    private static AlertDialog.Builder dialogBuilder;
    private static Context hostContext;
    /**
     * Chooses the request: true sends to the flight cancel path, false to the train cancel path.
     */
    private boolean isFlight;
    private Order order;
    /**
     * Sent as ticket_order_no. While it is empty the confirm button does nothing.
     */
    String confirmReturnPassenger = "";
    private View rootView;
    private TextView cancelText;
    private Button confirmButton;
    private RecyclerView rulesList;
    private RulesAdapter rulesAdapter;
    private ProgressDialog progressDialog;
    /**
     * The arguments go into the Bundle so the fragment can restore them if it is recreated. The
     * two statics are set only here, in onCreate and in onDestroy.
     */
    public static CancelOrderDialog newInstance(Context context, boolean isFlight, Order order, String confirm_return_passenger)
    {
        CancelOrderDialog cancelOrderDialog = new CancelOrderDialog();

        Bundle args = new Bundle();
        args.putSerializable("isFlight", isFlight);
        args.putSerializable("order", order);
        args.putSerializable("confirm_return_passenger", confirm_return_passenger);
        cancelOrderDialog.setArguments(args);
        // Replaces any context held from an earlier dialog, even one that is still open.
        CancelOrderDialog.dialogBuilder = new AlertDialog.Builder(context);
        CancelOrderDialog.hostContext = context;
        return cancelOrderDialog;
    }

    public void onStart()
    {
        super.onStart();
    }

    /**
     * The host link must outlive a dialog that closes before its request returns, because the
     * callbacks toast through it and finishActivity finishes the host through it.
     */
    public void onDestroy()
    {
        super.onDestroy();
        // Released only with the host: the response callbacks still reach a live host through it.
        if (CancelOrderDialog.hostContext == this.getActivity() && this.getActivity().isFinishing())
        {
            CancelOrderDialog.hostContext = null;
            CancelOrderDialog.dialogBuilder = null;
        }
    }

    /**
     * Reads back what newInstance stored. putSerializable stores a boxed Boolean and a String,
     * which getBoolean and getString return as they are.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null)
        {
            this.isFlight = this.getArguments().getBoolean("isFlight", false);
            this.order = (Order)this.getArguments().getSerializable("order");
            this.confirmReturnPassenger = this.getArguments().getString("confirm_return_passenger");
        }
        // Points the shared context at the real hosting activity, which showToast, the fallback
        // paths of the progress methods, and finishActivity use.
        CancelOrderDialog.hostContext = this.getActivity();
        // Creates the progress dialog once per fragment instance, so showProgress and
        // dismissProgress always act on the same one.
        if (this.progressDialog == null)
        {
            this.progressDialog = new ProgressDialog(this.getActivity());
        }
    }

    /**
     * Needs order to be non-null, because getCancelRules is called on it without a check. When the
     * rules text is empty, the list gets no adapter and shows nothing.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        this.rootView = inflater.inflate(R.layout.dialog_ticket_return_rules, (ViewGroup)null, false);
        this.cancelText = (TextView)this.rootView.findViewById(R.id.text_view_cancel);
        this.confirmButton = (Button)this.rootView.findViewById(R.id.button_confirm);
        this.rulesList = (RecyclerView)this.rootView.findViewById(R.id.recycler_view);
        if (!TextUtils.isEmpty(this.order.getCancelRules()))
        {
            // For example, "<p>No fee</p><p>Half refund</p>" splits into "<p>No fee" and "<p>Half
            // refund". Java's split drops the trailing empty piece, and the loop below turns the
            // two pieces into "No fee" and "Half refund".
            List cancelItem = Arrays.asList(this.order.getCancelRules().split("</p>"));
            List refundRuleList = new ArrayList();

            // Drops the first three characters (the opening paragraph tag) of each rule
            for (int i = 0; i < cancelItem.size(); ++i)
            {
                String rule = ((String)cancelItem.get(i)).trim();
                // Stops substring(3) from throwing on short pieces, such as whitespace between
                // tags that trims to "". A piece of exactly three characters gives an empty rule
                // row.
                if (rule.length() >= 3)
                {
                    refundRuleList.add(rule.substring(3, rule.length()));
                }
            }

            this.rulesAdapter = new RulesAdapter(CancelOrderDialog.hostContext, refundRuleList);
            this.rulesList.setLayoutManager(new LinearLayoutManager(CancelOrderDialog.hostContext));
            this.rulesList.setAdapter(this.rulesAdapter);
        }

        this.cancelText.setOnClickListener(this.dismissListener);
        this.confirmButton.setOnClickListener(this.cancelOrderListener);
        // A local builder wraps the inflated root view. The AlertDialog it creates becomes the
        // fragment's dialog.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getActivity());
        dialogBuilder.setView(this.rootView);
        return dialogBuilder.create();
    }

    private View.OnClickListener dismissListener = new View.OnClickListener()
    {
        public final void onClick(View v)
        {
            CancelOrderDialog.this.dismiss();
        }
    };
    /**
     * Checks the input first, then sends one request. A tap while a request is in flight is not
     * blocked here, so it sends another request.
     */
    private View.OnClickListener cancelOrderListener = new View.OnClickListener()
    {
        public final void onClick(View v)
        {
            // With no order, or an order with no passengers, there is nothing to cancel, so the
            // tap is ignored.
            if (CancelOrderDialog.this.order == null || CancelOrderDialog.this.order.getPassengers().size() == 0)
            {
                return;
            }

            if (TextUtils.isEmpty(CancelOrderDialog.this.confirmReturnPassenger) || CancelOrderDialog.this.confirmReturnPassenger.equals(""))
            {
                return;
            }

            // Both request methods take the same two values and differ only in the path they post
            // to.
            if (CancelOrderDialog.this.isFlight)
            {
                CancelOrderDialog.this.require_flight_cancel_order(CancelOrderDialog.this.order.getOrderNumber(), CancelOrderDialog.this.confirmReturnPassenger);
            }
            else
            {
                CancelOrderDialog.this.require_train_cancel_order(CancelOrderDialog.this.order.getOrderNumber(), CancelOrderDialog.this.confirmReturnPassenger);
            }
        }
    };

    /**
     * Posts to the main looper, so the response callbacks can call it from any thread. It shows
     * nothing once the host context has been cleared or when the message is empty.
     */
    public final void showToast(String message)
    {
        if (CancelOrderDialog.hostContext != null && !TextUtils.isEmpty(message))
        {
            Handler refresh = new Handler(Looper.getMainLooper());
            refresh.post(new Runnable()
            {
                public final void run()
                {
                    Toast.makeText(CancelOrderDialog.hostContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The isShowing check keeps a second call from resetting a dialog that is already visible. The
     * catch branch retries through the host activity, which assumes hostContext is an Activity.
     */
    public final void showProgress(final String message)
    {
        try
        {
            Handler refresh = new Handler(Looper.getMainLooper());
            refresh.post(new Runnable()
            {
                public final void run()
                {
                    if (CancelOrderDialog.this.progressDialog != null && !CancelOrderDialog.this.progressDialog.isShowing())
                    {
                        CancelOrderDialog.this.progressDialog.setMessage(message);
                        CancelOrderDialog.this.progressDialog.show();
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
            ((Activity)CancelOrderDialog.hostContext).runOnUiThread(new Runnable()
            {
                public final void run()
                {
                    if (CancelOrderDialog.this.progressDialog != null && !CancelOrderDialog.this.progressDialog.isShowing())
                    {
                        CancelOrderDialog.this.progressDialog.setMessage(message);
                        CancelOrderDialog.this.progressDialog.show();
                    }

                }
            });
        }

    }

    /**
     * Mirrors showProgress. It dismisses only a dialog that is showing, so calling it twice is
     * harmless.
     */
    public final void dismissProgress()
    {
        try
        {
            Handler e = new Handler(Looper.getMainLooper());
            e.post(new Runnable()
            {
                public final void run()
                {
                    if (CancelOrderDialog.this.progressDialog != null && CancelOrderDialog.this.progressDialog.isShowing())
                    {
                        CancelOrderDialog.this.progressDialog.dismiss();
                    }

                }
            });
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
            ((Activity)CancelOrderDialog.hostContext).runOnUiThread(new Runnable()
            {
                public final void run()
                {
                    if (CancelOrderDialog.this.progressDialog != null && CancelOrderDialog.this.progressDialog.isShowing())
                    {
                        CancelOrderDialog.this.progressDialog.dismiss();
                    }

                }
            });
        }

    }

    /**
     * Shows progress first, then posts a form-encoded request with the user id, the order number
     * and the passenger reference. The result arrives in the callback below.
     */
    private void require_train_cancel_order(String order_number, final String sequence_no)
    {
        String train_cancel_order_api = "/elife/train/cancelOrder";
        this.showProgress(this.getString(R.string.loading));
        Parameter paramater = new Parameter();
        paramater.add("userId", UserApi.getUid(this.getActivity()));
        paramater.add("orderNumber", order_number);
        paramater.add("ticket_order_no", sequence_no);
        // Only one of the four callbacks below handles a reply. Every one of them ends by calling
        // finishActivity.
        ApiRequest.Builder requestBuilder = (new ApiRequest.Builder(this.getActivity(), ApiRequest.omnipointUrl)).params(paramater).path(train_cancel_order_api).contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(new LoadCallback()
        {
            @Override
            public final void onSuccess(String response)
            {
                // Gson maps the JSON reply to CanceledOrderApiResult, so the fields read below
                // depend on that class's layout.
                CanceledOrderApiResult result = (new Gson()).fromJson(response, CanceledOrderApiResult.class);
                if (result != null)
                {
                    CancelOrderDialog.this.dismissProgress();
                    // On success it posts a refresh event so subscribers reload train orders, then
                    // closes this dialog. Otherwise the server's message is toasted and the dialog
                    // stays open.
                    if (result.isResultOK())
                    {
                        if (!TextUtils.isEmpty(CancelOrderDialog.this.confirmReturnPassenger))
                        {
                            RefreshTrainOrderEvent refreshBooking = new RefreshTrainOrderEvent(true);
                            EventBus.getDefault().post(refreshBooking);
                        }
                        CancelOrderDialog.this.cancelDialog();
                    }
                    else
                    {
                        CancelOrderDialog.this.showToast(result.getMessage());
                    }
                }
                // Runs whether the reply was OK or not, so a ReturnTicketActivity host closes even
                // after a rejected cancel.
                finishActivity();
            }

            @Override
            public final void onFailure(int code, String message)
            {
                // On a transport or server failure it shows the message and closes the dialog, the
                // same four steps as onMessage and onException.
                CancelOrderDialog.this.dismissProgress();
                CancelOrderDialog.this.showToast(message);
                CancelOrderDialog.this.cancelDialog();
                finishActivity();
            }

            @Override
            public final void onMessage(String error)
            {
                CancelOrderDialog.this.dismissProgress();
                CancelOrderDialog.this.showToast(error);
                CancelOrderDialog.this.cancelDialog();
                finishActivity();
            }

            @Override
            public final void onException(String error, Exception e, int code)
            {
                CancelOrderDialog.this.dismissProgress();
                CancelOrderDialog.this.showToast(error);
                CancelOrderDialog.this.cancelDialog();
                finishActivity();
            }
        });
        ApiRequest.execute(requestBuilder.request);
    }

    /**
     * Matches the train request except for the path. Its success branch posts the same
     * RefreshTrainOrderEvent.
     */
    private void require_flight_cancel_order(String order_number, String sequence_no)
    {
        String train_cancel_order_api = "/elife/flight/cancelOrder";
        this.showProgress(this.getString(R.string.loading));
        Parameter paramater = new Parameter();
        paramater.add("userId", UserApi.getUid(this.getActivity()));
        paramater.add("orderNumber", order_number);
        paramater.add("ticket_order_no", sequence_no);
        ApiRequest.Builder requestBuilder = (new ApiRequest.Builder(this.getActivity(), ApiRequest.omnipointUrl)).params(paramater).path(train_cancel_order_api).contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(new LoadCallback()
        {
            @Override
            public final void onSuccess(String response)
            {
                CanceledOrderApiResult result = (new Gson()).fromJson(response, CanceledOrderApiResult.class);
                if (result != null)
                {
                    CancelOrderDialog.this.dismissProgress();
                    if (result.isResultOK())
                    {
                        if (!TextUtils.isEmpty(CancelOrderDialog.this.confirmReturnPassenger))
                        {
                            RefreshTrainOrderEvent refreshBooking = new RefreshTrainOrderEvent(true);
                            EventBus.getDefault().post(refreshBooking);
                        }
                        CancelOrderDialog.this.cancelDialog();
                    }
                    else
                    {
                        CancelOrderDialog.this.showToast(result.getMessage());
                    }
                }
                finishActivity();
            }

            @Override
            public final void onFailure(int code, String message)
            {
                CancelOrderDialog.this.dismissProgress();
                CancelOrderDialog.this.showToast(message);
                CancelOrderDialog.this.cancelDialog();
                finishActivity();
            }

            @Override
            public final void onMessage(String error)
            {
                CancelOrderDialog.this.dismissProgress();
                CancelOrderDialog.this.showToast(error);
                CancelOrderDialog.this.cancelDialog();
                finishActivity();
            }

            @Override
            public final void onException(String error, Exception e, int code)
            {
                CancelOrderDialog.this.dismissProgress();
                CancelOrderDialog.this.showToast(error);
                CancelOrderDialog.this.cancelDialog();
                finishActivity();
            }
        });
        ApiRequest.execute(requestBuilder.request);
    }

    /**
     * Static because it uses only the shared host context. Any other kind of host, or a cleared
     * one, is left open.
     */
    static void finishActivity()
    {
        if (CancelOrderDialog.hostContext instanceof ReturnTicketActivity)
        {
            ((Activity)CancelOrderDialog.hostContext).finish();
        }

    }

    /**
     * getDialog is null once the fragment has no dialog, and then this does nothing. Dialog.cancel
     * notifies any cancel listener before dismissing.
     */
    private void cancelDialog()
    {
        Dialog dialog = this.getDialog();
        if (dialog != null)
        {
            dialog.cancel();
        }
    }

    /**
     * Holds the one text view of each rule row in item_return_rules.
     */
    public final class RulesViewHolder extends RecyclerView.ViewHolder
    {
        TextView ruleText;

        public RulesViewHolder(View itemView)
        {
            super(itemView);
            this.ruleText = (TextView)itemView.findViewById(R.id.text_view_rules);
        }
    }

    /**
     * Shows rule strings in the order the split produced them. The context field is stored but not
     * read within this adapter.
     */
    public final class RulesAdapter extends RecyclerView.Adapter
    {
        private Context context;
        private List<String> rules = new ArrayList();

        /**
         * A null list counts as zero rows instead of throwing.
         */
        public final int getItemCount()
        {
            return this.rules == null ? 0 : this.rules.size();
        }

        /**
         * The cast holds because onCreateViewHolder creates only RulesViewHolder instances.
         */
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            RulesViewHolder refundViewHolder = (RulesViewHolder)holder;
            String ruleText = (String)this.rules.get(position);
            refundViewHolder.ruleText.setText(ruleText);
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View refundView = inflater.inflate(R.layout.item_return_rules, parent, false);
            return new RulesViewHolder(refundView);
        }

        public RulesAdapter(Context context, List<String> ruleList)
        {
            super();
            this.context = context;
            this.rules = ruleList;
        }
    }
}
