/*
 * Stand-in for the ViewPagerIndicator library's PageIndicator, which is served only built
 * against the old support ViewPager.
 */
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator {

    void setViewPager(ViewPager view);
}
