/*
 * Marks a future result type; it adds nothing to Future.
 */
package com.ralvarix.omnichat.revamp.chat.listener;

import java.util.concurrent.Future;

public interface PendingResult<T> extends Future<T> { }
