package com.ralvarix.omnichat.revamp.addPerson.model;

import com.ralvarix.omnichat.revamp.login.model.Login;

import java.io.Serializable;
import java.util.List;

/**
 * A contact group (team) with its members and starred members, as the server sends it.
 */
public class Group implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String teamName;
    public List<Login> mUserList;
    public List<Login> mStarList;
}
