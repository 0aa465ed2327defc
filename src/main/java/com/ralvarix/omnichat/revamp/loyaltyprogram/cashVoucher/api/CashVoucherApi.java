/*
 * Requests one page of the user's cash voucher history as a JSON GET to the omnipoint service. It
 * sends the user id, the page offset and a currency, and passes the response on to the given
 * callback.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.cashVoucher.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.utils.CurrencyPrefs;

public final class CashVoucherApi {
  public static void fetchHistory(Context context, int offset, String currency, LoadCallback callback) {
    Parameter parameter = new Parameter();
    parameter.add("userId", UserUtils.getUserId(context));
    parameter.add("offset", String.valueOf(offset));
    // The currency comes from the argument, or else from the saved preference; when both are empty
    // the parameter is left out.
    if (!TextUtils.isEmpty(currency)) {
      parameter.add("currency", currency);
    } else if (!TextUtils.isEmpty(CurrencyPrefs.getSelectedCurrency(context))) {
      parameter.add("currency", CurrencyPrefs.getSelectedCurrency(context));
    }
    ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameter).path("/VacGetCashVoucherHistory").contentType(ApiRequest.BodyType.JSON).method(ApiRequest.RequestMethod.GET).callback(callback).request);
  }
}
