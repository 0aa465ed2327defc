// Stand-in for the QuickBlox SDK's com.quickblox.core.parser.QBJsonParser (SDK not served). The stand-in queries answer
// with entities rather than JSON text, so the entity is handed on as it is.
package com.quickblox.core.parser;

import com.quickblox.core.query.Query;

public class QBJsonParser {
    protected final Query query;

    public QBJsonParser(Query query) {
        this.query = query;
    }

    public Object extractEntity(Object response) {
        return response;
    }
}
