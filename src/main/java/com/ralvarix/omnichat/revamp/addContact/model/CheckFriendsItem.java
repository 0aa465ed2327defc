package com.ralvarix.omnichat.revamp.addContact.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * This class defines the object that will be obtained from Json data after calling the Add Contacts by phone number API
 *
 */
public class CheckFriendsItem implements Serializable {

    /**
     * Serial ID
     */
    private static final long serialVersionUID = 1L;

    /*
     * Constants
     */
    private static final int UNREGISTERED_ACCOUNT_CONSTANT = 0;
    private static final int REGISTERED_ACCOUNT_CONSTANT = 1;

    /*
     * Class variables
     */
    public String phone;
    public int type;
    public int isfriend;
    public String userID;

    /**
     * Constructor
     * @param phone Phone number
     * @param type Type of phone number (registered or not registered)
     */
    public CheckFriendsItem(String phone, int type) {
        this.phone = phone;
        this.type = type;
    }

    /**
     * Method to determine if the phone number is registered already or not
     * @return true if the phone number belongs to a registered account
     */
    public boolean isRegisteredAccount() {
        return type == REGISTERED_ACCOUNT_CONSTANT;
    }

    /**
     * Default constructor
     */
    public CheckFriendsItem() {}

    /**
     * Constructor
     * @param jsonObject JSON object containing data from API
     */
    public CheckFriendsItem(JSONObject jsonObject) {
        init(jsonObject);
    }

    /**
     * Method to initialize data
     * @param jsonObject JSON object to be parsed
     */
    private void init(JSONObject jsonObject) {
        try {
            this.phone = jsonObject.getString("phone");
            this.type = jsonObject.optInt("type", UNREGISTERED_ACCOUNT_CONSTANT);
            this.isfriend = jsonObject.optInt("isfriend", 0);
            this.userID = jsonObject.optString("uid", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
