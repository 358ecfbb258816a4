/*
 * Splash screen that asks ZamaAd to prepare an ad, makes sure the local funtube database has its
 * favorit table, then opens MusicActivity after about a second and finishes. The delay is split in
 * two: a background thread sleeps before starting SecondWait, whose onPostExecute starts a second
 * thread that sleeps again and then launches MusicActivity.
 */
package com.zensavio.family.gaming.team.family.top.videos;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.zensavio.family.gaming.team.family.top.videos.fragment.ZamaAd;

public class SplashActivity extends AppCompatActivity {
    SQLiteDatabase db_connect;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        new ZamaAd(this).PrepareAd();
        make_db();
        open_home_later();
    }

    public void open_home_later() {
        new Thread() {
            public void run() {
                try {
                    // Runs for i from 1 to 29, so 29 sleeps of 10 ms, about 290 ms.
                    for (int i = 1; i < 30; i++) {
                        sleep(10);
                    }
                    new SecondWait().execute();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Does no background work; it is used only so that onPostExecute starts the second wait.
     */
    class SecondWait extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            return null;
        }

        protected void onPostExecute(String s) {
            new Thread() {
                public void run() {
                    try {
                        // Runs for i from 30 to 99, so 70 sleeps of 10 ms, about 700 ms, bringing
                        // the whole wait to about 990 ms.
                        for (int i = 30; i < 100; i++) {
                            sleep(10);
                        }
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this, MusicActivity.class));
                        // Finishing after the start removes the splash from the back stack, so
                        // Back from MusicActivity does not return here.
                        SplashActivity.this.finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            super.onPostExecute(s);
        }
    }

    public void make_db() {
        // "if not exists" makes this safe to run on every launch, and the
        // connection is closed right away.
        this.db_connect = openOrCreateDatabase("funtube", MODE_PRIVATE, null);
        this.db_connect.execSQL("create table if not exists favorit(title varchar,link varchar)");
        this.db_connect.close();
    }
}
