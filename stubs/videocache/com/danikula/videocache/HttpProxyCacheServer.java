// Stand-in for danikula's videocache (com.danikula:videocache, JCenter only, not served): no local
// caching proxy runs, so a video URL is handed back as it is and played straight from its source.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
        Preconditions.checkNotNull(context, "Context can't be null!");
    }

    public String getProxyUrl(String url) {
        return Preconditions.checkNotNull(url, "Url can't be null!");
    }
}
