// Stand-in for the QuickBlox SDK's combined request (obfuscated com.quickblox.core.c_2; SDK not served): runs the first
// request and, when it fails, the second one.
package com.quickblox.core;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.query.Query;
import com.quickblox.core.server.Performer;

public class QBCombinedPerformer<T> extends Query<T> {
    private final Performer<T> first;
    private final Performer<T> second;

    public QBCombinedPerformer(Performer<T> first, Performer<T> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public T perform() throws QBResponseException {
        try {
            return first.perform();
        } catch (QBResponseException e) {
            return second.perform();
        }
    }
}
