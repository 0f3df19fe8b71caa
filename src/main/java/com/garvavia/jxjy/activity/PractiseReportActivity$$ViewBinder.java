/*
 * Connects PractiseReportActivity to its inflated layout. bind looks up each report TextView by
 * resource id and stores it in the matching package-visible field. It then wires three clickable
 * containers to the activity's allAnalysis, wrongAnalysis and backAction methods. unbind later
 * drops the view references so the activity no longer holds them. The two calls are meant to pair:
 * bind once the layout exists, and unbind on teardown, which the activity does through
 * ButterKnife.bind(this) and ButterKnife.unbind(this).
 */
package com.garvavia.jxjy.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garvavia.jxjy.R;

/**
 * The type parameter lets this binder serve the activity or any subclass of it, since every access
 * goes through target.
 */
public class PractiseReportActivity$$ViewBinder<T extends PractiseReportActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for views, which is the activity itself when bound with
   * ButterKnife.bind(this); finder decides how that search is done. findRequiredView fails with an
   * error naming the quoted field or method if an id is absent from the layout. A layout change
   * that drops one of these ids therefore breaks binding at startup rather than leaving a null
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each value is consumed at once by the cast or listener
    // that follows.
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_title, "field 'title'");
    // castView casts the found view to the field's declared type, TextView here. The id and
    // description are used only for the error message if the cast fails.
    target.title = finder.castView(view, R.id.tv_title_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_commit_time, "field 'commitTime'");
    target.commitTime = finder.castView(view, R.id.tv_commit_time, "field 'commitTime'");
    view = finder.findRequiredView(source, R.id.tv_coast_time, "field 'coastTime'");
    target.coastTime = finder.castView(view, R.id.tv_coast_time, "field 'coastTime'");
    view = finder.findRequiredView(source, R.id.tv_get_point, "field 'getPoint'");
    target.getPoint = finder.castView(view, R.id.tv_get_point, "field 'getPoint'");
    view = finder.findRequiredView(source, R.id.tv_exam_type, "field 'tv_exam_type'");
    target.tv_exam_type = finder.castView(view, R.id.tv_exam_type, "field 'tv_exam_type'");
    view = finder.findRequiredView(source, R.id.tv_exam_name, "field 'tv_exam_name'");
    target.tv_exam_name = finder.castView(view, R.id.tv_exam_name, "field 'tv_exam_name'");
    view = finder.findRequiredView(source, R.id.tv_right_wrong, "field 'rightWrong'");
    target.rightWrong = finder.castView(view, R.id.tv_right_wrong, "field 'rightWrong'");
    view = finder.findRequiredView(source, R.id.tv_beat_people, "field 'beatPeople'");
    target.beatPeople = finder.castView(view, R.id.tv_beat_people, "field 'beatPeople'");
    view = finder.findRequiredView(source, R.id.tv_pw_sum, "field 'tv_pw_sum'");
    target.tv_pw_sum = finder.castView(view, R.id.tv_pw_sum, "field 'tv_pw_sum'");
    view = finder.findRequiredView(source, R.id.tv_pw_right, "field 'tv_pw_right'");
    target.tv_pw_right = finder.castView(view, R.id.tv_pw_right, "field 'tv_pw_right'");
    view = finder.findRequiredView(source, R.id.tv_pw_wrong, "field 'tv_pw_wrong'");
    target.tv_pw_wrong = finder.castView(view, R.id.tv_pw_wrong, "field 'tv_pw_wrong'");
    view = finder.findRequiredView(source, R.id.tv_analysis_sum, "field 'tv_analysis_sum'");
    target.tv_analysis_sum = finder.castView(view, R.id.tv_analysis_sum, "field 'tv_analysis_sum'");
    view = finder.findRequiredView(source, R.id.tv_analysis_right, "field 'tv_analysis_right'");
    target.tv_analysis_right = finder.castView(view, R.id.tv_analysis_right, "field 'tv_analysis_right'");
    view = finder.findRequiredView(source, R.id.tv_analysis_wrong, "field 'tv_analysis_wrong'");
    target.tv_analysis_wrong = finder.castView(view, R.id.tv_analysis_wrong, "field 'tv_analysis_wrong'");
    view = finder.findRequiredView(source, R.id.tv_mult_sum, "field 'tv_mult_sum'");
    target.tv_mult_sum = finder.castView(view, R.id.tv_mult_sum, "field 'tv_mult_sum'");
    view = finder.findRequiredView(source, R.id.tv_mult_right, "field 'tv_mult_right'");
    target.tv_mult_right = finder.castView(view, R.id.tv_mult_right, "field 'tv_mult_right'");
    view = finder.findRequiredView(source, R.id.tv_mult_wrong, "field 'tv_mult_wrong'");
    target.tv_mult_wrong = finder.castView(view, R.id.tv_mult_wrong, "field 'tv_mult_wrong'");
    view = finder.findRequiredView(source, R.id.tv_single_sum, "field 'tv_single_sum'");
    target.tv_single_sum = finder.castView(view, R.id.tv_single_sum, "field 'tv_single_sum'");
    view = finder.findRequiredView(source, R.id.tv_single_right, "field 'tv_single_right'");
    target.tv_single_right = finder.castView(view, R.id.tv_single_right, "field 'tv_single_right'");
    view = finder.findRequiredView(source, R.id.tv_single_wrong, "field 'tv_single_wrong'");
    target.tv_single_wrong = finder.castView(view, R.id.tv_single_wrong, "field 'tv_single_wrong'");
    // The three click targets only get listeners and are not stored in fields, which is why unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.ll_all_analysis, "method 'allAnalysis'");
    // DebouncingOnClickListener drops clicks that arrive too soon after one it just handled, so a
    // double tap does not run finish or startActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // target is final so the anonymous listener can capture it; each listener keeps the
        // activity reachable for as long as its view holds the listener.
        target.allAnalysis();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_wrong_analysis, "method 'wrongAnalysis'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.wrongAnalysis();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_title_back, "method 'backAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.backAction();
      }
    });
  }

  /**
   * Nulls exactly the twenty fields set in bind, in the same order; the listeners attached in bind
   * stay on their views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.commitTime = null;
    target.coastTime = null;
    target.getPoint = null;
    target.tv_exam_type = null;
    target.tv_exam_name = null;
    target.rightWrong = null;
    target.beatPeople = null;
    target.tv_pw_sum = null;
    target.tv_pw_right = null;
    target.tv_pw_wrong = null;
    target.tv_analysis_sum = null;
    target.tv_analysis_right = null;
    target.tv_analysis_wrong = null;
    target.tv_mult_sum = null;
    target.tv_mult_right = null;
    target.tv_mult_wrong = null;
    target.tv_single_sum = null;
    target.tv_single_right = null;
    target.tv_single_wrong = null;
  }
}
