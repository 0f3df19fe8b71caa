/*
 * Shows a course description: onCreateView inflates fragment_course_detial_show and keeps its
 * WebView, which setData later fills with HTML text.
 */
package com.garvavia.jxjy.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvavia.jxjy.R;

/**
 * 课程 详情碎片
 */
@SuppressLint("ValidFragment")
public class CourseDetialShowFragment extends Fragment {

    private View view;
    private WebView mWebview;

    /**
     * The context argument is ignored; because this constructor takes an argument, the
     * ValidFragment lint check is suppressed on the class.
     */
    public CourseDetialShowFragment(Context context) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout parameters are not applied to the
        // root view.
        view = View.inflate(getActivity(), R.layout.fragment_course_detial_show, null);
        initView();
        return view;
    }

    private void initView() {
        mWebview = (WebView) view.findViewById(R.id.wv_course_show);
    }

    /**
     * 显示课程介绍（HTML），需在onCreateView之后调用
     */
    public void setData(String content) {
        // With a null base URL, relative links and images in content resolve against about:blank.
        mWebview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }
}
