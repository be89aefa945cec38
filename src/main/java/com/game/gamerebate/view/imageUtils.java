/*
 * Declares an empty class that has no members and no behaviour.
 */
package com.game.gamerebate.view;

public class imageUtils {
}
