package com.ralvarix.omnichat.revamp.omnipoint.dailyTask.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.R;

/**
 * Holds one daily task as mapped from the JSON keys below, and turns its id, quantities and reward
 * into the display strings that TaskViewHolder binds. Task ids 1 to 3 pick their own entries of
 * the task_type and task_description arrays, and every other id falls back to the last entry.
 */
public class OmniPointDailyTask {
    @SerializedName("id")
    private int id;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("completed_quantity")
    private int completedQuantity;
    @SerializedName("reward")
    private int reward;

    /**
     * These ids are matched against the id field, and each one also selects array entry id - 1.
     */
    public static int DAILY_TASK_DAILY_LOGIN = 1;
    public static int DAILY_TASK_ADD_FRIEND = 2;
    public static int DAILY_TASK_SECRET_CHAT = 3;
    public static int DAILY_TASK_NORMAL_CHAT = 4;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getCompletedQuantity() {
        return completedQuantity;
    }

    public void setCompletedQuantity(int completedQuantity) {
        this.completedQuantity = completedQuantity;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    /**
     * Quantity minus completed, for example 5 - 2 = 3; it turns negative when completed exceeds
     * quantity.
     */
    public int getResultQuantityInt() {
        return getQuantity() - getCompletedQuantity();
    }

    public String getResultQuantity(Context mContext) {

        return String.valueOf(getResultQuantityInt()) + " " + mContext.getString(R.string.remaining);
    }

    /**
     * A reward of 10 gives "+10" plus the points suffix, while a negative reward such as -5
     * already carries its sign, so no plus is added. The check scans the whole string, suffix
     * included.
     */
    public String getResultReward(Context mContext) {
        String result = String.valueOf(getReward()) + mContext.getString(R.string.pts);
        if (result.contains("-")) {
            return result;
        } else {
            return "+" + result;
        }
    }

    public String getTitleByNumber(Context mContext) {
        String taskTitle;
        if (id == DAILY_TASK_DAILY_LOGIN) {
            taskTitle = mContext.getResources().getStringArray(R.array.task_type)[DAILY_TASK_DAILY_LOGIN - 1];
        } else if (id == DAILY_TASK_ADD_FRIEND) {
            taskTitle = mContext.getResources().getStringArray(R.array.task_type)[DAILY_TASK_ADD_FRIEND - 1];
        } else if (id == DAILY_TASK_SECRET_CHAT) {
            taskTitle = mContext.getResources().getStringArray(R.array.task_type)[DAILY_TASK_SECRET_CHAT - 1];
        } else {
            // Ids other than 1 to 3, including DAILY_TASK_NORMAL_CHAT, use the last title.
            taskTitle = mContext.getResources().getStringArray(R.array.task_type)[mContext.getResources().getStringArray(R.array.task_type).length - 1];
        }

        return taskTitle;
    }

    public String getDescriptionByNumber(Context mContext) {
        String taskDescription;
        if (id == DAILY_TASK_DAILY_LOGIN) {
            // The login text takes only the reward, and the other texts take quantity then reward,
            // so the format strings must expect that argument order.
            taskDescription = String.format(mContext.getResources().getStringArray(R.array.task_description)[DAILY_TASK_DAILY_LOGIN - 1], getReward());
        } else if (id == DAILY_TASK_ADD_FRIEND) {
            taskDescription = String.format(mContext.getResources().getStringArray(R.array.task_description)[DAILY_TASK_ADD_FRIEND - 1], getQuantity(), getReward());
        } else if (id == DAILY_TASK_SECRET_CHAT) {
            taskDescription = String.format(mContext.getResources().getStringArray(R.array.task_description)[DAILY_TASK_SECRET_CHAT - 1], getQuantity(), getReward());
        } else {
            taskDescription = String.format(mContext.getResources().getStringArray(R.array.task_description)[mContext.getResources().getStringArray(R.array.task_description).length - 1], getQuantity(), getReward());
        }
        return taskDescription;
    }
}
