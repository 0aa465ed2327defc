/*
 * Response of the support lookup, carrying the support userId plus the ApiResult fields, and
 * Parcelable so it can travel in an Intent or Bundle.
 */
package com.ralvarix.omnichat.revamp.omnipoint.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

public class Support extends ApiResult implements Parcelable {
    @Expose
    @SerializedName("userId")
    private Integer userId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order: result, message, code,
        // userId. writeValue lets the Integers be null.
        dest.writeValue(getApiResult());
        dest.writeString(getMessage());
        dest.writeString(getMessageCode());
        dest.writeValue(userId);
    }

    public Support() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; swapping any pair would assign values to
     * the wrong fields.
     */
    protected Support(Parcel in) {
        setApiResult((Integer) in.readValue(Integer.class.getClassLoader()));
        setMessage(in.readString());
        setMessageCode(in.readString());
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<Support> CREATOR = new Parcelable.Creator<Support>() {
        @Override
        public Support createFromParcel(Parcel source) {
            return new Support(source);
        }

        @Override
        public Support[] newArray(int size) {
            return new Support[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
