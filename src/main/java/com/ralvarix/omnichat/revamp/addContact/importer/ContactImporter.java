package com.ralvarix.omnichat.revamp.addContact.importer;

import android.content.Context;

import com.ralvarix.omnichat.revamp.addContact.activity.AddContactActivity;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

/**
 * This class defines the contact importing process
 *
 */
public class ContactImporter {

    static final String TAG = "a";

    public AddContactActivity activity;

    /**
     * Constructor
     * @param activity Activity using this class
     */
    public ContactImporter(AddContactActivity activity) {
        this.activity = activity;
    }

    /**
     * Method to call the import contact API
     * @param context Context
     * @param contactsList Contacts to import, sent as the phone parameter
     * @param callback Callback receiving the result of the API request
     */
    public static void importContacts(Context context, String contactsList, LoadCallback callback) {
        // if contact list null, just return
        if(contactsList == null || contactsList.equals("") || contactsList.contains("null")) {
            return;
        }

        Parameter param = new Parameter();
        param.add("appkey", ApiRequest.serverAppKey);
        param.add("phone", contactsList);
        param.add("uid", UserApi.getUid(context));

        ApiRequest apiRequest = new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(param)
                .path("/user/api/importContact")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback)
                .request;

        ApiRequest.execute(apiRequest);
    }
}
