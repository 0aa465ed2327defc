package com.ralvarix.omnichat.revamp.officialAccount.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One button of an official account's chat menu. click_action "keyword" sends send_keyword as a
 * message; any other action opens url. A menu with sub menus opens them in a pop-up instead.
 */
public class Menu implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String click_action;
    private String send_keyword;
    private String url;
    private ArrayList<SubMenu> sub_menus;

    public String getName() {
        return name;
    }

    public String getClick_action() {
        return click_action;
    }

    public String getSend_keyword() {
        return send_keyword;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<SubMenu> getSub_menus() {
        return sub_menus == null ? new ArrayList<SubMenu>() : sub_menus;
    }
}
