package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvedor.virtualclinic.R;

import java.util.LinkedList;
import java.util.List;

/**
 * An image carousel made of a ViewPager, a placeholder image and five indicator dots taken from
 * the layout. Every page selection folds the pager position onto a dot index with modulo
 * pageCount, highlights that dot, and reschedules message 1001 on an ImagePagerHandler 4000 ms
 * ahead. nextPage advances the pager by one item. setIsAnimation turns on auto-play and schedules
 * the first message only when more than one image URL is set.
 */
public class ImagePagerView extends LinearLayout implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    public List<String> imageUrls = null;
    public LinkedList<Bitmap> bitmaps = new LinkedList<Bitmap>();
    private ViewPager viewPager = null;
    private ImageView placeholderView = null;
    private InfinitePagerAdapter pagerAdapter = null;
    private Context context = null;
    private int pageCount = 0;
    private LinkedList<View> dotViews = null;
    boolean autoPlay = false;
    /**
     * The handler is created in a field initializer with this view, before either constructor body
     * runs.
     */
    private ImagePagerHandler switchHandler = new ImagePagerHandler(this);
    public ImagePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImagePagerView(Context mContext, AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
        initView(mContext);
    }

    final void nextPage() {
        int currentItem = viewPager.getCurrentItem();
        // The position keeps increasing with no wrap here; onPageSelected's modulo maps it back
        // onto the dots.
        viewPager.setCurrentItem(currentItem + 1);
    }

    private void updateDots(int current) {
        // The loop runs to pageCount, while only five dots exist, so pageCount can be at most 5.
        // For example, pageCount 3 and position 7 give 7 % 3 = 1, which highlights the second dot.
        for (int i = 0; i < pageCount; i++) {
            dotViews.get(i).setVisibility(View.VISIBLE);
            if (current == i) {
                dotViews.get(i).setBackgroundResource(
                        R.drawable.indicator_selected);
            } else {
                dotViews.get(i).setBackgroundResource(
                        R.drawable.indicator_default);
            }
        }
        // This reschedule happens on every page selection, whatever autoPlay is set to, so a
        // manual swipe also restarts the 4000 ms countdown.
        scheduleNext(4000);
    }

    // 1001为切换到下一页的消息
    private void scheduleNext(long timeout) {
        if (switchHandler != null) {
            // Removing any pending 1001 first keeps at most one switch message queued, so repeated
            // calls do not stack.
            switchHandler.removeMessages(1001);
            switchHandler.sendEmptyMessageDelayed(1001, timeout);
        }
    }

    private void initView(Context con) {
        LayoutInflater inflater = LayoutInflater.from(con);
        View contentView = inflater.inflate(R.layout.image_pager_view, null);
        addView(contentView, new LayoutParams(-1, -1));
        viewPager = (ViewPager) contentView.findViewById(R.id.image_page);
        placeholderView = (ImageView) contentView
                .findViewById(R.id.image_placeholder);
        context = con;
        dotViews = new LinkedList<View>();
        View dot1 = contentView.findViewById(R.id.image_dot_1);
        dotViews.add(dot1);
        View dot2 = contentView.findViewById(R.id.image_dot_2);
        dotViews.add(dot2);
        View dot3 = contentView.findViewById(R.id.image_dot_3);
        dotViews.add(dot3);
        View dot4 = contentView.findViewById(R.id.image_dot_4);
        dotViews.add(dot4);
        View dot5 = contentView.findViewById(R.id.image_dot_5);
        dotViews.add(dot5);
        // This registration lets page changes drive the dot updates.
        viewPager.addOnPageChangeListener(this);


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateDots(position % pageCount);
    }

    @Override
    public void onClick(View v) {

    }


    public void setIsAnimation(boolean autoInput) {
        // imageUrls must be set before this call. With zero or one URL, nothing changes and
        // nothing is scheduled. Passing false stops no message that is already pending.
        if (imageUrls.size() > 1) {
            autoPlay = autoInput;
            if (autoInput) {
                scheduleNext(4000);
            }
        }

    }


}
