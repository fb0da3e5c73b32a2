/*
 * The fields are read and changed on the main thread: handler ticks run there, and fetch results
 * are posted back to it. The single fetcher thread only downloads and writes files. A request
 * counter stamps each chapter request; release and pause bump it, so a fetch that finishes late
 * sees its stamp is stale and is dropped. playChapter needs loadBook to have delivered a book
 * first, because it reads book.chapters. Progress is polled once a second, only while playing and
 * while a screen is shown.
 */
package com.tormelin.realvoice.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.download.DownloadCallbacks;
import com.tormelin.download.HttpSender;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_1009_PandaChapterInfoForBinary;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.RealVoiceActivity.PlayState;
import com.tormelin.realvoice.VoiceFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The audiobook player that VoiceManagerService hands to the screens bound to it. It loads a
 * book's chapter list (action 1009) from the content server, fetches a chapter's audio into the
 * file that VoiceFileHelper names and plays it with the MediaPlayer, goes on with the next chapter
 * at the end of one, and pauses when the sleep timer runs out. A chapter that is not free is not
 * played: the callback is asked to have it bought. The callback is told on the main thread.
 */
public class VoicePlayer extends Binder {

    /** Told what the player does. */
    public interface Callback {
        /** The book's details and chapters are there. */
        void onBookLoaded(ProtocolData.Response_1009 book);

        /** The chapter at index, of count, is the current one. */
        void onChapterChanged(Response_1009_PandaChapterInfoForBinary chapter, int index, int count);

        /**
         * Of the PlayState values used here (start, pause, loadding), only start counts as
         * playing.
         */
        void onStateChanged(PlayState state);

        /** Where playback is, and how long the chapter is, in seconds. */
        void onProgress(int second, int totalSeconds);

        /** The seconds left on the sleep timer; 0 when it is off. */
        void onSleepTimer(int secondsLeft);

        /** The chapter must be bought before it can be played. */
        void onNeedBuy(Response_1009_PandaChapterInfoForBinary chapter);

        /** The book or the chapter's audio could not be had. */
        void onLoadFailed();
    }

    /**
     * Static and single-threaded, so fetches from every VoicePlayer run one after another.
     */
    private static final ExecutorService fetcher = Executors.newSingleThreadExecutor();

    private final Context context;
    /**
     * Runs the progress and sleep ticks and the posted fetch results.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private String bookId;
    private ProtocolData.Response_1009 book;
    /**
     * An index into book.chapters. It is reset to 0 for each new book.
     */
    private int chapterIndex;
    private MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and release. mediaPlayer may be non-null while this is false,
     * so calls that need a prepared player test this flag.
     */
    private boolean prepared;
    private PlayState state = PlayState.pause;
    /** Counts the chapters asked for, so that audio fetched for an earlier one is dropped. */
    private int request;
    /**
     * Seconds left, as last worked out by sleepTick; 0 means the timer is off.
     */
    private int sleepSeconds;
    /** When the sleep timer runs out, in uptime milliseconds. */
    private long sleepEnd;
    /** Whether a screen shows the progress. */
    private boolean shown = true;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            tellProgress();
            // The tick reposts itself only while playing with a screen shown. setState and
            // onActivityStart start it again.
            if (state == PlayState.start && shown) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final Runnable sleepTick = new Runnable() {
        @Override
        public void run() {
            // This rounds up: with 2,400 ms left, (2400 + 999) / 1000 gives 2, and with 2,001 ms
            // left it still gives 2. The value therefore reaches 0 only at the end.
            sleepSeconds = (int) ((sleepEnd - SystemClock.uptimeMillis() + 999) / 1000);
            if (sleepSeconds <= 0) {
                sleepSeconds = 0;
                // pause also drops audio that is still being fetched.
                pause();
            } else {
                // Ticks on the whole seconds before the end, however late this one ran.
                handler.postAtTime(this, sleepEnd - (sleepSeconds - 1) * 1000L);
            }
            if (callback != null) {
                callback.onSleepTimer(sleepSeconds);
            }
        }
    };

