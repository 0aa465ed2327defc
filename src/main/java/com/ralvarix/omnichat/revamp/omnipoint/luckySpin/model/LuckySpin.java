/*
 * One entry of the lucky spin history, filled in by Gson from each object in the history array.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.model;

import com.google.gson.annotations.SerializedName;

public class LuckySpin {

    @SerializedName("id")
    private String id;

    @SerializedName("result")
    private int result;

    @SerializedName("result_message")
    private String resultMessage;

    @SerializedName("timestamp")
    private long timestamp;

    private static int WIN = 1;
    private static int LOSE = 2;

    /**
     * Only a result of 1 counts as a win; any other value, including the default 0 when the key is
     * missing, does not.
     */
    public boolean isWin() {
        return result == WIN;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
