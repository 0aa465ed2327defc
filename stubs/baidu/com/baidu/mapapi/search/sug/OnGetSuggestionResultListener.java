// Stand-in for the Baidu map SDK (see ../../SDKInitializer.java).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
