// Stand-in for the QuickBlox SDK's com.quickblox.core.QBEntityCallback (SDK not served): the result of a request.
package com.quickblox.core;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;

public interface QBEntityCallback<T> {
    void onSuccess(T result, Bundle params);

    void onError(QBResponseException error);
}
