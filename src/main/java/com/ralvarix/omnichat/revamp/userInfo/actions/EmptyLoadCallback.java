/*
 * Implements LoadCallback with every method empty, for requests whose outcome needs no handling.
 * The UserInfoActions passed in is stored but not read here.
 */
package com.ralvarix.omnichat.revamp.userInfo.actions;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

public final class EmptyLoadCallback implements LoadCallback {
    final UserInfoActions actions;
    
    public EmptyLoadCallback(UserInfoActions actions){
        this.actions = actions;
    }

    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onException(String errorMessage, Exception exception, int resourceId) {

    }

    @Override
    public void onMessage(String errorMessage) {

    }

    @Override
    public void onFailure(int stateCode, String errorMessage) {

    }
}
