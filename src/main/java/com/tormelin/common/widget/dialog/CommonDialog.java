/*
 * Wraps the platform AlertDialog.Builder: each setter passes straight through and returns the
 * Builder for chaining, and create builds the AlertDialog and then applies the cancelable flag
 * kept since the constructor. show is create followed by showing, and it hands back the dialog so
 * the caller can dismiss it.
 */
package com.tormelin.common.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's common dialog: a title, a message, a custom view or a single-choice list, and up to
 * two buttons, built with its Builder.
 */
public class CommonDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;
        private final boolean cancelable;

        /**
         * Default theme, and a back press may cancel the dialog.
         */
        public Builder(Context context) {
            this(context, 0, true);
        }

        /** A dialog in the given theme (0 for the default) that a back press may cancel or not. */
        public Builder(Context context, int themeResId, boolean cancelable) {
            // A theme of 0 takes the one-argument constructor, so the context's default dialog
            // theme is used.
            this.builder = themeResId == 0 ? new AlertDialog.Builder(context)
                    : new AlertDialog.Builder(context, themeResId);
            this.cancelable = cancelable;
        }

        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public Builder setView(View view) {
            builder.setView(view);
            return this;
        }

        public Builder setSingleChoiceItems(int itemsId, int checkedItem,
                DialogInterface.OnClickListener listener) {
            // A checkedItem of -1 leaves no item checked; a pick calls the listener with the
            // item's index and leaves the dialog open.
            builder.setSingleChoiceItems(itemsId, checkedItem, listener);
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /** A confirm button, with the platform's "OK" text. */
        public Builder setConfirmListener(DialogInterface.OnClickListener listener) {
            // This fills the positive button slot, so it and setPositiveButton replace each other
            // and the later call wins.
            builder.setPositiveButton(android.R.string.ok, listener);
            return this;
        }

        public Dialog create() {
            AlertDialog dialog = builder.create();
            // With false, the back key no longer dismisses the dialog; its buttons still do.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public Dialog show() {
            Dialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
