/*
 * Supplies ViewPager pages from a list of image resource ids. Each position inflates the guide
 * layout, loads the id at that position scaled into its image view, adds the page to the container
 * and returns the page view itself as its key. isViewFromObject matches that key by identity. The
 * page count is fixed once, at construction, from the list size.
 */
package com.lanlerel.themeapk;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aurora.applock.theme.bluerose.R;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    private int imageCount;
    private View[] views;
    private List<Integer> imageIds;
    private int pageCount;
    private Context context;

    /**
     * The page count is read once from imageIds.size(), so later changes to the list do not change
     * getCount.
     */
    public GuidePagerAdapter(List<Integer> imageIds, Context context) {
        super();
        Log.e("chfq", "====imageIDs====" + imageIds.size());
        this.imageIds = imageIds;
        this.context = context;
        this.imageCount = imageIds.size();
        this.pageCount = imageCount;
        views = new View[imageCount];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyView(container, position, object);
    }


    public void destroyView(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getCount() {
        // One page per image id, because instantiateItem indexes imageIds by position.
        return pageCount;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        Log.e("chfq", "====" + position);
        View view = LayoutInflater.from(context).inflate(R.layout.themeapk_layout_guide_view, container, false);
        ImageView imageView = view.findViewById(R.id.themeapk_id_tv_pic);
        // The image is loaded through BitmapLoader with 200 and 350 as its scaling arguments
        // rather than decoded at full size.
        BitmapLoader.loadScaled(imageIds.get(position), imageView, 200, 350);
        container.addView(view);
        return view;
    }

    /**
     * Identity comparison works because instantiateItem returns the inflated view as the page's
     * key object.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
