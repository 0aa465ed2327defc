// Stand-in for the QuickBlox SDK's com.quickblox.core.request.QBPagedRequestBuilder (obfuscated core.f.d_2; SDK not
// served): which page of a list to fetch.
package com.quickblox.core.request;

public class QBPagedRequestBuilder {
    private final int perPage;
    private final int page;

    public QBPagedRequestBuilder(int perPage) {
        this.perPage = perPage;
        this.page = 1;
    }

    public int getPerPage() {
        return perPage;
    }

    public int getPage() {
        return page;
    }
}
