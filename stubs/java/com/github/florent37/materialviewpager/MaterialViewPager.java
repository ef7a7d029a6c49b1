// Stand-in for florent37's MaterialViewPager (not served by Maven Central): a header coloured for the
// page shown, a Toolbar, a strip of page titles and a ViewPager, stacked without the original's
// parallax animation.
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.materialviewpager.header.HeaderDesign;

public class MaterialViewPager extends LinearLayout {

    public interface Listener {
        HeaderDesign getHeaderDesign(int page);
    }

    private final ImageView mHeader;
    private final Toolbar mToolbar;
    private final TitleStrip mTitleStrip;
    private final ViewPager mViewPager;

    public MaterialViewPager(Context context, AttributeSet attrs) {
        // Library attributes in attrs, such as the header colour or logo, are ignored here,
        // whereas the library reads them.
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = new ImageView(context);
        mToolbar = new Toolbar(context);
        mTitleStrip = new TitleStrip(context);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mToolbar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mTitleStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public TitleStrip getPagerTitleStrip() {
        return mTitleStrip;
    }

    public void setMaterialViewPagerListener(final Listener listener) {
        ViewPager.SimpleOnPageChangeListener colourHeader = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Looks up the design for the page shown and swaps colour and image at once,
                // without the library's animated transition.
                HeaderDesign design = listener.getHeaderDesign(position);
                if (design != null) {
                    mHeader.setBackgroundResource(design.getColorRes());
                    mHeader.setImageDrawable(design.getDrawable());
                }
            }
        };
        mViewPager.addOnPageChangeListener(colourHeader);
        colourHeader.onPageSelected(mViewPager.getCurrentItem());
    }

    /** One title a page; a click on a title shows its page. */
    public static class TitleStrip extends LinearLayout {

        public TitleStrip(Context context) {
            super(context);
        }

        public void setViewPager(final ViewPager pager) {
            removeAllViews();
            // A pager without an adapter fails here with a null dereference, where the library's
            // strip throws IllegalStateException.
            PagerAdapter adapter = pager.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                final int page = i;
                TextView title = new TextView(getContext());
                title.setText(adapter.getPageTitle(i));
                title.setPadding(16, 16, 16, 16);
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(page);
                    }
                });
                addView(title);
            }
        }
    }
}
