/*
 * Gson mapping of the task-list response, whose tasks array becomes a list of OmniPointDailyTask.
 */
package com.ralvarix.omnichat.revamp.omnipoint.dailyTask.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.ArrayList;

public class OmniPointTasksApiResult extends ApiResult {
    @SerializedName("tasks")
    private ArrayList<OmniPointDailyTask> omniPointDailyTaskArrayList;

    public ArrayList<OmniPointDailyTask> getOmniPointDailyTaskArrayList() {
        return omniPointDailyTaskArrayList;
    }

    public void setOmniPointDailyTaskArrayList(ArrayList<OmniPointDailyTask> omniPointDailyTaskArrayList) {
        this.omniPointDailyTaskArrayList = omniPointDailyTaskArrayList;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Any parse exception yields null instead of being thrown, so callers must check the result; a
     * response without a tasks key parses with a null list.
     */
    public static OmniPointTasksApiResult fromJson(String json) {
        try {
            return new Gson().fromJson(json, OmniPointTasksApiResult.class);
        } catch (Exception e) {
            return null;
        }
    }
}
