/*
 * Holds a notes string and splits it into a list on demand.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class JiaoFeiPhoneBill implements Serializable {

    @Expose
    @SerializedName("notes")
    private String notes;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
    /**
     * Returns a new mutable list on each call. Null or empty notes give an empty list, and text
     * without a comma gives one element. Otherwise the text is split on commas: "a, b,,c," becomes
     * ["a", " b", "", "c"], with spaces kept, inner empty entries kept and trailing ones dropped.
     */
    public ArrayList <String> getNotesArray() {
        ArrayList <String> list=new ArrayList<>();
        if(!TextUtils.isEmpty(getNotes())){
            if(getNotes().contains(",")){
                String[] separated = getNotes().split(",");
                list=new ArrayList <String>(Arrays.asList(separated));
            }
            else {
                list.add(getNotes());
            }
        }
        return list;
    }

}
