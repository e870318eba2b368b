/*
 * Hosts the result pages in a ViewPager. setPageType decides whether it holds the type-1 page, the
 * type-2 page or both, creating SearchDataPageFragment instances that the adapter serves by index.
 * Keywords, channel lists and sort types are forwarded to every page, but only the current page
 * loads at once and the others load when selected. The tab strip is shown only when both pages
 * exist.
 */
package com.veldania.souyue.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldania.souyue.R;
import com.veldania.souyue.circle.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class SearchDataFragment extends BaseFragment {
    /**
     * These are the page-type values handed to each page: index 0 is type 1, the only type for
     * which SearchDataPageFragment sends the app identifier, and index 1 is type 2.
     */
    public static final int[] pageTypes = new int[] { 1, 2 };

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    private ArrayList<SearchDataPageFragment> pageFragments;
    /**
     * 0 means unset, in which case onStart falls back to type 1. Types 1 and 2 each give one page,
     * and type 3 gives both.
     */
    private int pageType = 0;
    private SearchPagerAdapter pagerAdapter;

    /**
     * Each call appends pages to the list rather than replacing it, and values other than 1 to 3
     * add nothing. If the pager already exists, the adapter is told that its count changed.
     */
    public final void setPageType(int pageType) {
        this.pageType = pageType;
        if (pageFragments == null) {
            pageFragments = new ArrayList<SearchDataPageFragment>();
        }
        switch (this.pageType) {
        case 1:
            pageFragments.add(SearchDataPageFragment.newInstance(pageTypes[0]));
            break;
        case 2:
            pageFragments.add(SearchDataPageFragment.newInstance(pageTypes[1]));
            break;
        case 3:
            pageFragments.add(SearchDataPageFragment.newInstance(pageTypes[0]));
            pageFragments.add(SearchDataPageFragment.newInstance(pageTypes[1]));
            break;
        }

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public final class SearchPagerAdapter extends FragmentPagerAdapter {

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Titles depend only on position. They are shown only in type 3, where position 0 is
            // the type-1 page.
            return position == 0 ? "应用内" : "全网";
        }

        @Override
        public final Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        @Override
        public final int getCount() {
            return pageFragments.size();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater
                .inflate(R.layout.fragment_search_data, container, false);
        tabStrip = (PagerSlidingTabStrip) v
                .findViewById(R.id.search_index_indicator);
        tabStrip.setShouldExpand(true);
        tabStrip.setTextColorResource(R.color.pstrip_text__normal_color);
        tabStrip.setSelectedTextColorResource(R.color.pstrip_text_selected_color_red);
        tabStrip.setTextColor(getResources().getColor(R.color.pstrip_text__normal_color));
        tabStrip.setTextSize(getResources().getDimensionPixelSize(
                R.dimen.space_15));
        tabStrip.setUnderlineHeight(getResources().getDimensionPixelOffset(
                R.dimen.space_1));
        tabStrip.setTabPaddingLeftRight(getResources().getDimensionPixelSize(
                R.dimen.space_15) * 3);
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelOffset(
                R.dimen.space_2));
        tabStrip.setUnderlineColorResource(R.color.bar_line_color);
        // Ensures the adapter's getCount has a list to read if no page type was set before the
        // view was built.
        if (pageFragments == null) {
            pageFragments = new ArrayList<SearchDataPageFragment>();
        }

        viewPager = (ViewPager) v.findViewById(R.id.search_index_viewpager);
        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fragment shown without setPageType gets the single type-1 page here, before its pager
        // is used.
        if (pageType == 0) {
            setPageType(1);
        }

        if (pageType != 3) {
            // With a single page there is nothing to switch between, so the strip is hidden.
            tabStrip.setVisibility(View.GONE);
        }

        if (pageType != 3) {
            // viewpager 监听事件
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public final void onPageSelected(int position) {
                    // Selecting a page loads its data with the keyword last set by searchKeyword.
                    pageFragments.get(position).loadData();
                }

                @Override
                public final void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // scrollTab 监听事件
            tabStrip.delegatePageListener = new ViewPager.OnPageChangeListener() {

                @Override
                public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public final void onPageSelected(int position) {
                    pageFragments.get(position).loadData();
                }

                @Override
                public final void onPageScrollStateChanged(int state) {

                }
            };
        }

    }

    /**
     * Every page shows its spinner and receives the keyword, but only the current page loads now;
     * the others load through the page-selected listener. The view must already exist, since
     * viewPager is read here.
     */
    public final void searchKeyword(String word) {

        for (SearchDataPageFragment p : pageFragments) {
            p.showLoading();
        }

        for (SearchDataPageFragment p : pageFragments) {
            p.setKeyword(word);
        }

        pageFragments.get(viewPager.getCurrentItem()).loadData();

    }

    /**
     * Must follow setPageType, because with no page created the list is still null and the loop
     * throws.
     */
    public final void setChannelList(String channelList) {
        for (SearchDataPageFragment p : pageFragments) {
            p.setChannelList(channelList);
        }
    }

    public final void setSortType(String sortType) {
        for (SearchDataPageFragment p : pageFragments) {
            p.setSortType(sortType);
        }
    }

    /**
     * Does nothing before any page has been created.
     */
    public final void refreshPages() {
        if (pageFragments != null) {
            for (SearchDataPageFragment p : pageFragments) {
                p.refreshList();
            }
        }
    }

}
