package com.ralvarix.omnichat.revamp.officialAccount.model;

import java.io.Serializable;

/**
 * One entry of a menu's pop-up, acting as a menu button does. The pop-up lists it by its name.
 */
public class SubMenu implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String click_action;
    private String send_keyword;
    private String url;

    public String getClick_action() {
        return click_action;
    }

    public String getSend_keyword() {
        return send_keyword;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return name;
    }
}
