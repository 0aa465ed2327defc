// Stand-in for the SurveyMonkey Android SDK 2.x (GitHub only, not served): no SDK survey screen;
// the survey opens as its web page, started for a result as the SDK's screen is. A page can't
// answer, so the result comes back cancelled.
package com.surveymonkey.surveymonkeyandroidsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SurveyMonkey {

    public void startSMFeedbackActivityForResult(Activity activity, int requestCode, String surveyHash) {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.surveymonkey.com/r/" + Uri.encode(surveyHash))), requestCode);
    }
}
