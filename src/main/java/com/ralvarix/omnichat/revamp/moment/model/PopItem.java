package com.ralvarix.omnichat.revamp.moment.model;

/**
 * One entry of a moment's action pop-up: its id and its label.
 */
public class PopItem {
    public int id;
    public String title;

    public PopItem(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
