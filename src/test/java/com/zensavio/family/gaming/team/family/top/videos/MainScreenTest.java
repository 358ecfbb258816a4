/*
 * Drives MainScreen against a local HTTP server, YouTubeStandIn, whose test playlist holds 45
 * videos. The tests cover the first page, paging on scroll, search, taps online and offline, and
 * the dialogs shown when offline or when a load fails. Requests reach the server by two routes set
 * once per class: the youtube.api property, which ZamaPlaylistsParsing puts in place of the API
 * address, and the JVM's http proxy properties, which send other plain-http requests to the same
 * port. Loading happens off the main thread, so every wait polls with Phone.runUntil; the counts
 * 20, 40 and 45 are pages of 20 over 45 videos.
 */
package com.zensavio.family.gaming.team.family.top.videos;

import static com.zensavio.family.gaming.team.family.top.videos.Phone.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensavio.family.gaming.team.family.top.videos.fragment.ZamaPlayer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import youtube.YouTubeStandIn;

/** A playlist's screen, against the YouTube stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Must match the first column of lines in playlists.txt, which is how the server groups videos
     * into playlists.
     */
    static final String PLAYLIST = "PLfamilygamingtopvideos";
    static YouTubeStandIn youtube;
    /**
     * Kept so that tests which point youtube.api elsewhere can put it back.
     */
    static String api;

    @BeforeClass
    public static void startYouTube() throws Exception {
        youtube = new YouTubeStandIn();
        api = "http://127.0.0.1:" + youtube.port();
        // Set before any screen starts, because ZamaPlaylistsParsing reads the property on every
        // request.
        System.setProperty("youtube.api", api);
        // Routes this JVM's plain-http URL connections through the server's port; the server looks
        // only at the path of such requests.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(youtube.port()));
    }

    @AfterClass
    public static void stopYouTube() {
        youtube.stop();
    }

    /**
     * Takes the activity through create, start and resume, with the id in "key" as MusicActivity
     * sends it; it does not wait for loading.
     */
    static MainScreen start(String playlist) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainScreen.class).putExtra("key", playlist);
        return Robolectric.buildActivity(MainScreen.class, intent).setup().get();
    }

    /** Starts the screen and waits until its list of videos has count rows. */
    static MainScreen open(int count) throws Exception {
        MainScreen screen = start(PLAYLIST);
        // The adapter stays null until the first page arrives, so it is checked before its count.
        assertTrue(runUntil(() -> screen.adapter != null && screen.adapter.getCount() == count, 500));
        assertEquals(View.GONE, screen.layout.getVisibility());
        return screen;
    }

    /**
     * NetworkChecker reads this active network from ConnectivityManager: a connected Wi-Fi
     * network, or null, which makes isNetworkAvailable false.
     */
    static void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Types query in the toolbar's search and waits until count rows are left. */
    static MenuItem search(MainScreen screen, String query, int count) throws Exception {
        MenuItem item = screen.toolbar.getMenu().findItem(R.id.action_search);
        // The SearchView is the item's action view, so the item is expanded before the query is
        // set. Passing false means no submit, so any filtering comes from text-change handling.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        assertTrue(runUntil(() -> screen.adapter.getCount() == count, 500));
        return item;
    }

    /** Selects position and lays the list out at once, so its scroll callbacks run before the main thread goes on. */
    static void scrollTo(ListView list, int position) {
        list.setSelection(position);
        // Exact specs of the list's current size keep its bounds the same through the layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    static List<String> ids(MainScreen screen) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < screen.adapter.getCount(); i++) {
            ids.add(screen.adapter.getItemAtPosition(i).getVid());
        }
        return ids;
    }

    /** The ids of the stand-in playlist's videos from position from to position to, counted from 1. */
    static Set<String> videos(int from, int to) {
        Set<String> ids = new HashSet<>();
        for (int i = from; i <= to; i++) {
            // %04d pads to four digits: i = 3 gives famgame0003 and i = 45 gives famgame0045.
            ids.add(String.format("famgame%04d", i));
        }
        return ids;
    }

    @Test
    public void firstPageShowsTwentyVideos() throws Exception {
        MainScreen screen = open(20);
        // Compared as sets, because only which videos make up the page is checked, not their
        // order.
        assertEquals(videos(1, 20), new HashSet<>(ids(screen)));
        View row = screen.adapter.getView(0, null, screen.listview);
        assertEquals(screen.adapter.getItemAtPosition(0).getTitle(), ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The thumbnail arrives after the title is set, so the test waits for the ImageView to get
        // a drawable.
        assertTrue(runUntil(() -> ((ImageView) row.findViewById(R.id.pic)).getDrawable() != null, 500));
    }

    @Test
    public void scrollingToTheEndAppendsOnePageAtATimeUntilTheLast() throws Exception {
        MainScreen screen = open(20);
        // Scroll callbacks keep coming while the list sits at its end; only the next page is fetched.
        scrollTo(screen.listview, 19);
        // The bar is expected as soon as the end is reached, before the next page arrives.
        assertEquals(View.VISIBLE, screen.nextBar.getVisibility());
        // Scrolling away and back raises more scroll callbacks at the end, yet the count must
        // reach 40, not 60.
        screen.listview.scrollListBy(-5);
        screen.listview.scrollListBy(5);
        assertTrue(runUntil(() -> screen.adapter.getCount() == 40, 500));
        // runUntil returns false when the count is still 40 after about 30 rounds, showing that no
        // extra page came.
        assertFalse(runUntil(() -> screen.adapter.getCount() != 40, 30));

        // The last page's request fails: the list keeps its rows and gets the page once it can.
        System.setProperty("youtube.api", "http://127.0.0.1:1");
        try {
            scrollTo(screen.listview, 39);
            assertEquals(View.VISIBLE, screen.nextBar.getVisibility());
            assertFalse(runUntil(() -> screen.adapter.getCount() != 40, 30));
        } finally {
            // Restored in finally so that a failed assertion doesn't leave later tests pointed at
            // port 1.
            System.setProperty("youtube.api", api);
        }
        // No scroll follows the restore, so reaching 45 shows that the screen asks for the page
        // again by itself.
        assertTrue(runUntil(() -> screen.adapter.getCount() == 45, 500));

        // Nothing more is fetched after the last page.
        screen.listview.setSelection(44);
        assertFalse(runUntil(() -> screen.adapter.getCount() != 45, 30));
        List<String> ids = ids(screen);
        // Each page is checked as its own set: pages must be appended in order, while order inside
        // a page doesn't matter.
        assertEquals(videos(1, 20), new HashSet<>(ids.subList(0, 20)));
        assertEquals(videos(21, 40), new HashSet<>(ids.subList(20, 40)));
        assertEquals(videos(41, 45), new HashSet<>(ids.subList(40, 45)));
    }

    @Test
    public void searchFiltersByTitleAndCollapsingRestores() throws Exception {
        // Typing before the first page has loaded filters nothing.
        online(false);
        // start doesn't wait and the device is offline, so no rows exist when the query is typed.
        // This screen is then left as it is.
        MenuItem early = start(PLAYLIST).toolbar.getMenu().findItem(R.id.action_search);
        early.expandActionView();
        ((SearchView) early.getActionView()).setQuery("MINECRAFT", false);
        online(true);

        MainScreen screen = open(20);
        // In the first page only videos 1 and 18 match MINECRAFT.
        MenuItem item = search(screen, "MINECRAFT", 2);
        assertEquals(new HashSet<>(Arrays.asList("famgame0001", "famgame0018")), new HashSet<>(ids(screen)));
        // Collapsing is expected to bring back all 20 rows at once, with no wait.
        item.collapseActionView();
        assertEquals(20, screen.adapter.getCount());
    }

    @Test
    public void tapOpensThePlayerOnlineAndWarnsOffline() throws Exception {
        MainScreen screen = open(20);
        // The query is lowercase and the match's title starts with Grandma, so matching ignores
        // case.
        search(screen, "grandma", 1);
        // The one row left, position 0, is clicked through the list's item-click listener without
        // a view.
        screen.listview.performItemClick(null, 0, 0);
        Intent player = Phone.nextStarted(screen);
        assertEquals(ZamaPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("famgame0003", player.getStringExtra("vid"));
        assertEquals("Grandma's First Fortnite Win", player.getStringExtra("title"));

        online(false);
        screen.listview.performItemClick(null, 0, 0);
        // nextStarted gives null after waiting about three seconds when no activity is started.
        assertNull(Phone.nextStarted(screen));
        assertEquals("Check your internet connection & try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineStartAsksToTryAgainOrExit() throws Exception {
        online(false);
        MainScreen screen = start(PLAYLIST);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so the back key can't dismiss it; its buttons are the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.tryagain).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Try again while still offline is expected to show a new dialog rather than keep the
        // first one.
        assertNotSame(dialog, again);
        online(true);
        again.findViewById(R.id.tryagain).performClick();
        assertTrue(runUntil(() -> screen.adapter != null && screen.adapter.getCount() == 20, 500));

        online(false);
        MainScreen exiting = start(PLAYLIST);
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(exiting.isFinishing());
    }

    @Test
    public void failedLoadOffersRetry() throws Exception {
        // The server answers 404 for an unknown playlist id, so the load fails with no adapter
        // made.
        MainScreen unknown = start("PLnosuchplaylist");
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null, 500));
        assertNull(unknown.adapter);
        Dialog first = ShadowDialog.getLatestDialog();

        // With nothing listening at the API's address the load fails too; "Try again" loads again.
        System.setProperty("youtube.api", "http://127.0.0.1:1");
        try {
            MainScreen screen = start(PLAYLIST);
            // The latest dialog is shared across screens here, so the wait is for one other than
            // the first.
            assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != first, 500));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Restored before the tap so that the retry reaches the server.
            System.setProperty("youtube.api", api);
            dialog.findViewById(R.id.tryagain).performClick();
            assertTrue(runUntil(() -> screen.adapter != null && screen.adapter.getCount() == 20, 500));
        } finally {
            System.setProperty("youtube.api", api);
        }
    }
}
