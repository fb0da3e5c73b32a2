package com.tormelin.zone.adapter.creator;

/**
 * A hero of a book's page on a row of its own (HERO_MORE_INFO).
 */
public class HeroMoreInfoCreator extends HeroCreator {
}
