/*
 * Adapter that turns a list of image file paths into rows, each inflated from gallary_list and
 * filled by Picasso loading the file into the row's image view. Inflated rows are reused through
 * convertView, and their child views are cached in a ViewHolder stored as the row's tag, so
 * findViewById runs once per new row.
 */
package com.lanlevio.cartoonphotoeditor.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanlevio.cartoonphotoeditor.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AdapterMyCreation extends BaseAdapter {

    View view;
    ArrayList<String> stringArrayList = new ArrayList<String>();
    private static LayoutInflater layoutInflater = null;
    SparseBooleanArray sparseBooleanArray;
    private Activity activity;
    private int imageSize;

    public AdapterMyCreation(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        // The caller's list is kept by reference, so getCount and getView see whatever that list
        // holds when they run.
        stringArrayList = images;
        layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sparseBooleanArray = new SparseBooleanArray(stringArrayList.size());
    }

    @Override
    public int getCount() {
        return stringArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the path, just as getItemId does.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        View row = convertView;
        int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
        // Only a fresh row is inflated and given a holder; a reused row already carries its holder
        // in its tag.
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.gallary_list,
                    parent, false);
            holder = new ViewHolder();
            holder.frameLayout = row
                    .findViewById(R.id.framelayout);
            holder.imgIcon = row
                    .findViewById(R.id.ivCreationItem);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();

        }
        File file = new File(stringArrayList.get(position));
        // Picasso loads and decodes the file off the UI thread and sets the image on the view when
        // it is ready.
        Picasso.with(activity).load(file).into(holder.imgIcon);
        System.gc();

        return row;
    }

    static class ViewHolder {
        public FrameLayout frameLayout;
        ImageView imgIcon;

    }

}
