/*
 * Shows the items of one category, named by the "category" intent extra, as swipeable pages of up
 * to six in a ViewPager with a page indicator. onCreate counts the pages. The adapter then asks
 * ScreenSlidePageFragment to build each page by position, and the fragment recomputes the same
 * slices from its own copy of the category. onResume shows the rating prompt once each time the
 * stored flag has been set.
 */
package com.welrevel.puzzlegameforkids;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ItemSelectionActivity extends AppCompatActivity {
    /**
     * Written once in onCreate and read by the adapter's getCount. It has to equal the number of
     * slices the fragment cuts for the same category.
     */
    private int pageCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_selection);
        HashMap<String, List<String>> listDataChild = DataCreator.getInstance(this).getListDataChild();
        final ViewPager viewPager=findViewById(R.id.pager);
        PageIndicator pageIndicator = findViewById(R.id.pagerIndicator);
        TextView tv_label_on_board=findViewById(R.id.tv_label_on_board);
        TextView tv_back=findViewById(R.id.tv_back);
        RelativeLayout rl_back=findViewById(R.id.rl_back);
        ImageView iv_settings=findViewById(R.id.iv_settings);
        // The settings icon is hidden on this screen.
        iv_settings.setVisibility(View.GONE);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        ArrayList<TextView> allTextViews = new ArrayList<>();
        allTextViews.add(tv_label_on_board);
        allTextViews.add(tv_back);
        PuzzleGameForKids.getInstance().setTypeface(this,allTextViews);
        String category=getIntent().getStringExtra("category");
        tv_label_on_board.setText(category);
        List<List<String>> pages = new LinkedList<>();
        int chunkSize = 6;
        // Starts at 1, so the first entry of the category's list is left out and the rest is cut
        // into runs of six. Example: 14 entries give slices 1-6, 7-12 and 13, so 3 pages.
        for (int i = 1; i < listDataChild.get(category).size(); i += chunkSize) {
            pages.add(listDataChild.get(category).subList(i, Math.min(listDataChild.get(category).size(), i + chunkSize)));
        }
        pageCount=pages.size();
        ViewPagerAdapter viewPagerAdapter=new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        // The adapter is set first because the indicator reads it from the pager when bound.
        pageIndicator.setViewPager(viewPager);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes this screen and returns to the one beneath it.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences= getSharedPreferences(getString(R.string.sharedPreferences), MODE_PRIVATE);
        boolean showRateAlert = sharedPreferences.getBoolean("showRateAlert", false);
        if(showRateAlert) {
            // The flag is cleared before the dialog is shown, so the prompt appears once for each
            // time the flag is set.
            sharedPreferences.edit().putBoolean("showRateAlert",false).apply();
            AppRater appRater = new AppRater(this);
            appRater.setPhrases(R.string.rate_title, R.string.rate_explanation, R.string.rate_now, R.string.rate_later, R.string.rate_never);
            appRater.show();
        }
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only the position and "items" are passed. The fragment rebuilds its page from its
            // static SELECTED_CATEGORY, which reads this activity's "category" extra only when null.
            return ScreenSlidePageFragment.newInstance(position,"items");
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}
