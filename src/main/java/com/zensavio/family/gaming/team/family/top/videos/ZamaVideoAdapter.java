/*
 * Lists GetVideos rows, each with its title and a YouTube thumbnail, and filters them by a
 * case-insensitive substring of the title. Every row count, item and view reads from shownVideos.
 * CustomFilter runs over allVideos and hands its result to publishResults, which replaces
 * shownVideos and redraws.
 */
package com.zensavio.family.gaming.team.family.top.videos;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavio.family.gaming.team.family.top.videos.fragment.GetVideos;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * shownVideos is the list shown and allVideos is the full list that searches run over. Both start
 * as the same object as the activity's videos, so appended pages appear until a filter result
 * replaces shownVideos.
 */
public class ZamaVideoAdapter extends BaseAdapter implements Filterable {
    Activity context;
    CustomFilter filter;
    private List<String> filteredData = null;
    private List<String> filteredlink = null;
    boolean search;
    List<GetVideos> shownVideos;
    List<GetVideos> allVideos;
    private List<String> vid;
    private List<String> title;

    private class ViewHolder {
        ImageView img_pic;
        TextView tv_title;
    }

    /**
     * The videos reference is stored as it is, not copied, so changes the caller makes to that
     * list show up here.
     */
    public ZamaVideoAdapter(FragmentActivity context, List<String> vid, List<String> title, List<GetVideos> videos, boolean mysearch) {
        this.context = context;
        this.vid = vid;
        this.title = title;
        this.filteredData = title;
        this.filteredlink = vid;
        this.search = mysearch;
        this.shownVideos = videos;
        this.allVideos = videos;
    }

    public int getCount() {
        return this.shownVideos.size();
    }

    public Object getItem(int position) {
        return this.shownVideos.get(position);
    }

    public GetVideos getItemAtPosition(int position) {
        return this.shownVideos.get(position);
    }

    public long getItemId(int position) {
        // indexOf returns the first equal entry, so the id equals position unless an equal entry
        // appears earlier in the list.
        return this.shownVideos.indexOf(getItem(position));
    }

    public Filter getFilter() {
        // Created on first use and then reused for every query.
        if (this.filter == null) {
            this.filter = new CustomFilter();
        }
        return this.filter;
    }

    class CustomFilter extends Filter {
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // An empty constraint puts allVideos itself back as the result, so shownVideos again
            // shares the caller's list and later pages show up.
            if (constraint == null || constraint.length() <= 0) {
                filterResults.count = ZamaVideoAdapter.this.allVideos.size();
                filterResults.values = ZamaVideoAdapter.this.allVideos;
            } else {
                // For example, the query cat matches a title such as Funny CATS, because both
                // sides are lowercased before contains is checked.
                String findword = constraint.toString().toLowerCase();
                ArrayList<GetVideos> matches = new ArrayList<>();
                for (int i = 0; i < ZamaVideoAdapter.this.allVideos.size(); i++) {
                    if (ZamaVideoAdapter.this.allVideos.get(i).getTitle().toLowerCase().contains(findword)) {
                        // Matches are copied into new objects held in a separate list. Pages
                        // appended to allVideos later appear in the results only after filtering
                        // again.
                        matches.add(new GetVideos(ZamaVideoAdapter.this.allVideos.get(i).getTitle(), ZamaVideoAdapter.this.allVideos.get(i).getVid()));
                    }
                }
                filterResults.count = matches.size();
                filterResults.values = matches;
            }
            return filterResults;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the UI thread, so swapping shownVideos here is safe for the
            // ListView.
            ZamaVideoAdapter.this.shownVideos = (List) results.values;
            ZamaVideoAdapter.this.notifyDataSetChanged();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = this.context.getLayoutInflater();
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with no parent; the holder keeps its two views so recycled rows
            // skip findViewById.
            convertView = inflater.inflate(R.layout.customlist, null);
            holder = new ViewHolder();
            holder.tv_title = convertView.findViewById(R.id.title);
            holder.img_pic = convertView.findViewById(R.id.pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(this.shownVideos.get(position).getTitle());
        Picasso.with(this.context).load("http://img.youtube.com/vi/" + this.shownVideos.get(position).getVid() + "/mqdefault.jpg").into(holder.img_pic);
        return convertView;
    }
}
