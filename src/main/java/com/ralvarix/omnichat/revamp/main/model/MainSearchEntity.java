package com.ralvarix.omnichat.revamp.main.model;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.customutils.UserUtils;

import java.io.Serializable;

/**
 * One result of the main search: a contact (olwerModle 1), a message (2), a meeting (3) or a
 * group chat (4). resultName is the name shown: the remark when there is one, else the nickname.
 * toUId is the signed-in user, so that a tap opens the chat with uid; a message result sets it to
 * the message's receiver.
 */
public class MainSearchEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sortKey;
    public int typeChat;
    public String nickname;
    public String remarkname;
    public String headSmall;
    public long time;
    public int olwerModle;
    public String uid;
    public String searchContent;
    public String content;
    public String resultName;
    public CharSequence mTrendNameSpan;
    public String tag;
    public String toUId;
    public String toNickName;
    public String toHeadSmall;
    public String metId;

    public MainSearchEntity(String sortKey, int typeChat, String nickname, String remarkname, String headSmall,
            long time, int olwerModle, String uid, String searchContent, String content) {
        this.sortKey = sortKey;
        this.typeChat = typeChat;
        this.nickname = nickname;
        this.remarkname = remarkname;
        this.headSmall = headSmall;
        this.time = time;
        this.olwerModle = olwerModle;
        this.uid = uid;
        this.searchContent = searchContent;
        this.content = content;
        this.resultName = remarkname == null || remarkname.isEmpty() ? nickname : remarkname;
        this.toUId = UserUtils.getUserId(MyApplication.getInstance());
    }
}
