/*
 * Carries one coin history entry between Gson, which fills the fields from the JSON keys, and
 * Android Parcels. writeToParcel and the Parcel constructor handle the four fields in the same
 * order, and the boxed fields go through writeValue and readValue so that missing values stay
 * null.
 */
package com.ralvarix.omnichat.omniwallet.history.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One coin history entry: what it was for, how many coins, whether they came in (type 1) or went
 * out, and when (epoch milliseconds).
 */
public class History implements Parcelable {
    @SerializedName("type")
    @Expose
    private Integer type;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("amount")
    @Expose
    private Integer amount;
    @SerializedName("timestamp")
    @Expose
    private Long timestamp;
    public final static Parcelable.Creator<History> CREATOR = new Creator<History>() {
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        public History[] newArray(int size) {
            return (new History[size]);
        }
    };

    public History() {
    }

    protected History(Parcel in) {
        // Reads in the exact order writeToParcel writes (type, title, amount, timestamp); changing
        // one side alone would misread every later field.
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        amount = (Integer) in.readValue(Integer.class.getClassLoader());
        timestamp = (Long) in.readValue(Long.class.getClassLoader());
    }

    public Integer getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Integer getAmount() {
        return amount;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records the value's kind with it, so a null Integer or Long comes back as
        // null rather than 0.
        dest.writeValue(type);
        dest.writeString(title);
        dest.writeValue(amount);
        dest.writeValue(timestamp);
    }
}