    public VoicePlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Loads the book's chapter list, unless it is the book already loaded or on its way. */
    public void loadBook(final String id) {
        // This also returns while a load of the same id is pending, because bookId is set before
        // the answer comes.
        if (id.equals(bookId)) {
            return;
        }
        // Stopping first releases the old chapter's player and turns off the timer before the new
        // list arrives.
        stop();
        bookId = id;
        book = null;
        chapterIndex = 0;
        NetWriter writer = new NetWriter();
        writer.append("BookId", id);
        new DataPullTask().pull(DataPullTask.PullType.ACT, 1009, writer.url(1009),
                ProtocolData.Response_1009.class, null, null, new DataPullListener() {
                    @Override
                    public void onPulled(int actionId, Object result, DataPullTask.RequestContext ctx) {
                        // Answers for a book that is no longer the requested one are dropped.
                        if (!id.equals(bookId)) {
                            return;
                        }
                        ProtocolData.Response_1009 answer = (ProtocolData.Response_1009) result;
                        // Only resultState 10000 with a non-empty chapter list is accepted, so
                        // book, when set, always has at least one chapter.
                        if (answer.resultState == 10000 && answer.chapters != null
                                && !answer.chapters.isEmpty()) {
                            book = answer;
                            tellBook();
                        } else {
                            // A bad answer goes through onError with its state as the error code,
                            // so it clears bookId just as a failed request does.
                            onError(actionId, answer.resultState, ctx);
                        }
                    }

                    @Override
                    public void onError(int actionId, int errorCode, DataPullTask.RequestContext ctx) {
                        if (!id.equals(bookId)) {
                            return;
                        }
                        // A later loadBook of the same book tries again.
                        bookId = null;
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                }, false);
    }

    /** The screen to tell; it is told at once of the book that is loaded. */
    public void setCallback(Callback callback) {
        this.callback = callback;
        // Replays the book, chapter, state, sleep timer and progress, so a screen attached later
        // shows the same as one attached from the start.
        if (callback != null && book != null) {
            tellBook();
            callback.onSleepTimer(sleepSeconds);
            tellProgress();
        }
    }

    public List<Response_1009_PandaChapterInfoForBinary> getChapters() {
        // Before a book is loaded this is a fresh empty list. Afterwards it is the book's own list
        // itself.
        return book == null ? new ArrayList<Response_1009_PandaChapterInfoForBinary>() : book.chapters;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    /** The url of the current chapter's audio. */
    public String getCurrentPath() {
        // Needs a loaded book, because book is null before that.
        return book.chapters.get(chapterIndex).audioUrl;
    }

    public boolean isPlaying() {
        return state == PlayState.start;
    }

    /** Plays the chapter from its start, once its audio is on the device. */
    public void playChapter(Response_1009_PandaChapterInfoForBinary chapter) {
        // Releasing first also bumps request, so a fetch still running for an earlier chapter is
        // dropped when it finishes.
        release();
        chapterIndex = chapter.index;
        // The book's own entry is used rather than the object passed in. chapter.index must be a
        // valid index into book.chapters.
        chapter = book.chapters.get(chapterIndex);
        tellChapter();
        // A chapter that is not free stops here in pause, after the screen has been told it is the
        // current one.
        if (!chapter.isFree) {
            setState(PlayState.pause);
            if (callback != null) {
                callback.onNeedBuy(chapter);
            }
            return;
        }
        setState(PlayState.loadding);
        // This stamp is compared when the fetch returns. Any release or pause in between makes it
        // stale.
        final int asked = request;
        final String url = chapter.audioUrl;
        final File file = new File(new VoiceFileHelper(context).getFilePath(url));
        // Audio already on the device plays at once, without using the fetcher.
        if (file.exists()) {
            play(file);
            return;
        }
        fetcher.execute(new Runnable() {
            @Override
            public void run() {
                // This runs on the fetcher thread. The result goes back to the main thread through
                // the handler.
                final boolean fetched = fetch(url, file);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, asked is 4 but the user has moved on and request is now 5:
                        // the file stays on the device but is not played.
                        if (asked != request) {
                            return;
                        }
                        if (fetched) {
                            play(file);
                        } else {
                            failed();
                        }
                    }
                });
            }
        });
    }

    private void tellChapter() {
        if (callback != null) {
            callback.onChapterChanged(book.chapters.get(chapterIndex), chapterIndex, book.chapters.size());
        }
    }

    /** Fetches the audio at url into file; false when it could not be had. */
    private static boolean fetch(String url, File file) {
        // A null or empty url counts as a failed fetch, and no request is sent.
        byte[] data = url == null || url.isEmpty() ? null
                : HttpSender.create(DownloadCallbacks.RequestMethod.get).fetchBytes(url, -1);
        if (data == null) {
            return false;
        }
        // The data is written to a ".part" file and then renamed, so the final file only exists
        // once it is complete and playChapter's exists check never finds half-written audio.
        File part = new File(file.getPath() + ".part");
        try {
            FileOutputStream out = new FileOutputStream(part);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            // If the rename fails, the fetch counts as failed.
            return part.renameTo(file);
        } catch (IOException e) {
            LogUtil.e(e);
            return false;
        }
    }

    private void play(File file) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // If the user paused while the player was preparing, it stays paused but prepared,
                // so a later togglePlay just starts it.
                if (state != PlayState.loadding) {
                    return;
                }
                mp.start();
                setState(PlayState.start);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                tellProgress();
                // Goes on with the next chapter, or stays paused after the last one.
                if (chapterIndex + 1 < book.chapters.size()) {
                    playNext();
                } else {
                    setState(PlayState.pause);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                failed();
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            LogUtil.e(e);
            release();
            failed();
        }
    }

    private void failed() {
        setState(PlayState.pause);
        if (callback != null) {
            callback.onLoadFailed();
        }
    }

    /** Pauses what plays; plays what is paused; starts the current chapter when nothing is. */
    public void togglePlay() {
        // Both start and loadding count here, so a tap while loading pauses and drops the fetch.
        if (state != PlayState.pause) {
            pause();
        } else if (prepared) {
            mediaPlayer.start();
            setState(PlayState.start);
        } else if (book != null) {
            // With nothing prepared, the current chapter starts again from its beginning.
            playChapter(book.chapters.get(chapterIndex));
        }
    }

    private void pause() {
        // mediaPlayer may still be preparing, so only a prepared player that is playing is paused.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Audio on its way is dropped.
        request++;
        setState(PlayState.pause);
    }

    public void playNext() {
        // Does nothing at the last chapter or when no book is loaded.
        if (book != null && chapterIndex + 1 < book.chapters.size()) {
            playChapter(book.chapters.get(chapterIndex + 1));
        }
    }

    public void playPrevious() {
        if (book != null && chapterIndex > 0) {
            playChapter(book.chapters.get(chapterIndex - 1));
        }
    }

    /** Moves playback to the second of the chapter. */
    public void seekTo(int second) {
        if (prepared) {
            // Converts seconds to the milliseconds that MediaPlayer takes; the seek bar's max is
            // the duration in seconds.
            mediaPlayer.seekTo(second * 1000);
            tellProgress();
        }
    }

    /** Pauses playback once seconds have passed; 0 turns the timer off. */
    public void setSleepTimer(int seconds) {
        sleepSeconds = seconds;
        // Uses uptime rather than wall time, so changes to the clock do not move the end.
        sleepEnd = SystemClock.uptimeMillis() + seconds * 1000L;
        handler.removeCallbacks(sleepTick);
        if (seconds > 0) {
            // The first tick comes after one second. Later ones line up with the whole seconds
            // before the end.
            handler.postDelayed(sleepTick, 1000);
        }
        if (callback != null) {
            callback.onSleepTimer(seconds);
        }
    }

    /** Ends playback and lets the chapter's audio go; the sleep timer is turned off. */
    public void stop() {
        release();
        // setSleepTimer(0) also removes any pending tick and tells the screen 0.
        setSleepTimer(0);
        setState(PlayState.pause);
    }

    private void release() {
        // Bumped on every release, so fetch results for the released chapter are ignored.
        request++;
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** The screen is hidden: the progress is no longer told. */
    public void onActivityStop() {
        shown = false;
        // Removing the tick ends the polling chain until onActivityStart.
        handler.removeCallbacks(progressTick);
    }

    /** The screen shows again: the progress is told again. */
    public void onActivityStart() {
        shown = true;
        // Removed first, so that only one chain of ticks runs.
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    private void setState(PlayState state) {
        this.state = state;
        if (callback != null) {
            callback.onStateChanged(state);
        }
        // Progress polling starts whenever playback starts with a screen shown.
        if (state == PlayState.start && shown) {
            handler.removeCallbacks(progressTick);
            handler.post(progressTick);
        }
    }

    private void tellBook() {
        if (callback != null) {
            callback.onBookLoaded(book);
            tellChapter();
            // The state is told last, so a new screen ends up showing the right play button.
            callback.onStateChanged(state);
        }
    }

    private void tellProgress() {
        if (callback != null && prepared) {
            // Only when prepared. Positions are truncated to whole seconds, so 61,900 ms shows as
            // 61.
            callback.onProgress(mediaPlayer.getCurrentPosition() / 1000, mediaPlayer.getDuration() / 1000);
        }
    }
}
