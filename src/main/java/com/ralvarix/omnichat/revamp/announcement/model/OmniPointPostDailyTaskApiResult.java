/*
 * Gson-mapped result of posting a daily task, holding a task_status code and a reward amount.
 * fromJson and toJson convert it with a default Gson instance.
 */
package com.ralvarix.omnichat.revamp.announcement.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

public class OmniPointPostDailyTaskApiResult extends ApiResult {

    /**
     * Possible task_status values; isTaskCompletedWithReward compares against them.
     */
    public static int TASK_NOT_COMPLETED = 0;
    public static int TASK_COMPLETED_WITH_REWARD = 1;
    public static int TASK_COMPLETED_WITHOUT_REWARD = 2;

    @SerializedName("task_status")
    private int taskStatus;
    @SerializedName("reward")
    private int reward;

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * True only for status 1; status 2 means the task is done but earned no reward.
     */
    public boolean isTaskCompletedWithReward() {
        return taskStatus == TASK_COMPLETED_WITH_REWARD;
    }

    public String toJson() {
        String jsonRequest = "";

        Gson gson = new Gson();
        jsonRequest = gson.toJson(this);
        return jsonRequest;
    }

    /**
     * Returns null when Gson throws on malformed text, and also for empty input, because Gson
     * returns null there.
     */
    public static OmniPointPostDailyTaskApiResult fromJson(String jsonResult) {
        OmniPointPostDailyTaskApiResult requestResult = null;
        try {
            Gson gson = new Gson();
            requestResult = gson.fromJson(jsonResult, OmniPointPostDailyTaskApiResult.class);
        } catch (Exception e) {

        }
        return requestResult;
    }

}
