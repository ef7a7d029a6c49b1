// Stand-in for florent37's MaterialViewPager HeaderDesign (see MaterialViewPager): a header's colour
// and image.
package com.github.florent37.materialviewpager.header;

import android.graphics.drawable.Drawable;

public class HeaderDesign {
    private final int mColorRes;
    private final Drawable mDrawable;

    private HeaderDesign(int colorRes, Drawable drawable) {
        mColorRes = colorRes;
        mDrawable = drawable;
    }

    public static HeaderDesign fromColorResAndDrawable(int colorRes, Drawable drawable) {
        return new HeaderDesign(colorRes, drawable);
    }

    public int getColorRes() {
        return mColorRes;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }
}
