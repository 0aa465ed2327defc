package com.quickblox.auth.session;

import com.google.gson.annotations.SerializedName;
import com.quickblox.core.model.QBEntity;

import java.util.Date;
import java.util.TimeZone;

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

    /**
     * The expirationDate field is not copied here.
     */
    @Override
    public void copyFieldsTo(QBEntity qbEntity) {
        super.copyFieldsTo(qbEntity);
        Session session = (Session) qbEntity;
        session.token = token;
        session.applicationId = applicationId;
        session.userId = userId;
        session.deviceId = deviceId;
        session.timestamp = timestamp;
        session.nonce = nonce;
    }

    /**
     * Adds the device zone's current offset to the given instant. For example, under a +2h zone,
     * 12:00 UTC is stored as 14:00, which is 7,200,000 ms later.
     */
    final void setExpirationDate(Date date) {
        TimeZone timeZone = TimeZone.getDefault();
        int defaultOffset = timeZone.getOffset(System.currentTimeMillis());
        this.expirationDate = new Date(date.getTime() + defaultOffset);
    }

    /**
     * Valid only with a token and an expiration date strictly after now.
     */
    public final boolean isValid() {
        return this.token != null && this.expirationDate != null && this.expirationDate.after(new Date());
    }

    @Override
    public String toString() {
        return "QBSession{token='" + this.token + '\'' + ", appId=" + this.applicationId + ", userId=" + this.userId + ", deviceId=" + this.deviceId + ", timestamp=" + this.timestamp + ", nonce=" + this.nonce + "}\n";
    }

}
