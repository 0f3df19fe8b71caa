/*
 * Renders one matching-type question with its lettered options, its sub-questions, analysis,
 * examined point and correct answer, and applies the day/night theme and font size stored in the
 * "setting_sp" preferences. onCreateView inflates the layout and init binds the views. setData
 * then saves the raw question to preferences, parses its content JSON into mQuestionBean and fills
 * the views through getInitData. MyAdpter lists the options from mQuestionBean while
 * QuestionPwAdapter lists the child questions. setSettingMode recolors the views and notifies both
 * adapters, and onResume reapplies it so a theme changed elsewhere shows when the page comes back.
 */
package com.garvavia.jxjy.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.adapter.QuestionPwAdapter;
import com.garvavia.jxjy.bean.ChoiceListBean;
import com.garvavia.jxjy.bean.ExamQuestionBean;
import com.garvavia.jxjy.bean.QuestionBean;
import com.garvavia.jxjy.utils.JsonDealUtils;
import com.garvavia.jxjy.widget.ListViewForScrollView;

@SuppressLint("ValidFragment")
public class QuestionPwFragemnt extends Fragment {
    /**
     * Context used for resources and preferences; it comes from the constructor rather than from
     * the fragment's attachment.
     */
    private Context mContext;

    /**
     * Question currently shown; each setData call replaces it.
     */
    private ExamQuestionBean.QuestionListBean mQuestionListBean;
    private View view;

    private ListViewForScrollView mListView;
    private ListViewForScrollView mSubListView;
    private TextView mQuestionTitle, mDayQuestionTitle, mAnalysis, mjddConent, mRightAnswer, mMyAnswer, mAnalysisTitle, mjddConentTitle, mWebViewTitle;
    /**
     * Both adapters are created only in getInitData, so they stay null until a question with
     * content has been set, which is why setSettingMode null-checks them.
     */
    private MyAdpter mMyAdpter;
    private QuestionPwAdapter mQuestionPwAdapter;

    private WebView mWebView;


    /**
     * Raw JSON content of the question, which setData parses into mQuestionBean.
     */
    private String mQuestContent;

    /**
     * Parsed content; getInitData reads its title and MyAdpter reads its lettered choices.
     */
    private QuestionBean mQuestionBean;
    private LinearLayout mAnswer;
    private LinearLayout sv_bg;

    /**
     * Only stores the context and question for onCreateView; no view exists yet, so nothing is
     * rendered here.
     */
    public QuestionPwFragemnt(Context context, ExamQuestionBean.QuestionListBean questionListBean) {
        super();
        this.mContext = context;
        this.mQuestionListBean = questionListBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must bind the views before setData runs, because getInitData and setSettingMode
        // write straight into the bound fields.
        view = View.inflate(getActivity(), R.layout.fragment_question_pw, null);
        //得到UI
        init();
        setData(mQuestionListBean);

        return view;
    }

    /**
     * Nothing is shown unless both the question and its content string are non-empty. In that case
     * the question is first persisted, then parsed, then rendered. Calling this before
     * onCreateView has bound the views would dereference null view fields.
     */
    public void setData(ExamQuestionBean.QuestionListBean questionListBean) {
        this.mQuestionListBean = questionListBean;
        if (mQuestionListBean != null && !"".equals(mQuestionListBean)) {
            mQuestContent = mQuestionListBean.getContent();
            if (mQuestContent != null && !"".equals(mQuestContent)) {
                getSaveCurrentQuesttion(questionListBean);
                mQuestionBean = JsonDealUtils.getJsonBean(mQuestContent);
                if (mQuestContent != null) {
                    getInitData();
                }
            }

        }

    }

    @Override
    public void onResume() {
        // The stored flag is true for night mode, so it is negated; with no stored value the page
        // defaults to day mode.
        boolean isDay = !getActivity().getSharedPreferences("setting_sp", Context.MODE_PRIVATE)
                .getBoolean("setting_sp_bg", false);
        setSettingMode(isDay);
        super.onResume();
    }

    /**
     * 设置白天还是晚上
     */
    public void setSettingMode(boolean isDay) {
        // Day mode shows the second title view and hides the first, and night mode swaps them.
        // Both hold the same text from getInitData, so visibility alone decides which styling the
        // user sees.
        if (isDay) {
            mQuestionTitle.setVisibility(View.GONE);
            mDayQuestionTitle.setVisibility(View.VISIBLE);
            sv_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_day_answer_analysis_f0f1f3));

