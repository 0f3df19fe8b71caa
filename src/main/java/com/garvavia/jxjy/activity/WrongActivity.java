/*
 * Hosts two fragments, a collection of wrong questions and a ranking of them, in a pager driven by
 * a tab strip. Both fragments are created once in initView and kept in mFragmentCache by page
 * index; the adapter returns them and titles supplies labels and page count.
 */
package com.garvavia.jxjy.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.base.BaseActivity;
import com.garvavia.jxjy.fragment.WrongCollectionFragment;
import com.garvavia.jxjy.fragment.WrongRankFragment;
import com.garvavia.jxjy.widget.MyViewPager;
import com.garvavia.jxjy.widget.PagerTab_1;

import java.util.HashMap;
import java.util.Map;

public class WrongActivity extends BaseActivity {


    /**
     * Indexes 0 and 1 must line up with titles, since the adapter uses titles.length for the count
     * and mFragmentCache for the pages.
     */
    private Map<Integer, Fragment> mFragmentCache = new HashMap<>();
    private String []titles={"错题收藏", "错题排行"};



    @Override
    public void initView() {
        mFragmentCache.put(0,new WrongCollectionFragment());
        mFragmentCache.put(1,new WrongRankFragment());
        MyViewPager viewPager = (MyViewPager) findViewById(R.id.viewpager);

        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        PagerTab_1 pagerTab_1 = (PagerTab_1) findViewById(R.id.tab);
        pagerTab_1.setViewPager(viewPager);
        // Page changes are observed through the tab strip, which is bound to the pager first.
        pagerTab_1.setOnPageChangeListener(new ViewPagerListener());

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wrong;
    }


    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // Deriving the count from titles means adding a tab needs a title and a cache entry at
            // the same index.
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentCache.get(position);
        }
    }

    class ViewPagerListener implements ViewPager.OnPageChangeListener {



        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mFragmentCache.get(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


}
