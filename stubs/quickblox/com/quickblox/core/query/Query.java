// Stand-in for the QuickBlox SDK's com.quickblox.core.query.Query (SDK not served). There is no QuickBlox server: each
// query does its work on the in-process data of these stand-ins, and performAsync hands the result to the callback on
// the main thread, as the SDK does.
package com.quickblox.core.query;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;

public abstract class Query<T> implements Performer<T> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void performAsync(final QBEntityCallback<T> callback) {
        T result = null;
        QBResponseException failure = null;
        try {
            result = perform();
        } catch (QBResponseException e) {
            failure = e;
        }
        final T finalResult = result;
        final QBResponseException finalFailure = failure;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (finalFailure != null) {
                    callback.onError(finalFailure);
                } else {
                    callback.onSuccess(finalResult, new Bundle());
                }
            }
        });
    }
}
