/*
 * Holds the reply to a product redeem request: a numeric status code, a message to show, the point
 * balance after the attempt and a type string, each mapped from its JSON key by Gson.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.model;

import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

public class RedeemProduct extends ApiResult {

    /**
     * Status code that counts as success; isRedeemSuccess compares against it.
     */
    private static int REDEEM_SUCCESS = 1;
    private static int REDEEM_FAIL = 2;

    @SerializedName("redeem_success")
    private int redeemSucess;

    @SerializedName("result_message")
    private String resultMessage;

    @SerializedName("point_balance")
    private int pointBalance;

    @SerializedName("type")
    private String type;

    public RedeemProduct(int redeemSucess, String resultMessage, int pointBalance, String type){
        this.redeemSucess = redeemSucess;
        this.resultMessage= resultMessage;
        this.pointBalance= pointBalance;
        this.type= type;
    }

    public int getRedeemSucess(){return redeemSucess;}
    /**
     * True only for code 1; a code of 2, or 0 when the key is missing from the JSON, gives false.
     */
    public boolean isRedeemSuccess(){return redeemSucess == REDEEM_SUCCESS;}

    public void setRedeemSucess(final int redeemSucess){
        this.redeemSucess = redeemSucess;
    }

   public int getPointBalance(){return pointBalance;}

   public void setPointBalance(final int pointBalance){
        this.pointBalance = pointBalance;
   }

    public String getResultMessage(){return resultMessage;}

    public void setResultMessage(final String resultMessage){
        this.resultMessage = resultMessage;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
