/*
 * A Runnable that hands the smiley to Smileyhelper.recordUse, which moves it first and rewrites
 * smileys.dat on whatever thread runs this.
 */
package com.tormelin.chat.smiley;

/**
 * After a smiley of the downloaded pack was inserted: puts it first among the smileys and keeps the order.
 */
class FileSmileyClickTask implements Runnable {
    final SmileyItemClickListener owner;
    private final SmileyItem smiley;

    FileSmileyClickTask(SmileyItemClickListener owner, SmileyItem smiley) {
        this.owner = owner;
        this.smiley = smiley;
    }

    @Override
    public void run() {
        Smileyhelper.getInstance().recordUse(smiley);
    }
}
