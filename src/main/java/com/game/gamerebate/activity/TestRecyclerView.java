/*
 * Declares an empty Activity subclass with no layout or behaviour.
 */
package com.game.gamerebate.activity;

import android.app.Activity;

public class TestRecyclerView extends Activity {

}
