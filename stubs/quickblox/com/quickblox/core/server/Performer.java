// Stand-in for the QuickBlox SDK's com.quickblox.core.server.Performer (SDK not served): a request run now or in the
// background.
package com.quickblox.core.server;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

public interface Performer<T> {
    T perform() throws QBResponseException;

    void performAsync(QBEntityCallback<T> callback);
}
