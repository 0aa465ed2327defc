package com.ralvarix.omnichat.utils;

/**
 * Has no members. The status bar colour fade is in StatusBarUtils$1.
 */
public final class StatusBarUtils {
}
