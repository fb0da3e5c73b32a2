/*
 * Reads aloud in one of two modes chosen by getFileType: text through a TextToSpeech engine, one
 * page per utterance, or an audio chapter through MediaPlayer. Every state change goes through
 * setRate, which relabels the pause button and reports the new rate to the ListenEngine. The
 * engine in turn supplies the page text and advances with nextListenPage. Speech callbacks are
 * posted to the main-looper handler before they touch any state. The usual order is construction,
 * init or start, then pause and resume, then stop, with destroy freeing everything at the end.
 */
package com.tormelin.listen;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jiasoft.novelking.R;
import com.tormelin.changdulib.reader.ReadPosition;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.tts.TtsSettings;

/**
 * Reads the book aloud: page by page with the phone's text-to-speech engine, turning the page
 * through the reader (ListenEngine) when one is read, or an audio book's chapter file with the
 * media player. It shows the listen panel (pause/resume, stop) over the reader and tells the
 * reader each change of its state, as a rate:
 * 1 reading, 2 paused, 3 stopped, 4 getting ready.
 */
public class ListenController {
    public static final int RATE_PLAYING = 1;
    public static final int RATE_PAUSED = 2;
    public static final int RATE_STOPPED = 3;
    public static final int RATE_PREPARING = 4;

    /**
     * Indexed by TtsSettings.getEngineType. A type outside 0..1 passes null, and TextToSpeech then
     * uses the phone's default engine.
     */
    private static final String[] ENGINES = { "com.snda.tts.service", "com.iflytek.speechcloud" };

    private final Activity activity;
    private final ListenEngine engine;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View textDraw;
    private String audioPath;
    private String audioCachePath;
    private int audioChapter;

    private TextToSpeech tts;
    private boolean ttsReady;
    private MediaPlayer player;
    private boolean playerPrepared;
    /**
     * Starts stopped, so isActive is false until something starts listening.
     */
    private int rate = RATE_STOPPED;
    /**
     * Read only in onEngineReady: if the engine finishes starting while stopped, true begins
     * reading at once.
     */
    private boolean autoStart;
    /**
     * Set by pause(true) and by setSuspended; cleared by pause(false) and by every stop.
     */
    private boolean suspended;
    private ReadPosition startPosition;
    private LinearLayout panel;
    private Button pauseButton;

    public ListenController(Activity activity, View textDraw, ListenEngine engine, String audioPath,
            String audioCachePath, int audioChapter) {
        this.activity = activity;
        this.textDraw = textDraw;
        this.engine = engine;
        setAudioSource(audioPath, audioCachePath, audioChapter);
    }

