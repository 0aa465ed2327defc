package com.ralvarix.omnichat.revamp.chat.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

/** A contact card message's content: the user it shows, as JSON in the message's content. */
public class Card implements Serializable {
    private static final long serialVersionUID = 1L;

    public String uid;
    public String headsmall;
    public String nickname;
    public String sign;

    public Card(String uid, String headsmall, String nickname, String sign) {
        this.uid = uid;
        this.headsmall = headsmall;
        this.nickname = nickname;
        this.sign = sign;
    }

    /** The card written as a message's content. */
    public static String getInfo(Card card) {
        return new Gson().toJson(card);
    }

    /** The card a message's content holds, or null when it holds none. */
    public static Card getInfo(String content) {
        try {
            return new Gson().fromJson(content, Card.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
