package com.ralvarix.omnichat.revamp.addFriend.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The paging part of a server list reply ("pageInfo").
 */
public class PageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int currentPage;
    public int totalPage;

    public PageInfo(JSONObject json) {
        currentPage = json.optInt("currentPage");
        totalPage = json.optInt("totalPage");
    }
}
