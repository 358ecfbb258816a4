/*
 * Shows a YouTube playlist, passed in the "key" extra, as a searchable list that grows as the user
 * scrolls, and opens a tapped video in ZamaPlayer. onCreate builds the playlistItems URL, then
 * PrimaryDialogue either starts VideosFromPlaylist or shows a retry dialog when offline.
 * VideosFromPlaylist fills videos, vid and title from the first page, shuffles videos and stores
 * nextPageToken; ShowVideosList then binds a ZamaVideoAdapter to that same videos list. Scrolling
 * to the end starts ScrollVideos, which uses the token to append the next page to videos and
 * redraw, while loadingNext keeps one page request in flight at a time.
 */
package com.zensavio.family.gaming.team.family.top.videos;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zensavio.family.gaming.team.family.top.videos.fragment.GetVideos;
import com.zensavio.family.gaming.team.family.top.videos.fragment.NetworkChecker;
import com.zensavio.family.gaming.team.family.top.videos.fragment.ZamaAd;
import com.zensavio.family.gaming.team.family.top.videos.fragment.ZamaPlayer;
import com.zensavio.family.gaming.team.family.top.videos.fragment.ZamaPlaylistsParsing;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainScreen extends AppCompatActivity implements AbsListView.OnScrollListener {
    Toolbar toolbar, main_toolbar, favourite;
    Toolbar catone, cattwo, catthree, catfour, catfive, catsix;
    ListView listview;
    GridView listview1;
    /**
     * vid and title keep the first page's ids and titles in API order, while videos holds the same
     * entries as GetVideos, gets shuffled, and is the list the adapter draws rows from and later
     * pages are appended to.
     */
    List<String> vid, title, next_vid, next_title;
    ZamaVideoAdapter adapter;
    JSONObject firstPage;
    String id;
    String url;
    private ZamaPlaylistsParsing parserVideo;
    String packageName;
    GetVideos video;
    InterstitialAd ad;
    ZamaAd adManager;
    PlayerPref playerPref;

    public ProgressBar nextBar;
    LinearLayout layout;
    AdView adViewBanner;

    NetworkChecker networkChecker = new NetworkChecker(MainScreen.this);
    /**
     * Null before the first page arrives and after the last page; otherwise it is appended as
     * pageToken to url to request the following page.
     */
    String nextPageToken;
    /**
     * Set true when the list's scroll listener starts a ScrollVideos and reset in that task's
     * onPostExecute.
     */
    boolean loadingNext;
    /**
     * Filled on the background thread by ScrollVideos and emptied after its contents are moved
     * into videos on the UI thread.
     */
    ArrayList<GetVideos> nextVideos = new ArrayList<>();
    ArrayList<GetVideos> videos = new ArrayList<>();
    NavigationView navigationView = null;
    DrawerLayout drawer;
    int menu_id;
    JSONArray items;
    String apiKey = "YOUR_API_KEY";

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        playerPref = new PlayerPref(this);
        // Until the Rate flag has been stored as true, every launch writes 5 as the file index.
        if (!playerPref.isRateus()) {
            playerPref.setFileIndex(5);
        }
        packageName = getPackageName();
        adManager = new ZamaAd(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        adViewBanner = findViewById(R.id.adViewBanner);
        adViewBanner.loadAd(new AdRequest.Builder().build());
        id = getIntent().getStringExtra("key");
        // maxResults=20 makes each page at most 20 items; ScrollVideos reuses this exact string
        // and only adds a pageToken parameter.
        this.url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&maxResults=20&playlistId=" + id + "&key=" + this.apiKey;
        this.nextBar = findViewById(R.id.nextProgress);
        this.layout = findViewById(R.id.linlaHeaderProgress);
        this.listview = findViewById(R.id.listview);
        this.listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The firstVisibleItem > 0 guard stops a short first page that fits on screen
                // (first 0, visible == total) from immediately requesting the next page. One page
                // loads at a time, and none once the last page is in.
                if (!loadingNext && nextPageToken != null && firstVisibleItem > 0 && view.getId() == R.id.listview && firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadingNext = true;
                    new ScrollVideos().execute();
                }
            }

            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
        });
        // Runs last because the loading task it may start uses url, layout and listview, which are
        // set above.
        PrimaryDialogue();
    }

    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search rebuilds the adapter over the full videos list, which
                // drops any filtered result.
                MainScreen.this.ShowVideosList();
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                // An empty query is not passed to the filter, so clearing the text keeps the last
                // filtered rows until the search is collapsed. Before the first page there is
                // nothing to filter.
                if (!newText.isEmpty() && MainScreen.this.adapter != null) {
                    MainScreen.this.adapter.getFilter().filter(newText);
                }
                // Returning false leaves the default SearchView handling in place.
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the first page; parserVideo must be set before execute, which PrimaryDialogue and
     * OnError both do.
     */
    class VideosFromPlaylist extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            MainScreen.this.layout.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            int i = 0;
            // When no JSON comes back, parsing is skipped and on a first load vid and title stay
            // null, so onPostExecute shows the error dialog.
            MainScreen.this.firstPage = MainScreen.this.parserVideo.getJsonFromYoutube(MainScreen.this.url);
            try {
                if (MainScreen.this.firstPage != null) {
                    if (MainScreen.this.firstPage.has("nextPageToken")) {
                        MainScreen.this.nextPageToken = MainScreen.this.firstPage.getString("nextPageToken");
                    }
                    MainScreen.this.items = new JSONArray(MainScreen.this.firstPage.getString("items"));
                }
                // With an empty items array getJSONObject(0) throws, the catch logs it, and the
                // lists are never created, which again leads to the error dialog.
                if (!(MainScreen.this.firstPage == null || MainScreen.this.items.getJSONObject(0).getJSONObject("snippet").getString("title") == null)) {
                    MainScreen.this.title = new ArrayList(MainScreen.this.items.length());
                    MainScreen.this.vid = new ArrayList(MainScreen.this.items.length());
                    while (i < MainScreen.this.items.length()) {
                        JSONObject obj = MainScreen.this.items.getJSONObject(i);
                        // Removes each occurrence of the literal text ['] from the title.
                        String videoTitle = obj.getJSONObject("snippet").getString("title").replaceAll("\\['\\]", "");
                        MainScreen.this.title.add(videoTitle);
                        String videoID = obj.getJSONObject("snippet").getJSONObject("resourceId").getString("videoId");
                        MainScreen.this.vid.add(videoID);
                        MainScreen.this.video = new GetVideos(videoTitle, videoID);
                        MainScreen.this.videos.add(MainScreen.this.video);
                        i++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String s) {
            // If an exception stops the loop partway, the lists already exist, so the rows parsed
            // so far are shown rather than the error dialog.
            if (MainScreen.this.vid == null || MainScreen.this.videos == null || MainScreen.this.title == null) {
                MainScreen.this.OnError();
            } else {
                // Only this first page is shuffled; later pages are appended after it in the order
                // the API returns them.
                Collections.shuffle(MainScreen.this.videos);
                MainScreen.this.ShowVideosList();
            }
            MainScreen.this.layout.setVisibility(View.GONE);
            super.onPostExecute(s);
        }
    }

    public void ShowVideosList() {
        // The adapter is given the videos list itself, so rows appended by ScrollVideos appear
        // after notifyDataSetChanged without building a new adapter.
        this.adapter = new ZamaVideoAdapter(MainScreen.this, this.vid, this.title, this.videos, false);
        this.listview.setAdapter(this.adapter);
        this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (MainScreen.this.networkChecker.isNetworkAvailable()) {
                    MainScreen.this.ad = MainScreen.this.adManager.getAd();
                    // Position i indexes the adapter's shown list, so while a search is active it
                    // picks from the filtered rows.
                    GetVideos getVideos = MainScreen.this.adapter.getItemAtPosition(i);
                    final Intent intent = new Intent(MainScreen.this, ZamaPlayer.class);
                    intent.putExtra("vid", getVideos.getVid().toString());
                    intent.putExtra("title", getVideos.getTitle().toString());
                    // With an interstitial ready, the ad is shown and the player opens from
                    // onAdClosed below; otherwise the player opens at once.
                    if (MainScreen.this.ad.isLoaded()) {
                        MainScreen.this.ad.show();
                        MainScreen.this.adManager.PrepareAd();
                    } else {
                        MainScreen.this.startActivity(intent);
                    }
                    // The close listener is set on every tap in both branches, and it starts the
                    // player for this tap's intent.
                    MainScreen.this.ad.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            MainScreen.this.startActivity(intent);
                        }
                    });
                    return;
                }
                Toast.makeText(MainScreen.this, "Check your internet connection & try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Same end-of-list test as the listener on listview, but without its loading, last-page
        // and first-item guards.
        if (view.getId() == R.id.listview && firstVisibleItem + visibleItemCount == totalItemCount) {
            new ScrollVideos().execute();
        }
    }

    /**
     * Fetches the next page. Parsed items are held in nextVideos and added to videos only in
     * onPostExecute, so the list behind the adapter changes on the UI thread.
     */
    class ScrollVideos extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            MainScreen.this.nextBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            if (MainScreen.this.nextPageToken != null) {
                // For a token ABC the request is url followed by &pageToken=ABC.
                String nextPage = "&pageToken=" + MainScreen.this.nextPageToken;
                JSONObject json = MainScreen.this.parserVideo.getJsonFromYoutube(MainScreen.this.url + nextPage);
                // A failed request keeps the token, so a later scroll asks for the same page again.
                if (json == null) {
                    return null;
                }
                try {
                    JSONArray nextItems = new JSONArray(json.getString("items"));
                    // As on the first page, an empty items array throws at getJSONObject(0) and
                    // the catch skips the rest, including the token update.
                    if (!(json == null || nextItems.getJSONObject(0).getJSONObject("snippet").getString("title") == null)) {
                        MainScreen.this.next_title = new ArrayList(nextItems.length());
                        MainScreen.this.next_vid = new ArrayList(nextItems.length());
                        for (int i = 0; i < nextItems.length(); i++) {
                            JSONObject obj = nextItems.getJSONObject(i);
                            // Every apostrophe is removed from next-page titles.
                            String videoTitle = obj.getJSONObject("snippet").getString("title").replaceAll("'", "");
                            MainScreen.this.next_title.add(videoTitle);
                            String videoID = obj.getJSONObject("snippet").getJSONObject("resourceId").getString("videoId");
                            MainScreen.this.next_vid.add(videoID);
                            MainScreen.this.video = new GetVideos(videoTitle, videoID);
                            MainScreen.this.nextVideos.add(MainScreen.this.video);
                        }
                    }
                    if (json.has("nextPageToken")) {
                        MainScreen.this.nextPageToken = json.getString("nextPageToken");
                    } else {
                        // A null token stops the list listener from requesting any more pages.
                        MainScreen.this.nextPageToken = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(String s) {
            // Appending here, on the UI thread, changes the list the adapter shares before it is
            // told to redraw.
            MainScreen.this.videos.addAll(MainScreen.this.nextVideos);
            MainScreen.this.adapter.notifyDataSetChanged();
            MainScreen.this.nextBar.setVisibility(View.INVISIBLE);
            MainScreen.this.nextVideos.clear();
            // Reset on success and failure alike, so a failed page can be retried by scrolling to
            // the end again.
            MainScreen.this.loadingNext = false;
            cancel(true);
            super.onPostExecute(s);
        }
    }

    public boolean isNetwork() {
        // No active network counts as offline.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * When online, a fresh parser is created and the first page is loaded; when offline, a dialog
     * that cannot be dismissed by tapping outside or Back offers Try Again or Exit.
     */
    public void PrimaryDialogue() {
        if (isNetwork()) {
            this.parserVideo = new ZamaPlaylistsParsing();
            new VideosFromPlaylist().execute();
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_dialog);
        dialog.setCancelable(false);
        Button btnTryAgain = dialog.findViewById(R.id.tryagain);
        Button btnExit = dialog.findViewById(R.id.exit);
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                MainScreen.this.RequestAd();
                // Calling itself again re-checks the network, so the dialog keeps coming back
                // until a connection exists or the user exits.
                MainScreen.this.PrimaryDialogue();
            }
        });
        btnExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                MainScreen.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Uses the same dialog layout, but Try Again restarts the load without checking the network;
     * another failure comes back here through onPostExecute.
     */
    public void OnError() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_dialog);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.tryagain).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                MainScreen.this.RequestAd();
                MainScreen.this.parserVideo = new ZamaPlaylistsParsing();
                new VideosFromPlaylist().execute();
            }
        });
        dialog.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                MainScreen.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Asks ZamaAd to prepare an interstitial and reloads the banner before a retry.
     */
    public void RequestAd() {
        this.adManager.PrepareAd();
        this.adViewBanner.loadAd(new AdRequest.Builder().build());
    }
}
