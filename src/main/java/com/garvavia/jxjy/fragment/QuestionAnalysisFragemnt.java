/*
 * Shows the worked analysis of one exam question: a title with a colored type prefix, the analysis
 * text, the examined point, the correct answer, an option list (hidden by init) and an optional
 * sub-question list. The constructor stores the question, and onCreateView inflates the layout,
 * binds the views in init and then calls setData. setData writes the question's fields to a
 * SharedPreferences file named by its question id, parses the JSON content into a QuestionBean and
 * fills the views through getInitData. Text size and day/night colors come from the "setting_sp"
 * preferences; the colors are applied in getInitData and again on every onResume. MyAdpter reads
 * the parsed QuestionBean, and the "exam_my_answer" entry from the same per-question file, to mark
 * the options that were chosen.
 */
package com.garvavia.jxjy.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.adapter.QuestionAnalysisAdapter;
import com.garvavia.jxjy.bean.ChoiceListBean;
import com.garvavia.jxjy.bean.ExamQuestionBean;
import com.garvavia.jxjy.bean.QuestionBean;
import com.garvavia.jxjy.utils.JsonDealUtils;
import com.garvavia.jxjy.widget.ListViewForScrollView;

/**
 * The lint suppression covers the constructor, which takes the context and the question directly
 * instead of through an arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class QuestionAnalysisFragemnt extends Fragment {
    /**
     * Used for resources and preferences in getInitData and setSettingMode.
     */
    private Context mContext;

    /**
     * Root of the inflated layout; init looks up every child view from it, so init can only run
     * after inflation.
     */
    private View view;
    private ListViewForScrollView mListView;
    private ListViewForScrollView mSubListView;
    /**
     * The question being shown; setData replaces it.
     */
    private ExamQuestionBean.QuestionListBean mQuestionListBean;
    /**
     * Raw JSON text of the question, parsed into mQuestionBean.
     */
    private String mQuestContent;
    /**
     * Parsed question, read by getInitData for the title and by MyAdpter for the choices; it stays
     * null until setData gets non-empty content.
     */
    private QuestionBean mQuestionBean;
    /*题干,答案解析，检点点内容，正确答案，我的答案*/
    private TextView mQuestionTitle, mAnalysis, mjddConent, mRightAnswer, mMyAnswer, mAnalysisTitle, mjddConentTitle, mWebViewTitle;
    /*来源*/
    private WebView mWebView;
    /*题目布局控件*/
    private LinearLayout mAnswer;
    private QuestionAnalysisAdapter mQuestionAnalysisAdapter;
    private MyAdpter mMyAdpter;
    private TextView mDayQuestionTitle;
    /**
     * Outer layout whose background setSettingMode switches between the day and night colors.
     */
    private LinearLayout sv_bg;

    /**
     * Only stores the values; no view work happens here, because the views exist only after
     * onCreateView.
     */
    public QuestionAnalysisFragemnt(Context mContext, ExamQuestionBean.QuestionListBean questionListBean) {
        this.mContext = mContext;
        this.mQuestionListBean = questionListBean;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout parameters from the XML are not resolved
        // against container.
        view = View.inflate(getActivity(), R.layout.fragment_question_analysis, null);
        // init must come before setData, because getInitData writes into the views that init looks
        // up.
        init();

        setData(mQuestionListBean);


        return view;
    }

    /**
     * Uses getActivity() and the views from init, so it needs the fragment attached and its view
     * created; an early return leaves the views as they were.
     */
    public void setData(ExamQuestionBean.QuestionListBean questionListBean) {
        mQuestionListBean = questionListBean;
        if (mQuestionListBean == null || "".equals(mQuestionListBean)) return;
        mQuestContent = mQuestionListBean.getContent();

        // Missing or empty content stops here, before anything is saved or shown.
        if (mQuestContent == null || "".equals(mQuestContent))
            return;
        /*保存当前做的题目到本地*/
        getSaveCurrentQuesttion(questionListBean);

        // Parsed before getInitData, which reads the title and choices from the result.
        mQuestionBean = JsonDealUtils.getJsonBean(mQuestContent);

        if (null != mQuestContent) {
            getInitData();
        }
    }

    /*保存当前做的题目到本地*/
    private void getSaveCurrentQuesttion(ExamQuestionBean.QuestionListBean questionListBean) {
        // One preferences file per question, named by its question id; the editor only puts
        // values, so keys already in the file that are not rewritten here stay as they were.
        SharedPreferences.Editor sp_answer_work = getActivity().getSharedPreferences(questionListBean.getQuestionId(), Context.MODE_PRIVATE).edit();
        sp_answer_work.putString("analysis", questionListBean.getAnalysis());
        sp_answer_work.putString("answer", questionListBean.getAnswer());
        sp_answer_work.putString("difficulty", questionListBean.getDifficulty());
        sp_answer_work.putString("examingPoint", questionListBean.getExamingPoint());
        sp_answer_work.putString("fieldName", questionListBean.getFieldName());
        sp_answer_work.putString("knowledgePointId", questionListBean.getKnowledgePointId());
        sp_answer_work.putString("pointName", questionListBean.getPointName());
        sp_answer_work.putString("questionId", questionListBean.getQuestionId());
        sp_answer_work.putString("questionPoint", questionListBean.getQuestionPoint());
        sp_answer_work.putString("questionTypeId", questionListBean.getQuestionTypeId());
        sp_answer_work.putString("referenceName", questionListBean.getReferenceName());
        sp_answer_work.putString("total", questionListBean.getReferenceName());
        sp_answer_work.putString("content", questionListBean.getContent());
        sp_answer_work.putString("choiceList", questionListBean.getChoiceList());

        // The child entries use index-prefixed keys such as "0_answer" and "1_answer", one set per
        // child. Each set is filled from that child's getters.
        if (questionListBean.getChildren() != null && !"".equals(questionListBean.getChildren())) {//有子题目
            // An empty child list writes no index-prefixed keys at all.
            if (questionListBean.getChildren().size() > 0) {
                for (int i = 0; i < questionListBean.getChildren().size(); i++) {
                    sp_answer_work.putString(i + "_analysis", questionListBean.getChildren().get(i).getAnalysis());
                    sp_answer_work.putString(i + "_answer", questionListBean.getChildren().get(i).getAnswer());
                    sp_answer_work.putString(i + "_difficulty", questionListBean.getChildren().get(i).getDifficulty());
                    sp_answer_work.putString(i + "_examingPoint", questionListBean.getChildren().get(i).getExamingPoint());
                    sp_answer_work.putString(i + "_fieldName", questionListBean.getChildren().get(i).getFieldName());
                    sp_answer_work.putString(i + "_knowledgePointId", questionListBean.getChildren().get(i).getKnowledgePointId());
                    sp_answer_work.putString(i + "_pointName", questionListBean.getChildren().get(i).getPointName());
                    sp_answer_work.putString(i + "_questionId", questionListBean.getChildren().get(i).getQuestionId());
                    sp_answer_work.putString(i + "_questionPoint", questionListBean.getChildren().get(i).getQuestionPoint());
                    sp_answer_work.putString(i + "_questionTypeId", questionListBean.getChildren().get(i).getQuestionTypeId());
                    sp_answer_work.putString(i + "_referenceName", questionListBean.getChildren().get(i).getReferenceName());
                    sp_answer_work.putString(i + "_total", questionListBean.getChildren().get(i).getReferenceName());
                    sp_answer_work.putString(i + "_content", questionListBean.getChildren().get(i).getContent());
                    sp_answer_work.putString(i + "_choiceList", questionListBean.getChildren().get(i).getChoiceList());
                }
            }
        }
        // commit writes synchronously on the calling thread before returning, unlike apply; its
        // boolean result is not checked.
        sp_answer_work.commit();
    }

    private void getInitData() {
        // Concatenating the Spanned from Html.fromHtml turns it into a plain String, so only the
        // text of the title is kept; the prefix "【分析题】" is five characters long, which is why the
        // span below covers 0 to 5.
        SpannableStringBuilder mSpannableStringBuilder_title = new SpannableStringBuilder("【分析题】" + Html.fromHtml(mQuestionBean.getTitle()));
        mSpannableStringBuilder_title.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.question_title_FF5511)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mQuestionTitle.setText(mSpannableStringBuilder_title);
        // Both title views get the same text, and setSettingMode decides which one is visible.
        mDayQuestionTitle.setText(mSpannableStringBuilder_title);
        // Only null fields get the placeholder text; an empty string goes through Html.fromHtml
        // and shows as blank.
        mAnalysis.setText(mQuestionListBean.getAnalysis() == null ? "暂无解析。" : Html.fromHtml(mQuestionListBean.getAnalysis()));
        mjddConent.setText(mQuestionListBean.getExamingPoint() == null ? "暂无数据。" : Html.fromHtml(mQuestionListBean.getExamingPoint()));
        mRightAnswer.setText(mQuestionListBean.getAnswer() == null ? "无答案。" : Html.fromHtml(mQuestionListBean.getAnswer()));

        mMyAdpter = new MyAdpter();

        // The adapter is attached even though init hides this list.
        mListView.setAdapter(mMyAdpter);

        // The sub-question adapter always exists for the notify calls below; the list gets it only
        // when children exist.
        mQuestionAnalysisAdapter = new QuestionAnalysisAdapter(getActivity(), mQuestionListBean.getChildren());
        if (mQuestionListBean.getChildren() != null && !"".equals(mQuestionListBean.getChildren())) {
            /*子问题列表*/
            mSubListView.setAdapter(mQuestionAnalysisAdapter);

        }

		/*文字大小设置*/
        int size = mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getInt("setting_sp_text", 2);

        // Stored value 1 gives 10sp, 2 gives 14sp and 3 gives 18sp; an unset value defaults to 2,
        // and any other value keeps the sizes from the layout. Only the two title views change
        // here, and the notify call redraws the sub-question rows.
        switch (size) {
            case 1:
                mQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                mDayQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                // Never null at this point, since the adapter is created a few lines above.
                mQuestionAnalysisAdapter.notifyDataSetChanged();
                break;
            case 2:
                mQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mDayQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mQuestionAnalysisAdapter.notifyDataSetChanged();
                break;
            case 3:
                mQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                mDayQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                mQuestionAnalysisAdapter.notifyDataSetChanged();

                break;

        }

		/*夜间模式、日间模式*/
        boolean issetting_sp_bg = getActivity().getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getBoolean("setting_sp_bg", false);
        // A true "setting_sp_bg" selects the night colors. A missing value defaults to false and
        // selects the day-color branch.
        setSettingMode(issetting_sp_bg);


    }

    /*设置夜间模式、日间模式*/
    public void setSettingMode(boolean isNight) {
        // Both branches set the same views, so switching modes repeatedly always leaves a
        // consistent look. In the night-color branch mQuestionTitle is shown, and in the other
        // branch mDayQuestionTitle is shown.
        if (!isNight) {
            // Day colors: light grey outer background, white panels and black text.
            sv_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_day_answer_analysis_f0f1f3));
            mQuestionTitle.setVisibility(View.GONE);
            mDayQuestionTitle.setVisibility(View.VISIBLE);
            mListView.setBackgroundColor(Color.WHITE);
            // The null guards matter because onResume can call this method when setData returned
            // early and getInitData never created the adapters.
            if (mMyAdpter != null) mMyAdpter.notifyDataSetChanged();

            mSubListView.setBackgroundColor(Color.WHITE);
            if (mQuestionAnalysisAdapter != null) mQuestionAnalysisAdapter.notifyDataSetChanged();

            mAnswer.setBackgroundColor(Color.WHITE);


            mAnalysisTitle.setTextColor(Color.BLACK);
            mAnalysis.setTextColor(Color.BLACK);
            mjddConentTitle.setTextColor(Color.BLACK);
            mjddConent.setTextColor(Color.BLACK);
            mjddConent.setBackgroundColor(Color.WHITE);

        } else {
            // Night colors: the shared dark color for the backgrounds and white for the text.
            mQuestionTitle.setVisibility(View.VISIBLE);
            mDayQuestionTitle.setVisibility(View.GONE);
            sv_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
            mSubListView.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
            if (mQuestionAnalysisAdapter != null) mQuestionAnalysisAdapter.notifyDataSetChanged();

            mAnswer.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));


            mAnalysisTitle.setTextColor(Color.WHITE);
            mAnalysis.setTextColor(Color.WHITE);
            mjddConentTitle.setTextColor(Color.WHITE);
            mjddConent.setTextColor(Color.WHITE);
            mjddConent.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));

        }


    }


    /**
     * 所有的控件的初始化
     */

    private void init() {
        mListView = (ListViewForScrollView) view.findViewById(R.id.ll_question);
        // Hidden right after lookup; no code here sets it visible again.
        mListView.setVisibility(View.GONE);
        mSubListView = (ListViewForScrollView) view.findViewById(R.id.ll_sub_question);
        mQuestionTitle = (TextView) view.findViewById(R.id.tv_question_title);
        mAnalysis = (TextView) view.findViewById(R.id.tv_analysis);
        mjddConent = (TextView) view.findViewById(R.id.tv_jddtitle);
        mRightAnswer = (TextView) view.findViewById(R.id.tv_zhengqueanswer);
        mMyAnswer = (TextView) view.findViewById(R.id.tv_myanswer);
        mAnalysisTitle = (TextView) view.findViewById(R.id.tv_answerjiexi);
        mjddConentTitle = (TextView) view.findViewById(R.id.tv_jiandingdiantitle);
        mWebViewTitle = (TextView) view.findViewById(R.id.tv_laiyuantitle);
        mWebView = (WebView) view.findViewById(R.id.tv_laiyuancontent);
        mAnswer = (LinearLayout) view.findViewById(R.id.ll_answer);
        mDayQuestionTitle = (TextView) view.findViewById(R.id.tv_question_title1);
        // Found last, but nothing here depends on the order of these lookups.
        sv_bg = (LinearLayout) view.findViewById(R.id.sv_bg);


    }


    /*选项ui*/
    private class MyAdpter extends BaseAdapter {

        /*选项个数为最后一个非空选项的序号*/
        @Override
        public int getCount() {
            // The count follows the highest letter present rather than the number of non-null
            // letters: with A, B and D set and C null, the count is 4. The result is at most 7,
            // one row for each letter A to G.
            if (mQuestionBean != null && !"".equals(mQuestionBean)) {
                ChoiceListBean choiceListBean = mQuestionBean.getChoiceList();
                if (choiceListBean != null && !"".equals(choiceListBean)) {
                    int count = 0;
                    if (choiceListBean.getA() != null) {
                        count = 1;
                    }
                    if (choiceListBean.getB() != null) {
                        count = 2;
                    }
                    if (choiceListBean.getC() != null) {
                        count = 3;
                    }
                    if (choiceListBean.getD() != null) {
                        count = 4;
                    }
                    if (choiceListBean.getE() != null) {
                        count = 5;
                    }
                    if (choiceListBean.getF() != null) {
                        count = 6;
                    }
                    if (choiceListBean.getG() != null) {
                        count = 7;
                    }

                    return count;
                }
            }

            return 0;
        }

        /**
         * The position itself serves as both the item and its id.
         */
        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so no selection
            // state carries over from a recycled row.
            View view = View.inflate(getActivity(), R.layout.fragment_question_item, null);
			
			/*题号A,B,C,D*/
            RadioButton rb_btn = (RadioButton) view.findViewById(R.id.rb_btn);
			/*我做题的列表*/
            String exam_my_answer = getActivity().getSharedPreferences(mQuestionListBean.getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null);

            // The stored answer is a comma-separated list of row positions, so "0,2" marks rows A
            // and C; an entry that is not a number makes Integer.valueOf throw
            // NumberFormatException.
            if (exam_my_answer != null) {
                String[] answer = exam_my_answer.split(",");
                for (int i = 0; i < answer.length; i++) {
                    // The loop stops at the first match, and every mismatch before it sets the row
                    // to unselected. For position 3 and the answer "1,3", the row is set false and
                    // then true.
                    if (position == Integer.valueOf(answer[i])) {
                        rb_btn.setSelected(true);
                        break;
                    } else {
                        rb_btn.setSelected(false);
                    }
                }
            } else {
                rb_btn.setSelected(false);
            }

			/*选项*/
            TextView tv_question_item = (TextView) view.findViewById(R.id.tv_question_item);
			
			/*设置选项*/
            switch (position) {
                // Positions map to letters in order, 0 to A up to 6 to G; getCount never returns
                // more than 7, so no higher position reaches this switch.
                case 0:
				/*选项A*/
                    rb_btn.setText("A");
					/*选项A内容*/
                    tv_question_item.setText(Html.fromHtml(mQuestionBean.getChoiceList().getA()));
                    break;
                case 1:
				/*选项B*/
                    rb_btn.setText("B");
					/*选项B内容*/
                    tv_question_item.setText(Html.fromHtml(mQuestionBean.getChoiceList().getB()));
                    break;
                case 2:
				/*选项C*/
                    rb_btn.setText("C");
					/*选项C内容*/
                    tv_question_item.setText(Html.fromHtml(mQuestionBean.getChoiceList().getC()));
                    break;
                case 3:
				/*选项D*/
                    rb_btn.setText("D");
					/*选项D内容*/
                    tv_question_item.setText(Html.fromHtml(mQuestionBean.getChoiceList().getD()));
                    break;
                case 4:
				/*选项E*/
                    rb_btn.setText("E");
					/*选项E内容*/
                    tv_question_item.setText(Html.fromHtml(mQuestionBean.getChoiceList().getE()));
                    break;

                case 5:
				/*选项F*/
                    rb_btn.setText("F");
					/*选项F内容*/
                    tv_question_item.setText(Html.fromHtml(mQuestionBean.getChoiceList().getF()));
                    break;
			/*选项G*/
                case 6:
                    rb_btn.setText("G");
					/*选项G内容*/
                    tv_question_item.setText(Html.fromHtml(mQuestionBean.getChoiceList().getG()));
                    break;
            }

            // Returned with the letter and the choice text filled in, and with the selection taken
            // from the stored answer.
            return view;
        }

    }

    /*夜间模式、日间模式回掉方法*/
    @Override
    public void onResume() {
        // The night flag is read again on each resume, so a mode changed elsewhere takes effect on
        // return; the views already exist, because onResume follows onCreateView.
        boolean isNight = getActivity().getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getBoolean("setting_sp_bg", false);
        setSettingMode(isNight);
        if (mQuestionAnalysisAdapter != null) {
            // Redraws the sub-question rows so they pick up the current mode and text size.
            mQuestionAnalysisAdapter.notifyDataSetChanged();
        }
        // The superclass call comes after the views have been updated.
        super.onResume();
    }


    /**
     * Wraps the given HTML in a complete XHTML page with a fixed-width viewport that turns off
     * user scaling. A null argument leaves the WebView unchanged.
     */
    private void ShowWebView(String str) {
		
		/*非空判断*/
        if (str != null) {
				/*去掉字符串中某字符，并将加上html标记符*/
            String bodyHTML = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" ><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/><title></title></head><body>"
                    + str.trim().replaceAll("\\\"", "\"").replaceAll("background-color", "") + "</body></html>";

            // SINGLE_COLUMN layout fits the content to the width of the view.
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
			 mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            // A color value of 0 is fully transparent, so the fragment's background shows through
            // the page.
            mWebView.setBackgroundColor(0); // 设置背景色
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBlockNetworkImage(false);

            // A null base URL and an explicit UTF-8 encoding are given, so the Chinese text in the
            // page decodes correctly.
            mWebView.loadDataWithBaseURL(null, bodyHTML, "text/html", "UTF-8", null);// 这种写法可以正确解码

        }


    }
}
