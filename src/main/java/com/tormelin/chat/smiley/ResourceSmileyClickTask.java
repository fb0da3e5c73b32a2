/*
 * A Runnable that passes the bundled smiley to Smileyhelper.recordUse, which reorders the shared
 * list and saves it on the running thread.
 */
package com.tormelin.chat.smiley;

/**
 * After a bundled smiley was inserted: puts it first among the smileys and keeps the order.
 */
class ResourceSmileyClickTask implements Runnable {
    final SmileyItemClickListener owner;
    private final SmileyItem smiley;

    ResourceSmileyClickTask(SmileyItemClickListener owner, SmileyItem smiley) {
        this.owner = owner;
        this.smiley = smiley;
    }

    @Override
    public void run() {
        Smileyhelper.getInstance().recordUse(smiley);
    }
}
