/*
 * Has no fields, so the event's type alone is the signal.
 */
package com.ralvarix.omnichat.eventbusevent;

public class ChangeLanguageEvent {}
