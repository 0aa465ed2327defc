package com.ralvarix.omnichat.eventbusevent;

/**
 * A notice from the call service (MyService) to the call screens: the current call is closing, so
 * its buttons go off, or the hang-up went out, so the incoming call screen closes.
 */
public class MessageFromServiceEvent {

    public enum Command {
        DISABLE_CALL_ACTION_BUTTONS,
        FINISH_INCOMING_CALL_ACTIVITY
    }

    private Command command;

    public MessageFromServiceEvent(Command command) {
        this.command = command;
    }

    public Command getCommand() {
        return command;
    }
}
