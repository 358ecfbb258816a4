/*
 * Runs each screen under Robolectric and checks what it leaves behind: the splash's database and
 * next screen, the home list's tap, the player's views, and the PlayerPref values. It also checks
 * that these values come back through a new instance and that MainScreen changes them at start.
 * Waits for work done off the main thread go through Phone.runUntil and Phone.nextStarted, which
 * idle the main looper between checks.
 */
package com.zensavio.family.gaming.team.family.top.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensavio.family.gaming.team.family.top.videos.fragment.ZamaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash, the home screen, the player and the settings. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void splashMakesTheTableThenOpensHomeAndFinishes() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Flags 0 opens read-write without creating the file, so this fails unless the splash has
        // already made the database.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(splash.getDatabasePath("funtube").getPath(), null, 0);
        // The query fails if the favorit table or either column is missing; a count of 0 means the
        // table starts empty.
        try (Cursor table = db.rawQuery("select title, link from favorit", null)) {
            assertEquals(0, table.getCount());
        }
        db.close();
        // nextStarted waits up to about three seconds, because the splash may start the next
        // screen after setup has returned.
        Intent next = Phone.nextStarted(splash);
        assertEquals(MusicActivity.class.getName(), next.getComponent().getClassName());
        // finish() follows startActivity on the splash's own thread.
        assertTrue(Phone.runUntil(splash::isFinishing, 100));
    }

    @Test
    public void tapOnAPlaylistOpensItsVideos() {
        MusicActivity home = Robolectric.buildActivity(MusicActivity.class).setup().get();
        ListView list = home.listview;
        // Clicks position 1, the second row, so the playlist_ids resource needs at least two
        // entries.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(home.getResources().getStringArray(R.array.playlist_ids)[1], next.getStringExtra("key"));
    }

    @Test
    public void playerShowsTheTitleAndLoadsTheVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZamaPlayer.class)
                .putExtra("vid", "famgame0003").putExtra("title", "Grandma's First Fortnite Win");
        ZamaPlayer player = Robolectric.buildActivity(ZamaPlayer.class, intent).setup().get();
        // android.R.id.content holds the view given to setContentView, so child 0 is ZamaPlayer's
        // LinearLayout, with the title first and the WebView second.
        ViewGroup screen = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Grandma's First Fortnite Win", ((TextView) screen.getChildAt(0)).getText().toString());
        WebView web = (WebView) screen.getChildAt(1);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.youtube.com/embed/famgame0003"));
    }

    @Test
    public void settingsAreKeptAcrossInstances() {
        Context app = RuntimeEnvironment.getApplication();
        new PlayerPref(app);
        PlayerPref.setFileIndex(3);
        PlayerPref.Rated(true);
        PlayerPref.wantRate(true);
        PlayerPref.download(true);
        // The setters and getters are static, so building a second instance before reading means
        // the values must survive a fresh load from storage.
        new PlayerPref(app);
        assertEquals(3, PlayerPref.getFileIndex());
        assertTrue(PlayerPref.isRateus() && PlayerPref.iswantRateus() && PlayerPref.isdownload());

        // MainScreen forces the file index to 5 until the app is rated; offline, so no request.
        MainScreenTest.online(false);
        Robolectric.buildActivity(MainScreen.class).setup();
        assertEquals(3, PlayerPref.getFileIndex());
        // Only this flag changes between the two starts, so the index moving from 3 to 5 depends
        // on it.
        PlayerPref.Rated(false);
        Robolectric.buildActivity(MainScreen.class).setup();
        assertEquals(5, PlayerPref.getFileIndex());
    }
}
