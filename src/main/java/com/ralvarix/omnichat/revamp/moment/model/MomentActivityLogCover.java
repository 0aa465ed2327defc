package com.ralvarix.omnichat.revamp.moment.model;

import java.util.ArrayList;

/**
 * One page of the moment activity log as the server sends it: the entries under "data" and the
 * outcome under "state".
 */
public class MomentActivityLogCover {
    private State state;
    private ArrayList<MomentActivityLog> data = new ArrayList<>();

    public State getState() {
        return state;
    }

    public ArrayList<MomentActivityLog> getData() {
        return data;
    }

    public static class State {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
