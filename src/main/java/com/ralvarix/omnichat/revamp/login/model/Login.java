package com.ralvarix.omnichat.revamp.login.model;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model.Agent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * A user as the server sends it (the signed-in user, a contact, a group member), and also a row
 * of the contact list: the fixed rows (friend requests, group chat, ...) are Logins with sort "↑".
 * Two Logins are the same user when their uids match.
 */
public class Login implements Serializable {
    private static final long serialVersionUID = 1L;

    public String uid;
    public String nickname;
    public String name;
    public String remark;
    public String headsmall;
    public String headlarge;
    public String cover;
    public String sign;
    public String phone;
    public int gender;
    public String password;
    public String openfirePwd;
    public String user_code;
    /** "inactive" when the account is disabled. */
    public String status;
    public String createtime;
    /** 1 when the user is a friend. */
    public int isfriend;
    /** 0 user, 1 official/support, 2 merchant. */
    public int userType;
    public int isAccount;
    public int isGetMsg;
    public boolean isReplyAndFriend;
    public boolean isValidFriendAppley;
    public String backup;
    public String backup_on;
    public String bank_details;
    public String clubDebitCard_details;
    public AndroidVersion android;
    public Agent agent;
    public Merchant merchant;
    public List<Merchant> merchants;
    public List<Merchant> cashier_merchants;

    /** Chat type when the Login stands for a chat target: 100 user, 300 group, 500 meeting. */
    public int mIsRoom;
    /** The contact group the user is in (-999 none). */
    public int groupId;
    public String groupName;
    public String groupnickname;
    public boolean isShow;
    public int nameType;
    public int newFriends;
    public String sort;
    public String sortName;

    public Login() {
    }

    /** Parses the JSON the server sends for a user. */
    public Login(String json) {
        Login parsed = new Gson().fromJson(json, Login.class);
        if (parsed == null) {
            return;
        }
        try {
            for (Field field : Login.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.set(this, field.get(parsed));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A phone contact. */
    public Login(String uid, String headsmall, String phone, String remark, String nickname) {
        this.uid = uid;
        this.headsmall = headsmall;
        this.phone = phone;
        this.remark = remark;
        this.nickname = nickname;
    }

    /** A fixed row of the contact list. */
    public Login(String sort, String uid, String nickname, String name, int nameType) {
        this.sort = sort;
        this.uid = uid;
        this.nickname = nickname;
        this.name = name;
        this.nameType = nameType;
    }

    public Login(String sort, String uid, String nickname, String name, int nameType, int newFriends) {
        this(sort, uid, nickname, name, nameType);
        this.newFriends = newFriends;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Login)) {
            return false;
        }
        return uid != null && uid.equals(((Login) o).uid);
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }

    /** The newest Android release the server offers: 2 forces the update, 0 means none. */
    public static class AndroidVersion implements Serializable {
        private static final long serialVersionUID = 1L;

        private int updatetype;
        private String url;
        private int version;

        public int getUpdatetype() {
            return updatetype;
        }

        public String getUrl() {
            return url;
        }

        public int getVersion() {
            return version;
        }
    }
}
