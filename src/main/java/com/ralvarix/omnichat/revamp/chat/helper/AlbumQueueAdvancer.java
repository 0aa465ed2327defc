/*
 * Runnable posted after an image send finishes; it calls sendNextAlbum to start the next queued
 * album image.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

final class AlbumQueueAdvancer implements Runnable {
    final MessageSender sender;

    AlbumQueueAdvancer(MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        sender.sendNextAlbum();
    }
}