    /** Gets the speech engine ready (text books); it starts reading once ready if asked to. */
    public void init() {
        // Only text books use speech, and an existing engine is kept, so repeated calls do
        // nothing.
        if (getFileType() == 0 && tts == null) {
            int type = TtsSettings.getEngineType();
            String enginePackage = type >= 0 && type < ENGINES.length ? ENGINES[type] : null;
            // Engine start-up is asynchronous. Its result is posted to the handler so that
            // ttsReady and rate change only on the main thread.
            tts = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(final int status) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onEngineReady(status == TextToSpeech.SUCCESS);
                        }
                    });
                }
            }, enginePackage);
            // Utterance callbacks arrive on the engine's thread and are posted back. onDone chains
            // the next page; onError ends listening and hides the panel.
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPageRead();
                        }
                    });
                }

                @Override
                public void onError(String utteranceId) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stop(false, true);
                        }
                    });
                }
            });
        }
    }

    private void onEngineReady(boolean ok) {
        // A failure shuts the engine down so tts becomes null, then stops with the panel hidden. A
        // later start runs init again and builds a new engine.
        ttsReady = ok;
        if (!ok) {
            LogUtil.e("text-to-speech engine failed to start");
            release(false);
            stop(false, true);
        } else if (rate == RATE_PREPARING) {
            speakPage();
        } else if (rate == RATE_STOPPED && autoStart) {
            start(true, false);
        }
    }

    /** Whether reading starts by itself once the engine is ready, without a start. */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /** The audio book's chapter (a file or URL, its cached copy, its length); null for text. */
    public void setAudioSource(String audioPath, String audioCachePath, int audioChapter) {
        this.audioPath = audioPath;
        this.audioCachePath = audioCachePath;
        this.audioChapter = audioChapter;
    }

    /** 1 for an audio book, 0 for text read by the speech engine. */
    public int getFileType() {
        // A non-empty path or cache path makes it an audio book. Example: a null path with cache
        // "x.mp3" gives 1.
        return TextUtils.isEmpty(audioPath) && TextUtils.isEmpty(audioCachePath) ? 0 : 1;
    }

    public void attachTextDraw(View textDraw) {
        this.textDraw = textDraw;
    }

    /** Where in the book reading starts (the reader's position when listening was asked for). */
    public void setStartPosition(ReadPosition position) {
        this.startPosition = position;
    }

    /**
     * Starts reading (or, with autoStart off and nothing asked yet, only shows the panel).
     * False when there is nothing to read with: no text-to-speech and no audio file.
     */
    public boolean start(boolean alreadyGetAudio, boolean resume) {
        // Audio books skip the speech engine entirely.
        if (getFileType() == 1) {
            return playAudio();
        }
        // If the engine is still starting, rate 4 is set below and onEngineReady speaks the first
        // page once it is ready.
        init();
        if (tts == null) {
            return false;
        }
        showPanel();
        setRate(RATE_PREPARING);
        if (ttsReady) {
            speakPage();
        }
        return true;
    }

    /** Starts (or goes on) reading; restart reads the page from its start. */
    public void play(boolean restart) {
        // Only a pause without restart continues where it stopped. Every other case, including
        // rate 4, goes through start, which reads the current page from its beginning.
        if (rate == RATE_PAUSED && !restart) {
            resume();
        } else {
            start(true, false);
        }
    }

    private boolean playAudio() {
        // The cached copy is preferred when it exists as a file; otherwise audioPath, a file or
        // URL, is played.
        String source = !TextUtils.isEmpty(audioCachePath) && new java.io.File(audioCachePath).isFile()
                ? audioCachePath : audioPath;
        // Any earlier player is freed first, so this controller holds at most one MediaPlayer.
        releasePlayer();
        playerPrepared = false;
        player = new MediaPlayer();
        try {
            player.setDataSource(source);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop(false, true);
                }
            });
            // Playback begins only if the rate is still 4 when preparation ends. If the user
            // paused meanwhile, playerPrepared lets resume start it later.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    playerPrepared = true;
                    if (rate == RATE_PREPARING) {
                        mp.start();
                        setRate(RATE_PLAYING);
                    }
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            LogUtil.e(e);
            releasePlayer();
            return false;
        }
        showPanel();
        // Rate 4 is what lets onPrepared start playback once the player is ready.
        setRate(RATE_PREPARING);
        return true;
    }

    private void speakPage() {
        String text = engine.getListenText();
        // Set before speaking because onPageRead ignores completions unless the rate is 1.
        setRate(RATE_PLAYING);
        if (TextUtils.isEmpty(text)) {
            // An empty page is passed over at once, so blank pages do not stop the chain of pages.
            onPageRead();
            return;
        }
        // QUEUE_FLUSH drops anything still queued. The utterance id is what gets onDone and
        // onError called for this page.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "page");
    }

    /** A page was read: the next one follows, or listening ends with the book. */
    private void onPageRead() {
        // A completion arriving after a pause or a stop is ignored, so it cannot turn the page.
        if (rate != RATE_PLAYING) {
            return;
        }
        if (engine.nextListenPage()) {
            speakPage();
        } else {
            stop(false, true);
        }
    }

    private void setRate(int rate) {
        // Setting the same rate again does nothing, so the engine hears each change once.
        if (this.rate != rate) {
            this.rate = rate;
            if (pauseButton != null) {
                pauseButton.setText(isListening() ? R.string.listen_pause : R.string.listen_resume);
            }
            engine.onListenStateChanged(rate);
        }
    }

    /** The listen state as a rate: 1 reading, 2 paused, 3 stopped, 4 getting ready. */
    public int getRate() {
        return rate;
    }

    /** 1 while listening is on (reading, paused or getting ready), else 0. */
    public int getState() {
        return isActive() ? 1 : 0;
    }

    /** Whether listening is on, reading or paused. */
    public boolean isActive() {
        return rate != RATE_STOPPED;
    }

    /** Whether the book is read aloud now or about to be. */
    public boolean isListening() {
        // Getting ready counts as listening, so the button offers pause while the engine or player
        // is still preparing.
        return rate == RATE_PLAYING || rate == RATE_PREPARING;
    }

    public boolean isPlaying() {
        return rate == RATE_PLAYING;
    }

    public void pause() {
        pause(false);
    }

    /** Stops the voice where it is; bySystem marks a pause the user did not ask for. */
    public void pause(boolean bySystem) {
        // Only reading or preparing can be paused; a second pause leaves suspended untouched.
        if (rate != RATE_PLAYING && rate != RATE_PREPARING) {
            return;
        }
        if (tts != null) {
            tts.stop();
        }
        // A player still preparing is not playing, so it is not paused here; it stays unstarted
        // because onPrepared requires rate 4.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        suspended = bySystem;
        setRate(RATE_PAUSED);
    }

    /** A phone call came in: listening pauses and goes on after it (resume). */
    public void pauseForCall() {
        pause(true);
    }

    public void resume() {
        if (rate != RATE_PAUSED) {
            return;
        }
        // An existing player takes precedence over speech. An unprepared player goes back to rate
        // 4 so onPrepared starts it. Speech starts the current page again from its beginning.
        if (player != null) {
            if (playerPrepared) {
                player.start();
            }
            setRate(playerPrepared ? RATE_PLAYING : RATE_PREPARING);
        } else if (tts != null) {
            setRate(RATE_PREPARING);
            if (ttsReady) {
                speakPage();
            }
        }
    }

    /** Whether listening was paused by the system (a call, the earphones), to go on after it. */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void stop() {
        stop(true, true);
    }

    public void stop(boolean byUser) {
        stop(byUser, true);
    }

    /** Ends listening; hidePanel takes the listen panel away too. */
    public void stop(boolean byUser, boolean hidePanel) {
        if (tts != null) {
            tts.stop();
        }
        releasePlayer();
        // Every stop clears suspended, so a stopped session is not treated as waiting to go on
        // after a call.
        suspended = false;
        if (hidePanel) {
            hidePanel();
        }
        // Set last, so the engine hears of the stop only after speech and player are silent.
        setRate(RATE_STOPPED);
    }

    /** Redraws the panel for the present state. */
    public void refresh() {
        if (pauseButton != null) {
            pauseButton.setText(isListening() ? R.string.listen_pause : R.string.listen_resume);
        }
    }

    /** Frees the speech engine; hidePanel takes the panel away. */
    public void release(boolean hidePanel) {
        // A shut-down engine cannot be reused. Clearing tts and ttsReady makes the next init build
        // a new one.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
            ttsReady = false;
        }
        releasePlayer();
        if (hidePanel) {
            hidePanel();
        }
    }

    /** Ends listening for good: stops, hides the panel and frees the engine. */
    public void destroy() {
        // stop reports rate 3 to the reader first; release then shuts down the engine, and its
        // hidePanel finds nothing left to remove.
        stop(true, true);
        release(true);
    }

    private void releasePlayer() {
        if (player != null) {
            // stop throws IllegalStateException in some player states, such as during preparation.
            // It is ignored so that release still runs.
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }

    /** Media keys pause and resume; back takes the panel away. True when the key was used. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_HEADSETHOOK:
        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            if (rate == RATE_PAUSED) {
                resume();
            } else {
                pause();
            }
            // The key counts as handled only while listening is on. When stopped, pause does
            // nothing and the key is passed on.
            return isActive();
        case KeyEvent.KEYCODE_BACK:
            if (isPanelShowing()) {
                hidePanel();
                return true;
            }
            return false;
        default:
            return false;
        }
    }

    /** A touch outside the shown panel takes the panel away and is used up. */
    public boolean handleTouchEvent(MotionEvent event) {
        if (!isPanelShowing() || event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int[] at = new int[2];
        panel.getLocationOnScreen(at);
        // Only touches above the panel's top edge count as outside, since the panel spans the full
        // width at the bottom.
        if (event.getRawY() < at[1]) {
            hidePanel();
            return true;
        }
        return false;
    }

    public boolean isPanelShowing() {
        // Showing means attached to a parent; hidePanel also drops the reference.
        return panel != null && panel.getParent() != null;
    }

    /** Shows the listen panel (pause/resume, stop) at the bottom of the reader. */
    public void showPanel() {
        // An attached panel is kept, so two panels never stack.
        if (isPanelShowing()) {
            return;
        }
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setBackgroundColor(Color.argb(220, 30, 30, 30));
        pauseButton = new Button(activity);
        pauseButton.setText(isListening() ? R.string.listen_pause : R.string.listen_resume);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The one button acts on the current rate: paused resumes, stopped starts again,
                // and reading or preparing pauses.
                if (rate == RATE_PAUSED) {
                    resume();
                } else if (rate == RATE_STOPPED) {
                    start(true, false);
                } else {
                    pause();
                }
            }
        });
        // Width 0 with weight 1 on both buttons splits the bar into two equal halves.
        panel.addView(pauseButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button stopButton = new Button(activity);
        stopButton.setText(R.string.listen_stop);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop(true, true);
            }
        });
        panel.addView(stopButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The panel goes into the activity's content frame, covering the bottom of the reader
        // without changing its layout.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void hidePanel() {
        if (isPanelShowing()) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        // Both references are cleared even when nothing was attached, so setRate and refresh stop
        // relabelling a detached button.
        panel = null;
        pauseButton = null;
    }
}
