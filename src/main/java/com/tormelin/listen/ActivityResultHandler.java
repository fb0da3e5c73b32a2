/*
 * Receives a forwarded activity result with the same three arguments as Activity.onActivityResult.
 */
package com.tormelin.listen;

import android.content.Intent;

/**
 * Takes the result of a screen that listening started (an engine's settings or install screen).
 */
public interface ActivityResultHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
