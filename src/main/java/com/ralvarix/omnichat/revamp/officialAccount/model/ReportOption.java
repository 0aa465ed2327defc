package com.ralvarix.omnichat.revamp.officialAccount.model;

import java.io.Serializable;

/**
 * One reason a user can give when reporting an official account.
 */
public class ReportOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
