/*
 * Keeps the last book name, chapter name and play flag that were set, and rebuilds the
 * notification from them on each show. It is posted under the fixed id, so a later show replaces
 * the earlier one. The setters change nothing visible until show is called. On Android O and
 * later, the low-importance "listen" channel is created before building.
 */
package com.tormelin.realvoice.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.jiasoft.novelking.R;

/**
 * The notification shown while a book is read aloud: the book and chapter, with a play/pause and
 * a next button, and a tap that goes back to the reader.
 */
public class ListenNotification {
    /**
     * This channel id is also passed to the builder on O and later.
     */
    private static final String CHANNEL = "listen";

    private final Context context;
    private final PendingIntent nextIntent;
    private final PendingIntent playIntent;
    private final PendingIntent contentIntent;
    /**
     * The same id is used on every notify, so there is only one notification to update.
     */
    private final int id;
    /**
     * These are empty rather than null until set.
     */
    private String bookName = "";
    private String chapterName = "";
    private boolean playing;

    public ListenNotification(Context context, PendingIntent nextIntent, PendingIntent playIntent,
            PendingIntent contentIntent, int id) {
        this.context = context;
        this.nextIntent = nextIntent;
        this.playIntent = playIntent;
        this.contentIntent = contentIntent;
        this.id = id;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** Posts (or updates) the notification; a tap on it sends the given intent. */
    public void show(PendingIntent tapIntent) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist only from O onward. Older builders take no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.listen_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // The small icon and the action show opposite symbols: while playing, the icon is a play
        // sign and the action offers pause. The notification is ongoing only while playing, so a
        // paused one can be swiped away.
        builder.setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(bookName)
                .setContentText(chapterName)
                .setOngoing(playing)
                .setContentIntent(tapIntent != null ? tapIntent : contentIntent)
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        context.getString(playing ? R.string.listen_pause : R.string.listen_resume), playIntent)
                .addAction(android.R.drawable.ic_media_next, context.getString(R.string.listen_next),
                        nextIntent);
        manager.notify(id, builder.build());
    }
}
