/*
 * Holds a credit balance response. Gson fills each annotated field from the JSON key it names: a
 * raw balance, a converted balance as text, a rate, a currency with its list of alternatives, a
 * bill platform and a payment detail. As a Parcelable, it carries the balance alone: writeToParcel
 * stores it and the protected constructor reads it back, so every other field arrives at its
 * default on the receiving side.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.Currency;

import java.util.ArrayList;

public class CreditBalance extends ApiResult implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an empty typed
     * array for the framework.
     */
    public static final Creator<CreditBalance> CREATOR = new Creator<CreditBalance>() {
        public CreditBalance createFromParcel(Parcel in) {
            return new CreditBalance(in);
        }

        public CreditBalance[] newArray(int size) {
            return (new CreditBalance[size]);
        }

    };
    @SerializedName("currencies")
    @Expose
    private ArrayList<Currency> currencies = new ArrayList<>();
    @SerializedName("balance")
    @Expose
    private double balance;
    @SerializedName(value = "bill_platform")
    @Expose
    private String billPlatform;
    @SerializedName(value = "converted_balance")
    @Expose
    private String convertedBalance;
    @SerializedName(value = "rate")
    @Expose
    private double rate;
    @SerializedName(value = "currency")
    @Expose
    private Currency currency;
    @SerializedName(value = "payment_detail")
    @Expose
    private PaymentDetail paymentDetail;

    protected CreditBalance(Parcel in) {
        // Must read exactly what writeToParcel wrote, one boxed Double; readValue returns it as an
        // Object, which the cast unboxes.
        this.balance = ((double) in.readValue((double.class.getClassLoader())));
    }

    public CreditBalance() {
    }

    /**
     * @return The balance
     */
    public double getBalance() {
        return balance;
    }

    /**
     * @param balance The balance
     */
    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getBillPlatform() {
        return billPlatform;
    }

    public void setBillPlatform(String billPlatform) {
        this.billPlatform = billPlatform;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getConvertedBalance() {
        return convertedBalance;
    }

    public void setConvertedBalance(String convertedBalance) {
        this.convertedBalance = convertedBalance;
    }

    public ArrayList<Currency> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(ArrayList<Currency> currencies) {
        this.currencies = currencies;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public PaymentDetail getPaymentDetail() {
        return paymentDetail;
    }

    public void setPaymentDetail(PaymentDetail paymentDetail) {
        this.paymentDetail = paymentDetail;
    }

    public static Creator<CreditBalance> getCREATOR() {
        return CREATOR;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeValue boxes the double and tags its type, which matches the constructor's
        // readValue; a field added here must be read there in the same order.
        dest.writeValue(balance);
    }

    public int describeContents() {
        return 0;
    }

}
