/*
 * Mutable holder for unread session and message counts, both starting at zero.
 */
package com.ralvarix.omnichat.entity;

public class UnReadSessionInfo {

  public int sessionCount;
  public int msgCount;

  public UnReadSessionInfo() {
    sessionCount = 0;
    msgCount = 0;
  }
}
