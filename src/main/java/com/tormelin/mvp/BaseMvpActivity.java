/*
 * Keeps one presenter for the screen's whole life: onCreate gets it from the subclass's
 * createPresenter, and onDestroy detaches it and clears the field before the base class tears
 * down.
 */
package com.tormelin.mvp;

import android.os.Bundle;

import com.tormelin.BaseActivity;

/**
 * A screen whose logic stands in a presenter: made on create, let go on destroy.
 */
public abstract class BaseMvpActivity extends BaseActivity {

    private MvpPresenter presenter;

    protected abstract MvpPresenter createPresenter();

    /** The screen's presenter; null once the screen is destroyed. */
    protected MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so code running inside the base class's onCreate already
        // finds the presenter.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Null when createPresenter gave none.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        super.onDestroy();
    }
}
