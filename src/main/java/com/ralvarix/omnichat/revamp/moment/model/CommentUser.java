package com.ralvarix.omnichat.revamp.moment.model;

import java.io.Serializable;

/**
 * One like or one reply under a moment: who wrote it, when (seconds) and, for a reply, its text.
 */
public class CommentUser implements Serializable {
    private static final long serialVersionUID = 1L;

    public String uid;
    public String nickname;
    public String headsmall;
    public String content;
    public long createtime;
}
