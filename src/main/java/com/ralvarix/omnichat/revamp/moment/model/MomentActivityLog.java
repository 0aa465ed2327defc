package com.ralvarix.omnichat.revamp.moment.model;

import java.io.Serializable;

/**
 * One entry of the user's moment activity log: who did what (liked, replied) on which moment
 * (fsid), and when (seconds).
 */
public class MomentActivityLog implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fsid;
    private String uid;
    private String nickname;
    private String headsmall;
    private String content;
    private long createtime;

    public String getFsid() {
        return fsid;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadsmall() {
        return headsmall;
    }

    public String getContent() {
        return content;
    }

    public long getCreatetime() {
        return createtime;
    }
}
