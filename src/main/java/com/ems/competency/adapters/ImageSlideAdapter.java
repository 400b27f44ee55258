/*
 * Shows a swipeable series of images, one page per ReportImageItem. Each image is decoded from the
 * file at its picture path when its page is created.
 */
package com.ems.competency.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.ems.competency.R;
import com.ems.competency.model.ReportImageItem;

import java.util.List;

public class ImageSlideAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<ReportImageItem> imagesName;

    public ImageSlideAdapter(Context context, List<ReportImageItem> Allimagesnames) {
        this.mContext = context;
        this.imagesName = Allimagesnames;
        // The inflater is fetched once here and reused for every page.
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imagesName.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast assumes the root of the slide layout is a LinearLayout, the same view that
        // instantiateItem returns as the page key.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // inflating the slide item layout
        View itemView = mLayoutInflater.inflate(R.layout.image_view_slide_item, container, false);
        // referencing the image view from the slide item layout
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        // setting the image in the imageView
        imageView.setImageBitmap(BitmapFactory.decodeFile(String.valueOf(imagesName.get(position).getPicturePath())));
        // Adding the View
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem added, so only the pages the pager keeps stay
        // attached.
        container.removeView((LinearLayout) object);
    }
}
