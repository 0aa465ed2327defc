/*
 * Payload carried in a QR code: a numeric type, a value and an MD5 hex hash of the app's qr_secret
 * string resource. toEncryptedJson serializes the object with Gson and encrypts it with a
 * caller-supplied key through CryptoUtils, and fromEncryptedJson reverses both steps. The stored
 * hash lets a reader check, with isHashedSecretValid, that the code was made against the same
 * secret resource.
 */
package com.ralvarix.omnichat.customclasses;

import android.content.Context;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.CryptoUtils;
import com.ralvarix.omnichat.customutils.ChatFileUtils;

import java.security.GeneralSecurityException;

public class QRObject {
    private static final String TAG = QRObject.class.getSimpleName();
    /**
     * Type codes kept in the type field; nothing in this class checks that type is one of them.
     */
    public static final int TYPE_CONTACT = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_MEETING = 3;
    public static final int TYPE_WEB_CHAT_LOGIN = 4;
    public static final int TYPE_VOUCHER = 5;
    public static final int TYPE_LOYALTY = 6;
    public static final int TYPE_OMNI_CREDIT = 7;
    public static final int TYPE_OMNI_CREDIT_BY_CUST = 8;
    public static final int TYPE_ADD_CASHIER = 9;
    public static final int TYPE_VOUCHER_OMNITY = 10;

    private int type;
    private String value;
    private String hashedSecret;

    public QRObject(int type, String value, String hashedSecret) {
        this.type = type;
        this.value = value;
        this.hashedSecret = hashedSecret;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getHashedSecret() {
        return hashedSecret;
    }

    public void setHashedSecret(String hashedSecret) {
        this.hashedSecret = hashedSecret;
    }

    /**
     * Recomputes the MD5 hex of qr_secret and compares ignoring case, so upper- and lower-case hex
     * forms of the same digest match. hashedSecret must be non-null.
     */
    public boolean isHashedSecretValid(Context appContext) {
        String qrSecret = appContext.getString(R.string.qr_secret);
        String hashedQrSecret = ChatFileUtils.md5Hex(qrSecret);

        return hashedSecret.equalsIgnoreCase(hashedQrSecret);
    }

    /**
     * Produces the value to pass as hashedSecret when building a QRObject, so isHashedSecretValid
     * accepts it on a device with the same resource.
     */
    public static String createHashedSecret(Context appContext) {
        String qrSecret = appContext.getString(R.string.qr_secret);
        return ChatFileUtils.md5Hex(qrSecret);
    }

    /**
     * Gson writes every non-static, non-transient field, so the JSON holds type, value and
     * hashedSecret; TAG and the type constants are left out.
     */
    private String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    private static QRObject fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, QRObject.class);
    }

    /**
     * Returns "" when encryption fails, so callers must test for an empty result instead of
     * catching.
     */
    public String toEncryptedJson(String secretKey) {
        try {
            return CryptoUtils.encrypt(secretKey, toJson());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String toEncryptedText(String secretKey, String text) {
        try {
            return CryptoUtils.encrypt(secretKey, text);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Needs the key used for encryption. Any failure, from decryption or from JSON parsing, yields
     * null.
     */
    public static QRObject fromEncryptedJson(String secretKey, String json) {
        try {
            return fromJson(CryptoUtils.decrypt(secretKey, json));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
