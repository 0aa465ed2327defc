/*
 * History entry stored through Realm: a user id, the from and to train codes and names, and one
 * extra string. Each has a plain get and set pair and no JSON mapping.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import io.realm.RealmObject;

import java.io.Serializable;

public class History extends RealmObject implements Serializable {

    /**
     * Realm keeps these under their field names, so renaming an m-prefixed field changes the
     * stored schema and needs a Realm migration. The accessors drop the m prefix.
     */
    private String mUserId;
    private String mFromTrainCode;
    private String mFromTrainName;
    private String mToTrainCode;
    private String mToTrainName;
    private String mStrSaveHistory;


    /**
     * Realm needs this public no-argument constructor to create instances when reading results.
     */
    public History() {

    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getFromTrainCode() {
        return mFromTrainCode;
    }

    public void setFromTrainCode(String fromTrainCode) {
        mFromTrainCode = fromTrainCode;
    }

    public String getFromTrainName() {
        return mFromTrainName;
    }

    public void setFromTrainName(String fromTrainName) {
        mFromTrainName = fromTrainName;
    }

    public String getToTrainCode() {
        return mToTrainCode;
    }

    public void setToTrainCode(String toTrainCode) {
        mToTrainCode = toTrainCode;
    }

    public String getToTrainName() {
        return mToTrainName;
    }

    public void setToTrainName(String toTrainName) {
        mToTrainName = toTrainName;
    }

    public String getStrSaveHistory() {
        return mStrSaveHistory;
    }

    public void setStrSaveHistory(String strSaveHistory) {
        mStrSaveHistory = strSaveHistory;
    }

}
