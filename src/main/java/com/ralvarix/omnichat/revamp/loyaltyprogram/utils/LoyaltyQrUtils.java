/*
 * Static helpers for the loyalty screens, in two groups. The QR producers build an encrypted
 * QRObject payload on a new background thread and draw it into a view. The handlers validate
 * scanned or decoded data, call the loyalty or credit APIs, and open the matching activity. Errors
 * are posted as ToastEvent on the default EventBus. showErrorToast also dismisses the BaseActivity
 * progress dialog that openCustomerCredit and setCashierAccount show before their requests. The
 * caller's Activity supplies the hashed secret, the AES key string resource and the UI thread used
 * to set bitmaps.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customclasses.QRObject;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.CardDetailsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.JoinMerchantDetailsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.LinkMerchantToCardActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MerchantAssignPointActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditDetailsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.CreditApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.LoyaltyApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Card;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Member;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MemberCardResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantCurrency;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.OmniCredit;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.OmniCreditByCust;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.TokenResult;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.widgets.QRImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * The type Loyalty qr utils.
 */
public final class LoyaltyQrUtils {

    /**
     * Load merchant qr.
     *
     * @param activity  the activity
     * @param qrView    the qr view
     * @param qrMerchant the qr merchant
     */
    public static void loadMerchantQr(Activity activity, QRImageView qrView, Merchant qrMerchant) {
        // The parameters are copied into final locals so the anonymous Thread and Runnable can
        // capture them.
        final Activity activity1 = activity;
        final Merchant merchant = qrMerchant;
        final QRImageView qrImageView = qrView;
        new Thread() {
            @Override
            public void run() {
                qrImageView.showLoading();
                // The payload is the merchant UUID wrapped in a QRObject with leading value 6 and
                // the activity's hashed secret, encrypted with the aes_key string.
                // createQrCodeWithLogo turns that text into a bitmap, or into null on failure.
                final Bitmap bitmap = AppUtils2.createQrCodeWithLogo(new QRObject(6, merchant.getUuid(), QRObject.createHashedSecret(activity1)).toEncryptedJson(activity1.getString(R.string.aes_key)), activity1);
                if (bitmap != null) {
                    // The bitmap is built on the worker thread, but ImageView changes must run on
                    // the UI thread, so only the setImageBitmap call is posted there.
                    activity1.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            qrImageView.getImageView().setImageBitmap(bitmap);
                        }
                    });
                } else {
                    // On a null bitmap no image is set and the user is asked through the event bus
                    // to pull down and refresh.
                    EventBus.getDefault().post(new ToastEvent(activity1.getString(R.string.error_occurred_pull_down_refresh)));
                }
                // This runs on the worker right after the UI runnable is posted. It does not wait
                // for that runnable to finish.
                qrImageView.hideLoading();
            }
        }.start();
    }

    /**
     * Load card qr.
     *
     * @param activity  the activity
     * @param qrView    the qr view
     * @param qrCard     the qr card
     * @param marginSize the margin size
     */
