/*
 * Runs the shared launch path and checks that it ends on MainActivity, with a game from the
 * backend in the home list and the home header shown.
 */
package com.game.gamerebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.game.gamerebate.activity.MainActivity;
import com.game.gamerebate.entity.GameInfo;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensHomeFilledFromBackend() throws Exception {
        Activity main = Start.launch();
        assertEquals(MainActivity.class, main.getClass());
        ListView list = main.findViewById(R.id.list_remen);
        // Header rows come first in a ListView, so the first data row sits at the header count.
        GameInfo first = (GameInfo) list.getItemAtPosition(list.getHeaderViewsCount());
        assertTrue(first.getGame_name().length() > 0);
        assertTrue(main.findViewById(R.id.head_home_page).isShown());
    }
}
