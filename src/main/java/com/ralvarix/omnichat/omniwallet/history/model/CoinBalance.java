/*
 * Holds one nullable balance that Gson reads from the "balance" key, and passes it between Android
 * components as a Parcelable. Only balance is written to the parcel, so the order of the write in
 * writeToParcel must match the read in the Parcel constructor. Nothing held by ApiResult is
 * written here.
 */
package com.ralvarix.omnichat.omniwallet.history.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

public class CoinBalance extends ApiResult implements Parcelable
{
    @SerializedName("balance")
    @Expose
    private Integer balance;
    public final static Parcelable.Creator<CoinBalance> CREATOR = new Creator<CoinBalance>() {

        @SuppressWarnings({
                "unchecked"
        })
        public CoinBalance createFromParcel(Parcel in) {
            return new CoinBalance(in);
        }

        public CoinBalance[] newArray(int size) {
            return (new CoinBalance[size]);
        }

    }
            ;

    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public CoinBalance() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with the value, so a null balance is written and read back
        // as null.
        dest.writeValue(balance);
    }

    protected CoinBalance(Parcel in) {
        // Reads back the single value written by writeToParcel. The Integer class loader lets
        // readValue resolve the boxed type.
        this.balance = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

}