// load qr image at background thread to avoid lag
    public static void loadCardQr(Activity activity, ImageView qrView, Card qrCard, int marginSize) {
        // Unlike loadMerchantQr, this method has no loading indicator or null check of its own.
        // Building the bitmap and placing it are both left to AppUtils2.loadQrCodeInto, together
        // with the caller's margin.
        final Card card = qrCard;
        final Activity activity1 = activity;
        final int margin = marginSize;
        final ImageView qrImageView = qrView;
        new Thread() {
            @Override
            public void run() {
                // The card token is encoded the same way as the merchant UUID in loadMerchantQr:
                // the same leading value 6, the same secret and the same key.
                String text = new QRObject(6, card.getCard_token(), QRObject.createHashedSecret(activity1)).toEncryptedJson(activity1.getString(R.string.aes_key));
                String logoUrl = null;
                // The logo is the first image of the card's merchant's company. It stays null when
                // any link in merchant, company, images is null or the list is empty, so the QR is
                // drawn without a logo.
                if (card.getMerchant() != null && card.getMerchant().getCompany() != null && card.getMerchant().getCompany().getImages() != null && card.getMerchant().getCompany().getImages().size() != 0)
                    logoUrl = card.getMerchant().getCompany().getImages().get(0);
                AppUtils2.loadQrCodeInto(qrImageView, text, activity1, logoUrl, margin);
            }
        }.start();
    }

    /**
     * Show omni credit qr.
     *
     * @param activity     the activity
     * @param qrImageView  the qr image view
     * @param omniCreditMerchant the omni credit merchant
     * @param token        the token
     * @param amount       the amount
     * @param currency     the currency
     */
    public static void showOmniCreditQr(Activity activity, QRImageView qrImageView, Merchant omniCreditMerchant,
                                        TokenResult token, float amount, MerchantCurrency currency) {
        // The catch covers only reading the parameters and starting the thread. Anything thrown
        // later inside run happens on the new thread, outside this try.
        try {
            final Activity activity1 = activity;
            final Merchant merchant = omniCreditMerchant;
            final float amount1 = amount;
            final MerchantCurrency currency1 = currency;
            final TokenResult token1 = token;
            final QRImageView qrView = qrImageView;
            new Thread() {
                @Override
                public void run() {
                    qrView.showLoading();
                    // The QR content is an OmniCredit built from the token string as transaction
                    // id, plus the merchant id, company name, amount and currency code. It is
                    // serialized to JSON with Gson before encryption. openOmniCreditDetails later
                    // checks this same pair of fields, a non-zero merchant id and a non-empty
                    // transaction id.
                    OmniCredit credit = new OmniCredit();
                    credit.setTransactionId(token1.getToken());
                    credit.setMerchantId(merchant.getId());
                    credit.setCompanyName(merchant.getCompany().getName());
                    credit.setOmniCredit(amount1);
                    credit.setCurrency(currency1.getCurrency());
                    // Same encryption path as the other QR builders, but with leading value 7 and
                    // the credit JSON as content.
                    final Bitmap bitmap = AppUtils2.createQrCodeWithLogo(new QRObject(7,
                            new Gson().toJson(credit),
                            QRObject.createHashedSecret(activity1)).toEncryptedJson(activity1.getString(R.string.aes_key)), activity1);
                    if (bitmap != null) {
                        activity1.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                qrView.getImageView().setImageBitmap(bitmap);
                            }
                        });
                    } else {
                        EventBus.getDefault().post(new ToastEvent(activity1.getString(R.string.error_occurred_pull_down_refresh)));
                    }
                    qrView.hideLoading();
                }
            }.start();
        } catch (Exception e) {
            // Fallback when setting up the thread fails: the refresh hint is shown and the loading
            // indicator is hidden on the calling thread.
            EventBus.getDefault().post(new ToastEvent(activity.getString(R.string.error_occurred_pull_down_refresh)));
            qrImageView.hideLoading();
        }
    }

    /**
     * Show omni credit by cust qr.
     *
     * @param activity           the activity
     * @param qrImageView        the qr image view
     * @param omniCreditMerchant the omni credit merchant
     */
    public static void showOmniCreditByCustQr(Activity activity, QRImageView qrImageView, Merchant omniCreditMerchant) {
        try {
            final Activity activity1 = activity;
            final Merchant merchant = omniCreditMerchant;
            final QRImageView qrView = qrImageView;
            new Thread() {
                @Override
                public void run() {
                    qrView.showLoading();
                    // Only the merchant id is carried, as a decimal string in mid. For example,
                    // merchant id 42 becomes {"mid":"42"} in Gson's output for the fields it sets.
                    // openCustomerCredit and setCashierAccount parse this string back with
                    // Long.valueOf.
                    OmniCreditByCust creditByCust = new OmniCreditByCust();
                    creditByCust.setMid(String.valueOf(merchant.getId()));
                    // Encrypted and rendered like the other builders, with leading value 9.
                    final Bitmap bitmap = AppUtils2.createQrCodeWithLogo(new QRObject(9,
                                                                                             new Gson().toJson(creditByCust),
                                                                                             QRObject.createHashedSecret(activity1)).toEncryptedJson(activity1.getString(R.string.aes_key)), activity1);
                    if (bitmap != null) {
                        activity1.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                qrView.getImageView().setImageBitmap(bitmap);
                            }
                        });
                    } else {
                        EventBus.getDefault().post(new ToastEvent(activity1.getString(R.string.error_occurred_pull_down_refresh)));
                    }
                    qrView.hideLoading();
                }
            }.start();
        } catch (Exception e) {
            EventBus.getDefault().post(new ToastEvent(activity.getString(R.string.error_occurred_pull_down_refresh)));
            qrImageView.hideLoading();
        }
    }

    /**
     * Open omni credit details.
     *
     * @param activity the activity
     * @param credit   the credit
     */
    public static void openOmniCreditDetails(Activity activity, OmniCredit credit) {
        // A missing credit, for example a scan that did not decode into an OmniCredit, gets the
        // generic usage-error toast.
        if(credit == null) {
            EventBus.getDefault().post(new ToastEvent(activity.getString(R.string.multi_usage_error)));
            return;
        }
        // The details screen is opened only for a credit with both a merchant id and a transaction
        // id, the two fields showOmniCreditQr fills in. A merchant id of 0 or an empty transaction
        // id is rejected.
        if (credit.getMerchantId() != 0
                && !TextUtils.isEmpty(credit.getTransactionId())) {
            Intent i = new Intent(activity, OmniCreditDetailsActivity.class);
            i.putExtra("com.ralvarix.omnichat.intent.action.INTENT_OMNICREDIT_OBJECT", credit);
            activity.startActivity(i);
        } else {
            EventBus.getDefault().post(new ToastEvent(activity.getString(R.string.multi_usage_error)));
        }
    }

    /**
     * Open customer credit.
     *
     * @param activity      the activity
     * @param customerCredit the customer credit
     */
    public static void openCustomerCredit(BaseActivity activity, OmniCreditByCust customerCredit) {
        // The mid checks run before anything is shown or requested. Null, an empty string, or a
        // value that is neither "0" nor accepted by AppUtils.isNumeric each end with the
        // usage-error toast.
        if(customerCredit == null) {
            EventBus.getDefault().post(new ToastEvent(activity.getString(R.string.multi_usage_error)));
            return;
        }
        if (TextUtils.isEmpty(customerCredit.getMid())) {
            EventBus.getDefault().post(new ToastEvent(activity.getString(R.string.multi_usage_error)));
            return;
        }
        if (!customerCredit.getMid().equals("0")
                && !AppUtils.isNumeric(customerCredit.getMid())) {
            EventBus.getDefault().post(new ToastEvent(activity.getString(R.string.multi_usage_error)));
            return;
        }

        // The network check comes before the progress dialog, so on this early exit showErrorToast
        // has no open dialog to close.
        if (!UserUtils.isNetworkAvailable(activity)) {
            showErrorToast(activity, activity.getString(R.string.network_error));
            return;
        }

        final BaseActivity activity1 = activity;
        // The mid has passed the checks above and is parsed to a long here. "0" gives 0.
        long mid = Long.valueOf(customerCredit.getMid());
        // The dialog opened here stays up across two requests. It is closed by showErrorToast on
        // any failure, or by CreditBalanceCallback after the second request succeeds.
        activity.showProgressDialog(activity.getString(R.string.loading));
        // First step of a chain: fetch the merchant's currency, then request the credit balance in
        // that currency. The balance step is handled by CreditBalanceCallback, which opens the
        // transaction screen.
        LoyaltyApi.getMerchantCurrency(activity, mid, new LoadCallback() {
            @Override
            public void onSuccess(String result) {
                if (activity1 == null) {
                    return;
                }
                try {
                    final MerchantCurrency currency = new Gson().fromJson(result, MerchantCurrency.class);
                    // The network is checked again between the two requests. If it dropped
                    // meanwhile, the balance request is not attempted and the dialog is dismissed
                    // through showErrorToast.
                    if (!UserUtils.isNetworkAvailable(activity1)) {
                        showErrorToast(activity1, activity1.getString(R.string.network_error));
                        return;
                    }
                    CreditApi.getCreditBalance(activity1, currency.getCurrency(), new CreditBalanceCallback(activity1, currency));
                } catch (Exception e) {
                    // A parse error in the currency JSON, or an error while starting the balance
                    // request, stops the chain with the usage error and closes the dialog.
                    showErrorToast(activity1, activity1.getString(R.string.multi_usage_error));
                }
            }

            @Override
            public void onException(String message, Exception ex, int code) {
                showErrorToast(activity1, message);
            }

            @Override
            public void onFailure(int statusCode, String responseMessage) {
                showErrorToast(activity1, responseMessage);
            }

            @Override
            public void onMessage(String message) {
                showErrorToast(activity1, message);
            }
        });
    }

    /**
     * Set cashier account.
     *
     * @param activity       the activity
     * @param customerCredit the customer credit
     */
    public static void setCashierAccount(BaseActivity activity, OmniCreditByCust customerCredit) {
        // The same mid validation and network check as openCustomerCredit, so both flows accept
        // exactly the same scanned data.
        if(customerCredit == null) {
            EventBus.getDefault().post(new ToastEvent(activity.getString(R.string.multi_usage_error)));
            return;
        }
        if (TextUtils.isEmpty(customerCredit.getMid())) {
            EventBus.getDefault().post(new ToastEvent(activity.getString(R.string.multi_usage_error)));
            return;
        }
        if (!customerCredit.getMid().equals("0")
                && !AppUtils.isNumeric(customerCredit.getMid())) {
            EventBus.getDefault().post(new ToastEvent(activity.getString(R.string.multi_usage_error)));
            return;
        }

        if (!UserUtils.isNetworkAvailable(activity)) {
            showErrorToast(activity, activity.getString(R.string.network_error));
            return;
        }

        final BaseActivity activity1 = activity;
        long mid = Long.valueOf(customerCredit.getMid());
        activity.showProgressDialog(activity.getString(R.string.loading));
        // Kept final so it can be captured when the request parameters are built below.
        final long merchantId = mid;
        LoadCallback o = new LoadCallback() {
            @Override
            public void onSuccess(String result) {
                if (activity1 == null) {
                    return;
                }
                try {
                    // On success the user is told they became the cashier. A refresh-login-detail
                    // broadcast then asks listeners to reload the login data that this change
                    // affects.
                    activity1.showToast(activity1.getString(R.string.toast_you_become_the_cashier));
                    activity1.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.ACTION_REFRESH_LOGIN_DETAIL"));
                } catch (Exception e) {
                    showErrorToast(activity1, activity1.getString(R.string.multi_usage_error));
                }
                // Closes the dialog after either the success branch or the catch. The error
                // callbacks below close it through showErrorToast instead.
                activity1.dismissProgressDialog();
            }

            @Override
            public void onException(String message, Exception ex, int code) {
                showErrorToast(activity1, message);
            }

            @Override
            public void onFailure(int statusCode, String responseMessage) {
                showErrorToast(activity1, responseMessage);
            }

            @Override
            public void onMessage(String message) {
                showErrorToast(activity1, message);
            }
        };

        // The request is a form-encoded POST to the loyalty base URL at /VacSetCashierAccount. It
        // carries the parsed merchant id as a string and the current user's uid. For example, mid
        // "15" is sent as merchant_id=15.
        Parameter parameter = new Parameter();
        parameter.add("merchant_id", String.valueOf(merchantId));
        parameter.add("uid", UserApi.getUid(activity));

        ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.loyaltyUrl)
                .params(parameter)
                .path("/VacSetCashierAccount")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(o).request);
    }

    /**
     * Show error toast.
     *
     * @param activity the activity
     * @param errorMsg the error msg
     */
    static void showErrorToast(BaseActivity activity, final String errorMsg) {
        // Called from network callbacks as well as the UI thread. With a null activity nothing
        // happens at all, not even the toast post.
        if (activity == null) {
            return;
        }
        final BaseActivity activity1 = activity;

        // Dismissing the dialog is posted to the UI thread because callers may be on another
        // thread. The toast itself goes through the event bus, which makes it safe to post from
        // any thread.
        activity1.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity1.dismissProgressDialog();
            }
        });

        EventBus.getDefault().post(new ToastEvent(errorMsg));
    }


    /**
     * Handle scanned card.
     *
     * @param activity the activity
     * @param token    the token
     * @param loginObj the login obj
     */
    public static void handleScannedCard(
            Activity activity,
            String token,
            Login loginObj
    ) {
        // A missing login or an empty token is rejected with a direct long Toast before any
        // request is made. With no activity the call silently returns.
        if (loginObj == null || TextUtils.isEmpty(token)) {
            if (activity == null) {
                return;
            }
            Toast.makeText(activity, R.string.invalid_qr_code, Toast.LENGTH_LONG).show();
            return;
        }
        final Activity activity1 = activity;
        final Login login = loginObj;
        // Looks up the scanned card token for the logged-in uid. The response decides which screen
        // to open, based on who owns the card and who is scanning it.
        LoyaltyApi.getMemberCardDetail(activity, token, login.uid, new LoadCallback() {
            @Override
            public void onSuccess(String result) {

                if (activity1 == null) {
                    return;
                }
                try {
                    // The parse runs on the callback thread. Reading the card and starting
                    // activities are moved to the UI thread.
                    final MemberCardResult result_obj = new Gson().fromJson(result, MemberCardResult.class);
                    activity1.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final Card card = result_obj.getData().getCard();
                            Merchant merchant = result_obj.getData().getCard().getMerchant();
                            Member member = result_obj.getData().getCard().getMember();

                            // A merchant with id 0 counts as no merchant, and a member with an
                            // empty omnichat id counts as no member. The branches below therefore
                            // only see real links or null.
                            if (merchant != null
                                    && merchant.getId() == 0) {
                                merchant = null;
                            }
                            if (member != null
                                    && TextUtils.isEmpty(member.getOmnichat_id())) {
                                member = null;
                            }

                            // Neither link exists, so the card is blank. A user who is a merchant
                            // can link it, and any other user is told it has not been linked yet.
                            if (merchant == null && member == null) { // no merchant, no member
                                if (login.merchant != null) {
                                    Intent i = new Intent(activity1, LinkMerchantToCardActivity.class);
                                    i.putExtra("com.ralvarix.omnichat.intent.action.INTENT_CARD_OBJECT", card);
                                    activity1.startActivity(i);
                                } else {
                                    EventBusUtils.postEvent(new ToastEvent(activity1.getString(R.string.toast_this_card_has_yet_to_be_linked_by_merchant)));
                                }
                            } else if (login.merchant != null && merchant != null
                                    && login.merchant.getId() == merchant.getId()) { // merchant already exists, and current user is merchant
                                // if current user is merchant, show assign point page
                                if (member != null) {
                                    Intent i = new Intent(activity1, MerchantAssignPointActivity.class);
                                    i.putExtra("com.ralvarix.omnichat.intent.action.INTENT_CARD_OBJECT", card);
                                    activity1.startActivity(i);
                                } else {
                                    EventBusUtils.postEvent(new ToastEvent(activity1.getString(R.string.toast_card_is_valid_member_scan_now)));
                                }
                            } else { // merchant already exists, show details of the linked merchant card
                                if (member != null) {
                                    if (member.getOmnichat_id().equals(login.uid)) {
                                        Intent i = new Intent(activity1, CardDetailsActivity.class);
                                        i.putExtra("com.ralvarix.omnichat.intent.action.INTENT_CARD_OBJECT", card);
                                        activity1.startActivity(i);
                                    } else {
                                        EventBusUtils.postEvent(new ToastEvent(activity1.getString(R.string.toast_invalid_card_member)));
                                    }
                                } else {
                                    Intent i = new Intent(activity1, JoinMerchantDetailsActivity.class);
                                    i.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant);
                                    activity1.startActivity(i);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // A parse failure, for example malformed JSON, shows the generic error. Errors
                    // thrown inside the UI runnable run later and are not caught by this catch.
                    EventBus.getDefault().post(new ToastEvent(activity1.getString(R.string.multi_usage_error)));
                }
            }

            @Override
            public void onException(String message, Exception ex, int code) {
                // Each failure callback shows the server or client message as is. No progress
                // dialog is involved in this flow.
                EventBus.getDefault().post(new ToastEvent(message));
            }

            @Override
            public void onFailure(int statusCode, String responseMessage) {
                EventBus.getDefault().post(new ToastEvent(responseMessage));
            }

            @Override
            public void onMessage(String message) {
                EventBus.getDefault().post(new ToastEvent(message));
            }

        });
    }
}
