/*
 * Carries either an activity name or a search flag, depending on the constructor used; the other
 * value keeps its default, an empty name or false.
 */
package com.ralvarix.omnichat.eventbusevent;

public class FinishActivityEvent {

    private String activityName = "";
    private boolean isSearch;

    public FinishActivityEvent(String activityName){
        this.activityName = activityName;
    }

    public FinishActivityEvent(boolean isSearch){
        this.isSearch = isSearch;
    }

    public String getActivityName() {
        return activityName;
    }

    public boolean isSearch(){
        return isSearch;
    }
}
