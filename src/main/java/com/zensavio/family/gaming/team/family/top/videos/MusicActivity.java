/*
 * Pairs two string arrays by position: row i shows playlist_names[i] and a tap on it sends
 * playlist_ids[i]. Both arrays must list the playlists in the same order.
 */
package com.zensavio.family.gaming.team.family.top.videos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: lists the app's playlists, and a tap opens MainScreen with that playlist's id
 * in the "key" extra.
 */
public class MusicActivity extends AppCompatActivity {
    /**
     * Package-private so that AppTest can reach the list and click its rows.
     */
    ListView listview;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so the anonymous listener can read it; the array is fetched once here, not on each
        // tap.
        final String[] ids = getResources().getStringArray(R.array.playlist_ids);
        this.listview = new ListView(this);
        this.listview.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.playlist_names)));
        this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped row's adapter position, so it indexes ids directly. If names is
                // longer than ids, a tap on a row past the last id throws
                // ArrayIndexOutOfBoundsException.
                MusicActivity.this.startActivity(new Intent(MusicActivity.this, MainScreen.class).putExtra("key", ids[i]));
            }
        });
        setContentView(this.listview);
    }
}
