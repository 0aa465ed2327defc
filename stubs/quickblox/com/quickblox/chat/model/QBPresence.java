// Stand-in for the QuickBlox SDK's com.quickblox.chat.model.QBPresence (SDK not served): a contact's presence, only
// handed to presence listeners.
package com.quickblox.chat.model;

public class QBPresence {
}
