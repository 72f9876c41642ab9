/*
 * Shows the category picker: a two-page swipeable pager of fragments with a page indicator under
 * it, and a settings icon that opens SettingsActivity. The back area is hidden on this screen, and
 * only the title text gets the app's custom typeface.
 */
package com.welrevel.puzzlegameforkids;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

public class CategorySelectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_selection);

        ViewPager pager = findViewById(R.id.pager);
        PageIndicator indicator = findViewById(R.id.pagerIndicator);
        TextView title = findViewById(R.id.tv_label_on_board);
        RelativeLayout layoutBack = findViewById(R.id.rl_back);
        ImageView iv_settings = findViewById(R.id.iv_settings);
        iv_settings.setVisibility(View.VISIBLE);
        layoutBack.setVisibility(View.GONE);

        ArrayList<TextView> typefaceArray = new ArrayList<>();
        typefaceArray.add(title);
        PuzzleGameForKids.getInstance().setTypeface(this, typefaceArray);

        // The adapter is set before the indicator is bound, since the indicator reads its page
        // count from the pager.
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        indicator.setViewPager(pager);

        iv_settings.setOnClickListener(v -> {
            Intent i = new Intent(CategorySelectionActivity.this, SettingsActivity.class);
            startActivity(i);
        });
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        ViewPagerAdapter(FragmentManager fm) {
            // Only the visible page's fragment is resumed; neighbouring pages stay started.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // A page can be dropped off-screen and rebuilt here, so it depends only on its
            // position and the fixed "categories" tag.
            return ScreenSlidePageFragment.newInstance(position, "categories");
        }

        @Override
        public int getCount() {
            // Fixed at two pages, so positions are always 0 or 1.
            return 2;
        }

    }
}
