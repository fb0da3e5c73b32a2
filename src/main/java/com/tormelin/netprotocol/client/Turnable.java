/*
 * One method, turn(), rebuilds an item's display fields from its protocol fields.
 */
package com.tormelin.netprotocol.client;

/**
 * A client item that builds its display text from the protocol fields it holds.
 */
public interface Turnable {
    void turn();
}
