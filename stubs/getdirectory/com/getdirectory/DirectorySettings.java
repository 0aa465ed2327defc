// Stand-in for the file picker the code names com.getdirectory (no public library matches): the
// picker's settings, shared by every DirectoryActivity started after they are set.
package com.getdirectory;

public final class DirectorySettings {

    static long maxFileSize = Long.MAX_VALUE;

    public static void reset() {
        maxFileSize = Long.MAX_VALUE;
    }

    /** Files larger than this many bytes are not offered. */
    public static void setMaxFileSize(long bytes) {
        maxFileSize = bytes;
    }
}
