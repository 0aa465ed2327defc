/*
 * Represents the server's auth session as parsed from JSON, with Gson mapping each field from its
 * snake_case key; the token and its expiration date together decide whether the session can still
 * be used.
 */
package com.quickblox.auth.session;

import com.google.gson.annotations.SerializedName;
import com.quickblox.core.model.QBEntity;

import java.util.Date;

public class Session extends QBEntity {

    @SerializedName("token")
    String token;
    @SerializedName("token_expiration_date")
    protected Date expirationDate;
    @SerializedName("application_id")
    private Integer applicationId;
    @SerializedName("user_id")
    public int userId;
    @SerializedName("device_id")
    private Integer deviceId;
    @SerializedName("ts")
    private Integer timestamp;
    @SerializedName("nonce")
    private Integer nonce;

    @Override
    public void copyFieldsTo(QBEntity qbEntity) {
        super.copyFieldsTo(qbEntity);
        // The target must be a Session, since any other QBEntity makes this cast throw
        // ClassCastException.
        Session session = (Session) qbEntity;
        session.token = token;
        session.applicationId = applicationId;
        session.userId = userId;
        session.deviceId = deviceId;
        session.timestamp = timestamp;
        session.nonce = nonce;
    }

    /**
     * Keeps the given instant as it is; a Date holds no zone, so isValid compares it with now in
     * any zone.
     */
    final void setExpirationDate(Date date) {
        this.expirationDate = date;
    }

    /**
     * A missing token or date counts as invalid, and after() is strict, so a date equal to the
     * current moment already fails.
     */
    public final boolean isValid() {
        return this.token != null && this.expirationDate != null && this.expirationDate.after(new Date());
    }

    @Override
    public String toString() {
        return "QBSession{token='" + this.token + '\'' + ", appId=" + this.applicationId + ", userId=" + this.userId + ", deviceId=" + this.deviceId + ", timestamp=" + this.timestamp + ", nonce=" + this.nonce + "}\n";
    }

}
