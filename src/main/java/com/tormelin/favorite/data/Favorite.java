package com.tormelin.favorite.data;

/**
 * A book on the shelf, as ApplicationInit keeps the current one and the list.
 */
public class Favorite {
}
