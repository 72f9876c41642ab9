/*
 * Checks the category screen opened through AppHost. Its pager holds two pages of tiles with a
 * matching indicator, the labels come in a fixed order across both pages, the first tile's icon
 * loads, and the settings button starts SettingsActivity. setUp gives each test a fresh screen,
 * created after AppHost's process start.
 */
package com.welrevel.puzzlegameforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategorySelectionActivityTest extends AppHost {
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        screen = AppHost.open(new Intent(AppHost.context(), CategorySelectionActivity.class));
    }

    @Test
    public void showsTheTwelveCategoriesOnTwoPagesWithTheirIcons() throws Exception {
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(2, ((CirclePageIndicator) screen.findViewById(R.id.pagerIndicator)).getPageCount());
        // Only checks that some typeface is set on the board label, not which one.
        assertNotNull(((TextView) screen.findViewById(R.id.tv_label_on_board)).getTypeface());

        // Labels are collected page by page in view-tree order, so the expected list fixes both
        // the split across pages and the order within them.
        List<Object> names = new ArrayList<>();
        List<GridView> pages = AppHost.find(screen.findViewById(R.id.pager), GridView.class);
        for (GridView page : pages) {
            for (int i = 0; i < page.getAdapter().getCount(); i++) {
                names.add(page.getAdapter().getItem(i));
            }
        }
        assertEquals(Arrays.asList("Alphabets", "Fruits", "Vegetables", "Transport", "People At work",
                "Wild Animals", "Sea Animals", "Domestic Animals", "Sports", "Birds", "Flowers", "Planets"), names);

        // Child 0 of the first grid is the Alphabets tile. Its icon arrives on Picasso's thread,
        // so awaitImage runs before the drawable is checked.
        ImageView icon = pages.get(0).getChildAt(0).findViewById(R.id.iv_cat_select);
        assertEquals("Alphabets", ((TextView) pages.get(0).getChildAt(0).findViewById(R.id.tv_cat_select)).getText());
        AppHost.awaitImage(icon);
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void settingsButtonOpensTheSettings() {
        screen.findViewById(R.id.iv_settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
