/*
 * Wraps the History list that Gson fills from the "history" key and makes it Parcelable. The list
 * is parcelled through History.CREATOR, so each element must be a Parcelable History. The write in
 * writeToParcel and the read in the Parcel constructor must stay paired.
 */
package com.ralvarix.omnichat.omniwallet.history.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.List;

public class CoinHistory extends ApiResult
        implements Parcelable {

    @SerializedName("history")
    @Expose
    private List<History> history = null;
    public final static Parcelable.Creator<CoinHistory> CREATOR = new Creator<CoinHistory>() {

        @SuppressWarnings({
                "unchecked"
        })
        public CoinHistory createFromParcel(Parcel in) {
            return new CoinHistory(in);
        }

        public CoinHistory[] newArray(int size) {
            return (new CoinHistory[size]);
        }

    };

    public CoinHistory() {
    }

    protected CoinHistory(Parcel in) {
        // createTypedArrayList rebuilds each element with History.CREATOR and pairs with
        // writeTypedList below.
        history = in.createTypedArrayList(History.CREATOR);
    }


    public List<History> getHistory() {
        return history;
    }

    public void setHistory(List<History> history) {
        this.history = history;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list as a marker, so createTypedArrayList gives back null
        // rather than an empty list.
        dest.writeTypedList(history);
    }
}