            mListView.setBackgroundColor(0xffffffff);
            // MyAdpter rereads the theme flag in getView, so notifying it is what recolors the
            // option rows.
            if (mMyAdpter != null) mMyAdpter.notifyDataSetChanged();
            mSubListView.setBackgroundColor(0xffffffff);
            if (mQuestionPwAdapter != null) mQuestionPwAdapter.notifyDataSetChanged();
            mAnswer.setBackgroundColor(0xffffffff);
            mAnalysisTitle.setTextColor(0xff000000);
            mAnalysis.setTextColor(0xff000000);
            mjddConentTitle.setTextColor(0xff000000);
            mjddConent.setTextColor(0xff000000);
            mjddConent.setBackgroundColor(0xffffffff);

        } else {
            mQuestionTitle.setVisibility(View.VISIBLE);
            mDayQuestionTitle.setVisibility(View.GONE);
            // The night branch uses the shared dark color resource for backgrounds and white for
            // text.
            sv_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));

            mSubListView.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
            if (mQuestionPwAdapter != null) mQuestionPwAdapter.notifyDataSetChanged();
            mAnswer.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
            mAnalysisTitle.setTextColor(0xffffffff);
            mAnalysis.setTextColor(0xffffffff);
            mjddConentTitle.setTextColor(0xffffffff);
            mjddConent.setTextColor(0xffffffff);
            mjddConent.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
        }


    }

    /**
     * 保存答题卡的数据
     *
     * @param questionListBean
     */
    private void getSaveCurrentQuesttion(ExamQuestionBean.QuestionListBean questionListBean) {
        // Each question gets its own preferences file named by its question id, so saving the same
        // id again overwrites the earlier values.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(questionListBean.getQuestionId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("analysis", questionListBean.getAnalysis());
        editor.putString("answer", questionListBean.getAnswer());
        editor.putString("difficulty", questionListBean.getDifficulty());
        editor.putString("examingPoint", questionListBean.getExamingPoint());
        editor.putString("fieldName", questionListBean.getFieldName());
        editor.putString("knowledgePointId", questionListBean.getKnowledgePointId());
        editor.putString("pointName", questionListBean.getPointName());
        editor.putString("questionId", questionListBean.getQuestionId());
        editor.putString("questionPoint", questionListBean.getQuestionPoint());
        editor.putString("questionTypeId", questionListBean.getQuestionTypeId());
        editor.putString("referenceName", questionListBean.getReferenceName());
        editor.putString("total", questionListBean.getReferenceName());
        editor.putString("content", questionListBean.getContent());
        editor.putString("choiceList", questionListBean.getChoiceList());
        // Child fields share the parent's file and are keyed by the child's index: the first
        // child's answer goes under "0_answer", the second's under "1_answer".
        if (questionListBean.getChildren() != null && !"".equals(questionListBean.getChildren())) {
            if (questionListBean.getChildren().size() > 0) {
                for (int i = 0; i < questionListBean.getChildren().size(); i++) {
                    editor.putString(i + "_analysis", questionListBean.getChildren().get(i).getAnalysis());
                    editor.putString(i + "_answer", questionListBean.getChildren().get(i).getAnswer());
                    editor.putString(i + "_difficulty", questionListBean.getChildren().get(i).getDifficulty());
                    editor.putString(i + "_examingPoint", questionListBean.getChildren().get(i).getExamingPoint());
                    editor.putString(i + "_fieldName", questionListBean.getChildren().get(i).getFieldName());
                    editor.putString(i + "_knowledgePointId", questionListBean.getChildren().get(i).getKnowledgePointId());
                    editor.putString(i + "_pointName", questionListBean.getChildren().get(i).getPointName());
                    editor.putString(i + "_questionId", questionListBean.getChildren().get(i).getQuestionId());
                    editor.putString(i + "_questionPoint", questionListBean.getChildren().get(i).getQuestionPoint());
                    editor.putString(i + "_questionTypeId", questionListBean.getChildren().get(i).getQuestionTypeId());
                    editor.putString(i + "_referenceName", questionListBean.getChildren().get(i).getReferenceName());
                    editor.putString(i + "_total", questionListBean.getChildren().get(i).getReferenceName());
                    editor.putString(i + "_content", questionListBean.getChildren().get(i).getContent());
                    editor.putString(i + "_choiceList", questionListBean.getChildren().get(i).getChoiceList());
                }
            }
        }
        // commit writes synchronously on the calling thread, storing all the puts above together.
        editor.commit();
    }

    /**
     * 得到数据。
     */
    private void getInitData() {
        String title = "【配伍题】";

        // The string concatenation reduces the parsed title to plain text after the label. The
        // label 【配伍题】 is five characters, so the span from 0 to 5 colors exactly the label and not
        // the title.
        SpannableStringBuilder builder = new SpannableStringBuilder(
                title + Html.fromHtml(mQuestionBean.getTitle()));
        ForegroundColorSpan titleSpan = new ForegroundColorSpan(
                mContext.getResources().getColor(R.color.question_title_FF5511));
        builder.setSpan(titleSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mQuestionTitle.setText(builder);
        mDayQuestionTitle.setText(builder);

        // A missing field gets a fixed placeholder text and is never passed to Html.fromHtml.
        mAnalysis.setText(mQuestionListBean.getAnalysis() == null ? "暂无解析。" : Html.fromHtml(mQuestionListBean.getAnalysis()));
        mjddConent.setText(mQuestionListBean.getExamingPoint() == null ? "暂无数据。" : Html.fromHtml(mQuestionListBean.getExamingPoint()));
        mRightAnswer.setText(mQuestionListBean.getAnswer() == null ? "无答案。" : Html.fromHtml(mQuestionListBean.getAnswer()));

        mMyAdpter = new MyAdpter();
        mListView.setAdapter(mMyAdpter);
        // The sub-question adapter always exists for the notify calls below; it is shown only when
        // children exist.
        mQuestionPwAdapter = new QuestionPwAdapter(getActivity(), mQuestionListBean.getChildren());
        if (mQuestionListBean.getChildren() != null && !"".equals(mQuestionListBean.getChildren())) {
            mSubListView.setAdapter(mQuestionPwAdapter);
        }
        // The theme is applied here as well as in onResume because setData is public and may
        // refill the views after onResume has already run.
        boolean isDay = !getActivity().getSharedPreferences("setting_sp", Context.MODE_PRIVATE)
                .getBoolean("setting_sp_bg", false);
        setSettingMode(isDay);

        //设置字体的大小。

        switch (mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE)
                .getInt("setting_sp_text", 2)) {
            // The font preference defaults to 2. Values 1, 2 and 3 set the title to 10, 14 and 18
            // sp, and any other value leaves the sizes unchanged. Both adapters are notified so
            // their rows are rebuilt and read the same preference.
            case 1:
                mQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                mDayQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                mMyAdpter.notifyDataSetChanged();
                mQuestionPwAdapter.notifyDataSetChanged();
                break;
            case 2:
                mQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mDayQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mMyAdpter.notifyDataSetChanged();
                mQuestionPwAdapter.notifyDataSetChanged();
                break;
            case 3:
                mQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                mDayQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                mMyAdpter.notifyDataSetChanged();
                mQuestionPwAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 初始化数据,findviewbyid
     */
    private void init() {
        // Every lookup goes through the inflated root, so this must run after onCreateView has
        // assigned view.
        mListView = (ListViewForScrollView) view.findViewById(R.id.ll_question);
        mSubListView = (ListViewForScrollView) view.findViewById(R.id.ll_sub_question);
        mQuestionTitle = (TextView) view.findViewById(R.id.tv_question_title);
        mDayQuestionTitle = (TextView) view.findViewById(R.id.tv_question_title1);
        mAnalysis = (TextView) view.findViewById(R.id.tv_analysis);
        mjddConent = (TextView) view.findViewById(R.id.tv_jddtitle);

        mRightAnswer = (TextView) view.findViewById(R.id.tv_zhengqueanswer);
        mMyAnswer = (TextView) view.findViewById(R.id.tv_myanswer);

        mAnalysisTitle = (TextView) view.findViewById(R.id.tv_answerjiexi);
        mjddConentTitle = (TextView) view.findViewById(R.id.tv_jiandingdiantitle);
        mWebViewTitle = (TextView) view.findViewById(R.id.tv_laiyuantitle);
        mWebView = (WebView) view.findViewById(R.id.tv_laiyuancontent);
        mAnswer = (LinearLayout) view.findViewById(R.id.ll_answer);
        sv_bg = (LinearLayout) view.findViewById(R.id.sv_bg);
    }


    /**
     * 配伍题的下面的listview的适配器
     */
    private class MyAdpter extends BaseAdapter {

        /**
         * The count is the letter position of the last non-null choice from A to G; when a letter
         * is missing, its step keeps the earlier count. Example: with A, B and C set and D to G
         * null, a=1, b=2, c=3, and d through g stay 3, giving three rows. With no parsed bean or
         * no choice list the list is empty.
         */
        @Override
        public int getCount() {
            if (mQuestionBean != null && !"".equals(mQuestionBean)) {
                ChoiceListBean choiceList = mQuestionBean.getChoiceList();
                if (choiceList != null && !"".equals(choiceList)) {
                    // 数量由最后一个存在的选项决定
                    int a = choiceList.getA() != null ? 1 : 0;
                    int b = choiceList.getB() != null ? 2 : a;
                    int c = choiceList.getC() != null ? 3 : b;
                    int d = choiceList.getD() != null ? 4 : c;
                    int e = choiceList.getE() != null ? 5 : d;
                    int f = choiceList.getF() != null ? 6 : e;
                    int g = choiceList.getG() != null ? 7 : f;
                    return g;
                }
            }

            return 0;
        }

        /**
         * Item and id are just the position; getView builds each row from the position, not from
         * these values.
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
            // A fresh row is inflated on every call instead of reusing convertView, so each row
            // picks up the current theme and font size.
            View view = View.inflate(getActivity(), R.layout.fragment_question_pw_item, null);
            RadioButton rb_btn = (RadioButton) view.findViewById(R.id.rb_btn);
            // The radio button only displays the letter; making it unclickable stops taps from
            // toggling it.
            rb_btn.setClickable(false);
            TextView tv_question = (TextView) view.findViewById(R.id.tv_question_item);

            LinearLayout ll_choise = (LinearLayout) view.findViewById(R.id.ll_choise_item);
            // Same flag as in onResume: a stored true means night, and an absent value means day.
            boolean isDay = !getActivity().getSharedPreferences("setting_sp", Context.MODE_PRIVATE)
                    .getBoolean("setting_sp_bg", false);
            if (isDay) {
                ll_choise.setBackgroundColor(0xffffffff);
                tv_question.setTextColor(0xff000000);
            } else {
                ll_choise.setBackgroundColor(getActivity().getResources().getColor(R.color.color_night_choise_item_373C42));
                tv_question.setTextColor(0xffffffff);
            }

            // Option text uses 10, 13 and 16 sp for settings 1 to 3, so at the middle and top
            // settings it is smaller than the title.
            switch (mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE)
                    .getInt("setting_sp_text", 2)) {
                case 1:
                    tv_question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                    break;
                case 2:
                    tv_question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    break;
                case 3:
                    tv_question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    break;
            }
            // Positions map to letters in order, 0 to A through 6 to G, which matches the count
            // from getCount.
            switch (position) {
                case 0:
                    rb_btn.setText("A");
                    tv_question.setText(Html.fromHtml(mQuestionBean.getChoiceList().getA()));
                    break;
                case 1:
                    rb_btn.setText("B");
                    tv_question.setText(Html.fromHtml(mQuestionBean.getChoiceList().getB()));
                    break;
                case 2:
                    rb_btn.setText("C");
                    tv_question.setText(Html.fromHtml(mQuestionBean.getChoiceList().getC()));
                    break;
                case 3:
                    rb_btn.setText("D");
                    tv_question.setText(Html.fromHtml(mQuestionBean.getChoiceList().getD()));
                    break;
                case 4:
                    rb_btn.setText("E");
                    tv_question.setText(Html.fromHtml(mQuestionBean.getChoiceList().getE()));
                    break;
                case 5:
                    rb_btn.setText("F");
                    tv_question.setText(Html.fromHtml(mQuestionBean.getChoiceList().getF()));
                    break;
                case 6:
                    rb_btn.setText("G");
                    tv_question.setText(Html.fromHtml(mQuestionBean.getChoiceList().getG()));
                    break;
            }

            return view;

        }

    }
}
