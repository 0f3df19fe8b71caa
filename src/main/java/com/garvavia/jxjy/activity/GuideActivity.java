/*
 * Shows a swipeable sequence of full-screen images from a fixed resource array. The nested adapter
 * builds one ImageView per page, and only the last page responds to a tap, which opens the login
 * screen and closes this one.
 */
package com.garvavia.jxjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvavia.jxjy.R;

/**
 * @描述：引导页（首次启动时显示，点击最后一页进入登录）
 */
public class GuideActivity extends Activity {

    private ViewPager mViewPager;
    /**
     * This array sets both the page order and the page count; with four entries, the last index,
     * and so the tappable page, is 3.
     */
    private int[] guidePics = {R.mipmap.ic_guide_1, R.mipmap.ic_guide_2, R.mipmap.ic_guide_3, R.mipmap.ic_guide_4};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
    }

    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_guide);
        mViewPager.setAdapter(new GuideAdapter());
    }

    class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guidePics.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so comparing
            // identities is enough to match a view to its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(GuideActivity.this);
            // FIT_XY stretches each image to the page size without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(guidePics[position]);
            // Pages removed by destroyItem are rebuilt here when the user swipes back to them, so
            // the listener is attached again each time the last page is created.
            if (position == guidePics.length - 1) {
                // 最后一页：点击进入登录
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                        // finish takes the guide off the back stack, so Back on the login screen
                        // does not return here.
                        finish();
                    }
                });
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
