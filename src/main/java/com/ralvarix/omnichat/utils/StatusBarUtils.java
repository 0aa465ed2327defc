package com.ralvarix.omnichat.utils;

/**
 * Has no members. The status bar colour fade is in StatusBarColorTransitionListener.
 */
public final class StatusBarUtils {
}
