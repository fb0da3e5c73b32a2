/*
 * Turns VoicePlayer callbacks into changes on RealVoiceActivity's views by using its
 * package-visible fields directly. The player calls it on the main thread, so views are changed
 * without posting. A chapter change resets the shown progress to zero of the chapter's audioLength
 * until the player reports its real position.
 */
package com.tormelin.realvoice;

import android.text.TextUtils;
import android.view.View;

import com.jiasoft.novelking.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_1009_PandaChapterInfoForBinary;
import com.tormelin.realvoice.service.VoicePlayer;

/** Shows on the player's screen what the player does. */
class VoiceStateCallback implements VoicePlayer.Callback {
    private final RealVoiceActivity activity;

    VoiceStateCallback(RealVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBookLoaded(ProtocolData.Response_1009 book) {
        activity.bookNameView.setText(book.bookName);
        activity.bookAuthorView.setText(activity.getString(R.string.voice_book_author, book.author));
        activity.bookAnchorView.setText(activity.getString(R.string.voice_book_anchor, book.anchor));
        activity.bookCoinView.setText(activity.getString(R.string.voice_book_coin, book.price));
        activity.bookStatusView.setText(book.status);
        activity.bookDescView.setText(book.introduction);
        // The cover opens the book's text when there is a link to it.
        boolean hasText = !TextUtils.isEmpty(book.textAction);
        // The tag carries the link for the click handler. It is cleared to null so that a link
        // from an earlier book is not kept.
        activity.goTextView.setTag(hasText ? book.textAction : null);
        activity.goTextView.setVisibility(hasText ? View.VISIBLE : View.GONE);
        activity.loadCover(book.coverUrl);
        // This runs on each onBookLoaded, including the repeat that VoicePlayer.setCallback sends
        // to a screen attached later, so it can run more than once per book.
        activity.sendBookRequest();
    }

    @Override
    public void onChapterChanged(Response_1009_PandaChapterInfoForBinary chapter, int index, int count) {
        activity.chapterNameView.setText(chapter.chapterName);
        // The two flags are true at the first and at the last chapter. With count 1, index 0 sets
        // both.
        activity.setSkipButtonsDimmed(index == 0, index == count - 1);
        // audioLength comes from the chapter data. It is replaced by the MediaPlayer's duration at
        // the next progress tick.
        onProgress(0, chapter.audioLength);
    }

    @Override
    public void onStateChanged(RealVoiceActivity.PlayState state) {
        activity.setPlayState(state);
    }

    @Override
    public void onProgress(int second, int totalSeconds) {
        // While the user drags the bar, it shows where the drag is.
        if (!activity.voiceSeekBar.isPressed()) {
            activity.voiceSeekBar.setMax(totalSeconds);
            activity.voiceSeekBar.setProgress(second);
            activity.currentPositionView.setText(activity.getTimeStringFromSecond(second));
        }
        // The total is set even while the bar is pressed, because a drag does not change the
        // chapter's length.
        activity.totalPositionView.setText(activity.getTimeStringFromSecond(totalSeconds));
    }

    @Override
    public void onSleepTimer(int secondsLeft) {
        // 0 shows the plain clock label instead of a time.
        activity.clockTextView.setText(secondsLeft > 0 ? activity.getTimeStringFromSecond(secondsLeft)
                : activity.getString(R.string.voice_clock));
    }

    @Override
    public void onNeedBuy(Response_1009_PandaChapterInfoForBinary chapter) {
        // The chapter's index is passed to buyBatch as text.
        activity.buyBatch(String.valueOf(chapter.index));
    }

    @Override
    public void onLoadFailed() {
        ToastUtil.show(activity.getString(R.string.voice_load_failed));
    }
}
