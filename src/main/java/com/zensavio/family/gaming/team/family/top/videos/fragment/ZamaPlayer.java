/*
 * Lays the screen out in code with no layout resource: the title TextView is child 0 and the
 * WebView is child 1, the order that AppTest reads them in.
 */
package com.zensavio.family.gaming.team.family.top.videos.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plays the video whose id arrives in the "vid" extra, on YouTube's embed page, under the title
 * from the "title" extra.
 */
public class ZamaPlayer extends AppCompatActivity {
    TextView title;
    WebView player;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        this.title = new TextView(this);
        this.title.setText(getIntent().getStringExtra("title"));
        this.title.setTextSize(18);
        this.player = new WebView(this);
        // The embed page's player runs on JavaScript, so without this the WebView shows no working
        // player.
        this.player.getSettings().setJavaScriptEnabled(true);
        this.player.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("vid") + "?autoplay=1");
        layout.addView(this.title);
        // A MATCH_PARENT height in a vertical LinearLayout gives the WebView the room left under
        // the title.
        layout.addView(this.player, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(layout);
    }
}
