/*
 * Checked exception carrying a message, a cause and an int error code; HttpRequestClient passes
 * string resource ids as that code.
 */
package com.ralvarix.omnichat.customutils;

public class ResearchException extends Exception {
	
	private int errorCode = -1;
	private int errorDetail = -1;
	
	public ResearchException() {
        super();
    }
	
	public ResearchException(String message, final Exception cause, final int errorCode) {
	     super(message, cause);
	     this.errorCode = errorCode;
    }

}
