// Stand-in for the QuickBlox SDK's com.quickblox.core.model.QBEntity (SDK not served): the base of stored entities;
// the fields to copy are those of each subclass.
package com.quickblox.core.model;

import java.io.Serializable;

public class QBEntity implements Serializable {
    public void copyFieldsTo(QBEntity entity) {
    }
}
