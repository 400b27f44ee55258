/*
 * Full-width dialog that pages through report images in a ViewPager, starting at a given index,
 * with one dot per image showing the current page. The constructor does all of the work in order:
 * it builds and shows the dialog, looks up its views, attaches ImageSlideAdapter, creates the
 * dots, adds the page listener and only then moves to the starting page. closeDialog and the
 * cancel icon both dismiss it.
 */
package com.ems.competency.home;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ems.competency.R;
import com.ems.competency.adapters.ImageSlideAdapter;
import com.ems.competency.model.ReportImageItem;

import java.util.List;

@SuppressWarnings("deprecation")
public class ImageViewDialog implements View.OnClickListener {

    private static final String TAG = "ImageViewDialog";
    /**
     * Starting page index. It is applied only after the listener is attached, so a non-zero start
     * also moves the active dot: starting at 2 of 4 images fires onPageSelected(2) and marks dot
     * 2.
     */
    int currentPos;
    int currentPage;
    Context mActivity;
    List<ReportImageItem> reportImageList;
    AppCompatImageView img_cancel;
    ViewPager viewPager;
    LinearLayout ll_sliderDots;
    private ImageView[] dots;

    /**
     * Created once in the constructor; closeDialog and the cancel icon both dismiss this same
     * dialog.
     */
    final Dialog dialog;

    public ImageViewDialog(Context activity, int position, List<ReportImageItem> reportImages) {
        mActivity = activity;
        currentPos = position;
        reportImageList = reportImages;
        View view = View.inflate(activity, R.layout.dailog_image_view, null);

        dialog = new Dialog(mActivity, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This placeholder content is replaced when setContentView installs the inflated layout
        // below.
        dialog.addContentView(new View(mActivity), new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The views are found through the dialog, which now holds the inflated layout.
        img_cancel = (AppCompatImageView) dialog.findViewById(R.id.img_cancel);
        viewPager = (ViewPager) dialog.findViewById(R.id.view_pager);
        ll_sliderDots = (LinearLayout) dialog.findViewById(R.id.ll_sliderDots);

        img_cancel.setOnClickListener(this);

        // If building the pager or dots throws, the exception is printed and the dialog stays
        // shown with whatever was set up so far.
        try {
            ImageSlideAdapter adapter = new ImageSlideAdapter(mActivity, reportImageList);
            viewPager.setAdapter(adapter);

            final int dataCount = reportImageList.size();

            // The array is always sized to the image count, but dots are created only for two or
            // more images; with zero or one image the dot row is hidden.
            dots = new ImageView[dataCount];
            if (dataCount > 1) {
                ll_sliderDots.setVisibility(View.VISIBLE);
                for (int i = 0; i < dataCount; i++) {
                    dots[i] = new ImageView(mActivity);
                    dots[i].setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.view_pager_black_dot));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(12, 0, 8, 0);
                    ll_sliderDots.addView(dots[i], params);
                }
                // Page 0 is marked active here because moving to a starting index of 0 fires no
                // page change.
                dots[0].setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.view_pager_active_dot));
            } else
                ll_sliderDots.setVisibility(View.GONE);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The modulo keeps the index within the dots array: with 5 images, position 7
                    // maps to dot 2 and positions 0 to 4 map to themselves.
                    currentPage = position % dataCount;
                    // Every dot is reset to the inactive drawable before the current one is
                    // marked, so exactly one dot looks active.
                    for (int i = 0; i < dataCount; i++) {
                        dots[i].setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.view_pager_black_dot));
                    }
                    dots[currentPage].setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.view_pager_active_dot));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                public final int getCurrentPage() {
                    return currentPage;
                }
            });
            viewPager.setCurrentItem(currentPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HomeActivity calls this on the instance held by CompetencyApp before it opens the bug report
     * screen.
     */
    public void closeDialog() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_cancel:
                dialog.setCancelable(true);
                dialog.dismiss();
                break;
        }
    }
}
