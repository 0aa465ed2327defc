package com.ralvarix.omnichat.revamp.officialAccount.model;

import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.ArrayList;

/**
 * The server's list of report reasons for official accounts, under "data".
 */
public class ReportOptionList extends ApiResult {
    private ArrayList<ReportOption> data;
    public ArrayList<ReportOption> reportOptionArrayList;

    /** The reasons of this answer (response is the same answer's text, already parsed here). */
    public ArrayList<ReportOption> getReportOptionArrayList(String response) {
        reportOptionArrayList = data;
        return reportOptionArrayList;
    }
}
