/*
 * Pairs a user id with a list of favourite sticker strings.
 */
package com.ralvarix.omnichat.revamp.chat.model;

import java.util.ArrayList;
import java.util.List;

public class UserSticker {

    public String uid;
    public List<String> favSticker = new ArrayList<>();
}
