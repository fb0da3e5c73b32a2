package com.tormelin.mvp;

/**
 * The logic behind a screen (the view); the screen lets it go when it closes.
 */
public interface MvpPresenter {

    /** The screen is closing: no more is told to it. */
    void detach();
}
