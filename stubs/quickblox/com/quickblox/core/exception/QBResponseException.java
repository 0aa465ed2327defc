// Stand-in for the QuickBlox SDK's com.quickblox.core.exception.QBResponseException (SDK not served): a failed request
// with the error lines the server would send.
package com.quickblox.core.exception;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QBResponseException extends Exception {
    private final List<String> errors;

    public QBResponseException(String... errors) {
        super(errors.length == 0 ? null : errors[0]);
        this.errors = new ArrayList<>(Arrays.asList(errors));
    }

    public List<String> getErrors() {
        return errors;
    }
}
