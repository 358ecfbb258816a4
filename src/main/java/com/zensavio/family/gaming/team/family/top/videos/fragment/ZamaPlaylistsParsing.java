package com.zensavio.family.gaming.team.family.top.videos.fragment;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches a YouTube Data API answer. The system property "youtube.api", when set, replaces the
 * API's address, https://www.googleapis.com, in every request.
 */
public class ZamaPlaylistsParsing {

    /** Returns the answer to a GET of url, or null when the request or the parse fails. */
    public JSONObject getJsonFromYoutube(String url) {
        url = url.replace("https://www.googleapis.com", System.getProperty("youtube.api", "https://www.googleapis.com"));
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
