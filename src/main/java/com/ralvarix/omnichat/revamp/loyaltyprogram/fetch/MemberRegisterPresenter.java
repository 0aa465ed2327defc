/*
 * Sends the member join form for the current user. registerMember passes the eight form fields,
 * plus the user id from UserUtils, to LoyaltyApi.joinMember. On success the activity's
 * showJoinResult runs, and any error posts the server text as a ToastEvent on the EventBus.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MemberRegisterActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.LoyaltyApi;

import org.greenrobot.eventbus.EventBus;

public class MemberRegisterPresenter {
    private static final String TAG = "c";

    public MemberRegisterActivity activity;

    public MemberRegisterPresenter(MemberRegisterActivity activity) {
        this.activity = activity;
    }

    public final void registerMember(String email, String dob, String address, String regNo, String mobileNo,
                                     String expiryDate,String country,String subRegion) {
        // The user id goes in third, between dob and address, so the argument order here differs
        // from this method's own parameter order.
        LoyaltyApi.joinMember(this.activity, email, dob, UserUtils.getUserId(this.activity), address, regNo, mobileNo,
                expiryDate, country, subRegion, new LoadCallback() {


                    @Override
            public void onSuccess(String response) {
                try {
                    // Unlike the error callbacks, success needs the activity, so it returns if the
                    // field was cleared before the reply arrived.
                    if (activity == null) return;
                    activity.showJoinResult();
                }catch (Exception e){
                    // Only reached when showJoinResult throws, since the null case has already
                    // returned.
                    ToastEvent event = new ToastEvent(activity.getString(R.string.multi_usage_error));
                    EventBus.getDefault().post(event);
                }
            }


            @Override
            public void onException(String responseStr, Exception e, int errCode) {
                ToastEvent event = new ToastEvent(responseStr);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                ToastEvent event = new ToastEvent(responseString);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onMessage(String responseString) {
                ToastEvent event = new ToastEvent(responseString);
                EventBus.getDefault().post(event);
            }
        });
    }
}
