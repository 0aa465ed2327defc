package com.ralvarix.omnichat.revamp.moment.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The server's list of report reasons, under "data".
 */
public class ReportOptionData implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<ReportOption> data;
}
