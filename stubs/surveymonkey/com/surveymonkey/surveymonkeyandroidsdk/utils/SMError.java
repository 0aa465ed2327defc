// Stand-in for the SurveyMonkey Android SDK (see ../SurveyMonkey.java): an error handed back in a
// survey's result (extra "smError").
package com.surveymonkey.surveymonkeyandroidsdk.utils;

import java.io.Serializable;

public class SMError implements Serializable {

    private final int errorCode;
    private final String description;

    public SMError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return errorCode + ": " + description;
    }
}
