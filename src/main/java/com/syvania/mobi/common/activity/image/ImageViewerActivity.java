/*
 * Full-screen image pager that shows one page per URL from the launching Intent and closes when
 * any image is tapped. initActivityViews reads the urls, current, types, cats and title extras,
 * builds one ImageViewerFragment per URL behind a FragmentPagerAdapter, and jumps to the starting
 * page. The page-change listener stores the selected index in current and refreshes the source and
 * page labels through initViews and updateViews. The isSecond flag is read from the extras in
 * onCreate and kept across state saves, and it decides whether those labels show per-image types
 * and cats.
 */
package com.syvania.mobi.common.activity.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syvania.mobi.R;
import com.syvania.mobi.common.activity.BaseActivity;
import com.syvania.mobi.common.fragment.gallery.ImageViewerFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ImageViewerActivity extends BaseActivity {

    /**
     * URLs from the "urls" extra; its length sets both the number of pages and the page total
     * shown.
     */
    private String[] images;
    private ViewPager viewPager;
    /**
     * Index of the visible page, set first from the "current" extra and then by each page
     * selection.
     */
    private Integer current;
    /**
     * Holds only the fragment the loop in initActivityViews built last.
     */
    private ImageViewerFragment fragment;
    private String[] types;
    private String[] cats;

    private boolean isSecond;
    private TextView tvPage;
    private TextView tvSource;
    private TextView tvTitle;
    private String title;

    /**
     * Keeps current in step with the pager so initViews labels the page being shown.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int position) {
            current = position;
            initViews();
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageScrollStateChanged(int state) {

        }
    };

    public static class ImageViewerAdapter extends FragmentPagerAdapter {
        List<ImageViewerFragment> data = new ArrayList<>();

        public ImageViewerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<ImageViewerFragment> data) {
            this.data = data;
        }

        public Fragment getItem(int pos) {
            return this.data.get(pos);
        }

        public int getCount() {
            return this.data.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageviewer);

        // The launching Intent must carry extras, since getExtras() is dereferenced; isSecond is
        // false when the key is absent.
        isSecond = getIntent().getExtras().getBoolean("isSecond", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isSecond", isSecond);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isSecond = savedInstanceState.getBoolean("isSecond");
    }

    protected void initActivityViews() {
        super.initActivityViews();

        tvPage = (TextView) findViewById(R.id.tvPage);
        tvSource = (TextView) findViewById(R.id.tvSource);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        viewPager = (ViewPager) findViewById(R.id.viewPage);

        images = getIntent().getExtras().getStringArray("urls");
        current = getIntent().getExtras().getInt("current", 0);
        types = getIntent().getExtras().getStringArray("types");
        cats = getIntent().getExtras().getStringArray("cats");
        title = getIntent().getExtras().getString("title");

        List<ImageViewerFragment> fragments = new ArrayList<>();
        ImageOnClickListener listener = new ImageOnClickListener();
        viewPager.setOnPageChangeListener(onPageChangeListener);
        // One fragment per URL, all sharing one listener, so a tap on any page calls finish().
        for (int i = 0; i < images.length; i++) {
            fragment = new ImageViewerFragment();
            fragment.setImage(images[i]);
            fragment.setOnClickListener(listener);
            fragments.add(fragment);
        }
        ImageViewerAdapter adapter = new ImageViewerAdapter(getSupportFragmentManager());
        adapter.setData(fragments);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(current);
        // Called directly so current and the labels are set for the starting page without waiting
        // for a swipe.
        onPageChangeListener.onPageSelected(current);
    }

    @Override
    protected void prepareActivityData() {
        super.prepareActivityData();
        updateActivityViews();
    }

    @Override
    protected void updateActivityViews() {
        super.updateActivityViews();
        // Uses tvTitle, so initActivityViews must already have found the views and read the
        // extras.
        tvTitle.setText(title);
        initViews();
    }

    private void initViews() {
        if (isSecond) {
            // With isSecond, cats and types need an entry at index current; pages count from 1, so
            // index 2 of 5 images shows "3/5".
            updateViews(cats[current], types[current], current + 1, images.length);
        } else {
            updateViews("", "", current + 1, images.length);
        }
    }
    private void updateViews(String catName, String type, int page, int maxPage) {
        // For type "Photo" and category "Travel" this shows "Photo | Travel"; an empty or null
        // category shows the type alone.
        if (!StringUtils.isEmpty(catName)) {
            tvSource.setText(type + " | " + catName);
        } else {
            tvSource.setText(type);
        }
        // A single image has no page count to show, so the indicator is hidden instead of reading
        // "1/1".
        if (images.length == 1) {
            tvPage.setVisibility(View.GONE);
        } else {
            tvPage.setText(page + "/" + maxPage);
        }
    }

    public class ImageOnClickListener implements View.OnClickListener{

        public void onClick(View view) {
            finish();
        }
    }
}
