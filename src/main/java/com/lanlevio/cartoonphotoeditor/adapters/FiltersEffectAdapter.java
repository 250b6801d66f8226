/*
 * Supplies the effect strip with seven entries, each a vertical layout holding a thumbnail decoded
 * from a drawable with a white label beneath it. Names and drawables are paired by index. The
 * position of each entry is what MainActivity.onItemClick turns into a filter flag.
 */
package com.lanlevio.cartoonphotoeditor.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevio.cartoonphotoeditor.R;

public class FiltersEffectAdapter extends BaseAdapter {

    private String[] names = {"Oil Paint", "Dark Fx", "Artistic", "B & W", "Drawing", "Sketch", "Lightning"};
    /**
     * getCount reads the length of this array, so names needs an entry for every drawable here or
     * getView goes out of bounds.
     */
    private int[] filters = {R.drawable.first, R.drawable.sec, R.drawable.fourth, R.drawable.third, R.drawable.fifth,
            R.drawable.sixth, R.drawable.seventh};
    private Context ctx;

    public FiltersEffectAdapter(Context context) {
        ctx = context;
    }

    @Override
    public int getCount() {
        return filters.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A new view tree is built and the thumbnail decoded on every call, because the passed-in
        // view is never reused.
        LinearLayout ll = new LinearLayout(ctx);
        ll.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ll.setGravity(Gravity.CENTER);
        ll.setOrientation(LinearLayout.VERTICAL);

        ImageView im = new ImageView(ctx);
        im.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        im.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(), filters[position]));
        // The image view's id is set to its position, from 0 to 6.
        im.setId(position);

        TextView tv = new TextView(ctx);
        tv.setText(names[position]);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextSize(12);
        tv.setTextColor(Color.WHITE);

        ll.addView(im);
        ll.addView(tv);
        return ll;
    }

}
