/*
 * Owns one VoicePlayer for the service's whole life: it is made in onCreate and stopped in
 * onDestroy. Every bind returns that same object as the IBinder, so all bound screens share one
 * player.
 */
package com.tormelin.realvoice.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tormelin.realvoice.RealVoiceActivity;

/**
 * Plays audiobooks in the background: holds the VoicePlayer that screens bind to. The book to play
 * comes with the start and the bind intents ("realvoicebookid"), so the service knows it whether
 * it was already running or not; playback goes on while no screen is bound.
 */
public class VoiceManagerService extends Service {
    private VoicePlayer player;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new VoicePlayer(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadBook(intent);
        // Not sticky: the system does not recreate the service with a null intent after its
        // process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        loadBook(intent);
        return player;
    }

    private void loadBook(Intent intent) {
        // A start or bind without the extra leaves the current book alone. VoicePlayer.loadBook
        // also ignores an id it already has.
        String bookId = intent == null ? null : intent.getStringExtra(RealVoiceActivity.bookIdKey);
        if (bookId != null) {
            player.loadBook(bookId);
        }
    }

    @Override
    public void onDestroy() {
        player.stop();
        super.onDestroy();
    }
}
