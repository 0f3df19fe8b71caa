/*
 * Builds one list row per exam question, showing its title, choice buttons, the user's recorded
 * answer and, when enabled, the correct answer, analysis and examining point. getView inflates a
 * fresh row for each position and fills it from the bean. It also applies text-size and day/night
 * settings read from the "setting_sp" preferences, and parses the question content JSON to add one
 * RadioButton per non-null choice A to G. Answers live in a SharedPreferences file named by each
 * question id under "exam_my_answer": an int index for type "1", otherwise a comma-separated
 * string of indices. Clicks write that value through nodeOnClickListener and then call
 * notifyDataSetChanged, so getView runs again and noidIsChecked reads the same value back to
 * restore checked states.
 */
package com.garvavia.jxjy.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.bean.ExamQuestionBean;
import com.garvavia.jxjy.bean.QuestionBean;
import com.garvavia.jxjy.utils.JsonDealUtils;
import com.garvavia.jxjy.utils.StringUtils;

import java.util.List;

/**
 * Adapter over the question list; it keeps no per-row state of its own, because every selection is
 * stored in SharedPreferences and re-read on each getView call.
 */
public class QuestionPwAdapter extends BaseAdapter {
    /**
     * Used for inflating rows, resolving colours and drawables, and opening every preferences file
     * this adapter reads or writes.
     */
    private Context mContext;
    /**
     * Held by reference and read live by getCount and getView; each element supplies the question
     * id that names its answer preferences file.
     */
    private List<ExamQuestionBean.QuestionListBean> mList;

    /**
     * Stores both arguments as given; the list is not copied, so later changes to it show up at
     * the next redraw.
     */
    public QuestionPwAdapter(Context context, List<ExamQuestionBean.QuestionListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // One row per question in the list.
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as the item rather than the question bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated on every call and the passed-in view is not reused, so
        // ll_item_choice always starts empty and the choice buttons added below never pile up
        // across redraws.
        View rowView = View.inflate(mContext, R.layout.item_pw_question, null);
        TextView tv_sub_question_title = (TextView) rowView.findViewById(R.id.tv_sub_question_title);
        LinearLayout ll_item_choice = (LinearLayout) rowView.findViewById(R.id.ll_item_choice);
        TextView tv_question_title = (TextView) rowView.findViewById(R.id.tv_question_title);
        TextView tv_analysis = (TextView) rowView.findViewById(R.id.tv_analysis);//解析
        LinearLayout ll_answer = (LinearLayout) rowView.findViewById(R.id.ll_answer);//答案
        TextView tv_jddtitle = (TextView) rowView.findViewById(R.id.tv_jddtitle);//检点点
        TextView tv_zhengqueanswer = (TextView) rowView.findViewById(R.id.tv_zhengqueanswer);//正确答案
        TextView tv_myanswer = (TextView) rowView.findViewById(R.id.tv_myanswer);//我的答案
        TextView tv_answerjiexi = (TextView) rowView.findViewById(R.id.tv_answerjiexi);//解析
        TextView tv_jiandingdiantitle = (TextView) rowView.findViewById(R.id.tv_jiandingdiantitle);
        TextView tv_right_answer_title = (TextView) rowView.findViewById(R.id.tv_right_answer_title);
        TextView tv_your_answer_title = (TextView) rowView.findViewById(R.id.tv_your_answer_title);
        LinearLayout ll_analysis_answer = (LinearLayout) rowView.findViewById(R.id.ll_analysis_answer);
        LinearLayout ll_analysis_refer = (LinearLayout) rowView.findViewById(R.id.ll_analysis_refer);
        LinearLayout ll_pw_sub_question_item = (LinearLayout) rowView.findViewById(R.id.ll_pw_sub_question_item);
        View view_line = rowView.findViewById(R.id.v_line);
        CharSequence strContent = null;
        // Analysis text is rendered as HTML; null or empty analysis falls back to the placeholder
        // text instead.
        if (mList.get(position).getAnalysis() != null && !"".equals(mList.get(position).getAnalysis())) {
            strContent = Html.fromHtml(mList.get(position).getAnalysis());
        } else {
            strContent = "暂无解析。";
        }
        tv_analysis.setText(strContent);
        strContent = null;
        // The examining point follows the same rule: HTML when present and non-empty, otherwise a
        // placeholder.
        if (mList.get(position).getExamingPoint() != null && !"".equals(mList.get(position).getExamingPoint())) {
            strContent = Html.fromHtml(mList.get(position).getExamingPoint());
        } else {
            strContent = "暂无数据。";
        }
        tv_jddtitle.setText(strContent);
        strContent = null;
        // Only a null answer gets the placeholder; an empty string passes through Html.fromHtml
        // and shows as blank.
        if (mList.get(position).getAnswer() == null) {
            strContent = "无答案。";
            tv_zhengqueanswer.setText(strContent);
        } else {
            tv_zhengqueanswer.setText(Html.fromHtml(mList.get(position).getAnswer()));
        }
        // The text-size setting maps 1, 2 and 3 to 11, 15 and 19 sp for the question title. The
        // default is 2, giving 15 sp; any other stored value leaves the layout's own size.
        int textValue = mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getInt("setting_sp_text", 2);
        switch (textValue) {
            case 1:
                tv_sub_question_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                break;
            case 2:
                tv_sub_question_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                break;
            case 3:
                tv_sub_question_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                break;
        }
        // When "setting_sp_bg" is true the row takes the night palette, otherwise the day palette.
        // Both branches recolour the same views, so every row gets a complete scheme either way.
        boolean isBg = mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getBoolean("setting_sp_bg", false);
        if (!isBg) {
            ll_pw_sub_question_item.setBackgroundColor(Color.WHITE);
            tv_sub_question_title.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
            tv_sub_question_title.setBackgroundColor(Color.WHITE);
            ll_answer.setBackgroundColor(Color.WHITE);
            tv_right_answer_title.setTextColor(Color.BLACK);
            tv_your_answer_title.setTextColor(Color.BLACK);
            view_line.setBackgroundColor(mContext.getResources().getColor(R.color.color_day_choise_line_efefef));
            ll_analysis_answer.setBackgroundColor(mContext.getResources().getColor(R.color.color_day_answer_analysis_f0f1f3));
            tv_answerjiexi.setTextColor(Color.BLACK);
            tv_analysis.setTextColor(Color.BLACK);
            ll_analysis_refer.setBackgroundColor(mContext.getResources().getColor(R.color.color_day_answer_analysis_f0f1f3));
            tv_jiandingdiantitle.setTextColor(Color.BLACK);
            tv_jddtitle.setTextColor(Color.BLACK);
            tv_jddtitle.setBackgroundColor(Color.WHITE);
        } else {
            view_line.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_line_282F35));
            ll_pw_sub_question_item.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
            tv_sub_question_title.setTextColor(Color.WHITE);
            tv_sub_question_title.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
            ll_answer.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
            tv_right_answer_title.setTextColor(Color.WHITE);
            tv_your_answer_title.setTextColor(Color.WHITE);
            ll_analysis_answer.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
            tv_answerjiexi.setTextColor(Color.WHITE);
            tv_analysis.setTextColor(Color.WHITE);
            ll_analysis_refer.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
            tv_jiandingdiantitle.setTextColor(Color.WHITE);
            tv_jddtitle.setTextColor(Color.WHITE);
            tv_jddtitle.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
        }
        // Type "1" stores the answer as an int index, with -1 meaning unanswered. Adding 65 turns
        // it into a letter, so index 0 shows "A" and index 2 shows "C".
        if (mList.get(position).getQuestionTypeId().equals("1")) {
            int myAnswer = mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1);
            String str = "您没作答";
            if (myAnswer == -1) {
                str = "您没作答";
            } else {
                str = "" + (char) (myAnswer + 65);
            }
            tv_myanswer.setText(str);
        } else {
            // Other types store a comma-separated string of indices, which is passed through
            // StringUtils.getSort for display. A null result, for example when nothing is stored,
            // shows the unanswered placeholder.
            String str = StringUtils.getSort(mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null));
            if (str == null) {
                str = "您没作答";
            } else {
                str = StringUtils.getSort(mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null));
            }
            tv_myanswer.setText(str);
        }
        // This flag lives in a separate "exam_sp_setting" file. It defaults to false, so the
        // answer, analysis and examining-point sections stay hidden unless it has been set.
        boolean isShowAnswer = mContext.getSharedPreferences("exam_sp_setting", Context.MODE_PRIVATE).getBoolean("exam_is_show_answer", false);
        if (isShowAnswer) {
            ll_answer.setVisibility(View.VISIBLE);
            tv_analysis.setVisibility(View.VISIBLE);
            tv_jddtitle.setVisibility(View.VISIBLE);
            tv_answerjiexi.setVisibility(View.VISIBLE);
            tv_jiandingdiantitle.setVisibility(View.VISIBLE);
            ll_analysis_answer.setVisibility(View.VISIBLE);
            ll_analysis_refer.setVisibility(View.VISIBLE);
        } else {
            ll_answer.setVisibility(View.GONE);
            tv_analysis.setVisibility(View.GONE);
            tv_jddtitle.setVisibility(View.GONE);
            tv_answerjiexi.setVisibility(View.GONE);
            tv_jiandingdiantitle.setVisibility(View.GONE);
            ll_analysis_answer.setVisibility(View.GONE);
            ll_analysis_refer.setVisibility(View.GONE);
        }

        //显示题干内容
        //把题目装进去

        if (mList.get(position).getContent() != null) {
            // The content is JSON parsed into a QuestionBean. A null result blanks the title and
            // also skips the choice block below.
            QuestionBean questionBean = JsonDealUtils.getJsonBean(mList.get(position).getContent());
            String questionType = mList.get(position).getQuestionTypeId();
            if (questionBean != null) {
                // The title gets a 1-based number prefix before HTML rendering, so position 0 with
                // title "X" becomes "1  X".
                tv_sub_question_title.setText(Html.fromHtml((position+1) + "  " + questionBean.getTitle()));
            } else {
                tv_sub_question_title.setText(" ");
            }
            //选择题时用到
            if (questionBean != null && questionBean.getChoiceList() != null && !"".equals(questionBean.getChoiceList())) {
                // Every choice block follows the same steps: inflate a button, colour its
                // background by the night flag, pick a circle selector for type "1" or a rect
                // selector otherwise, attach the click handler with the letter's index, then set
                // the text colour and checked state from storage before adding it.
                if (questionBean.getChoiceList().getA() != null) {
                    View choiceView = View.inflate(mContext, R.layout.item_choice_btn, null);
                    LinearLayout ll_pw_sub_bg = (LinearLayout) choiceView.findViewById(R.id.ll_pw_sub_bg);
                    if (!isBg) {
                        ll_pw_sub_bg.setBackgroundColor(Color.WHITE);
                    } else {
                        ll_pw_sub_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
                    }
                    RadioButton node = (RadioButton) choiceView.findViewById(R.id.rb_btn_node);
                    if (mList.get(position).getQuestionTypeId().equals("1")) {
                        node.setBackground(mContext.getResources().getDrawable(R.drawable.selector_circle));
                    } else {
                        node.setBackground(mContext.getResources().getDrawable(R.drawable.selector_rect));
                    }
                    // The listener is attached before setChecked, but setChecked does not fire an
                    // OnClickListener, so restoring the stored state writes nothing back to
                    // preferences.
                    nodeOnClickListener(position, questionType, node, 0);
                    node.setText("A");
                    // A checked button gets white text and an unchecked one the bg_tab_pressed2
                    // colour; the stored state is read again on the next line for setChecked.
                    if (noidIsChecked(position, questionType, null, 0)) {
                        node.setTextColor(Color.WHITE);
                    } else {
                        node.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    }
                    node.setChecked(noidIsChecked(position, questionType, null, 0));
                    ll_item_choice.addView(choiceView);

                }
                // Choice B uses index 1, and the same steps as choice A.
                if (questionBean.getChoiceList().getB() != null) {
                    View choiceView = View.inflate(mContext, R.layout.item_choice_btn, null);
                    LinearLayout ll_pw_sub_bg = (LinearLayout) choiceView.findViewById(R.id.ll_pw_sub_bg);
                    if (!isBg) {
                        ll_pw_sub_bg.setBackgroundColor(Color.WHITE);
                    } else {
                        ll_pw_sub_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
                    }
                    RadioButton node = (RadioButton) choiceView.findViewById(R.id.rb_btn_node);
                    if (mList.get(position).getQuestionTypeId().equals("1")) {
                        node.setBackground(mContext.getResources().getDrawable(R.drawable.selector_circle));
                    } else {
                        node.setBackground(mContext.getResources().getDrawable(R.drawable.selector_rect));
                    }
                    nodeOnClickListener(position, questionType, node, 1);
                    node.setText("B");
                    if (noidIsChecked(position, questionType, null, 1)) {
                        node.setTextColor(Color.WHITE);
                    } else {
                        node.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    }
                    node.setChecked(noidIsChecked(position, questionType, null, 1));
                    ll_item_choice.addView(choiceView);
                }
                // Choice C uses index 2. Here the selector background is set after the checked
                // state, which gives the same final appearance as the other blocks.
                if (questionBean.getChoiceList().getC() != null) {
                    View choiceView = View.inflate(mContext, R.layout.item_choice_btn, null);
                    RadioButton node = (RadioButton) choiceView.findViewById(R.id.rb_btn_node);
                    LinearLayout ll_pw_sub_bg = (LinearLayout) choiceView.findViewById(R.id.ll_pw_sub_bg);
                    if (!isBg) {
                        ll_pw_sub_bg.setBackgroundColor(Color.WHITE);
                    } else {
                        ll_pw_sub_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
                    }
                    nodeOnClickListener(position, questionType, node, 2);
                    node.setText("C");
                    if (noidIsChecked(position, questionType, null, 2)) {
                        node.setTextColor(Color.WHITE);
                    } else {
                        node.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    }
                    node.setChecked(noidIsChecked(position, questionType, null, 2));
                    if (mList.get(position).getQuestionTypeId().equals("1")) {
                        node.setBackground(mContext.getResources().getDrawable(R.drawable.selector_circle));
                    } else {
                        node.setBackground(mContext.getResources().getDrawable(R.drawable.selector_rect));
                    }
                    ll_item_choice.addView(choiceView);
                }
                // Choice D uses index 3.
                if (questionBean.getChoiceList().getD() != null) {
                    View choiceView = View.inflate(mContext, R.layout.item_choice_btn, null);
                    LinearLayout ll_pw_sub_bg = (LinearLayout) choiceView.findViewById(R.id.ll_pw_sub_bg);
                    if (!isBg) {
                        ll_pw_sub_bg.setBackgroundColor(Color.WHITE);
                    } else {
                        ll_pw_sub_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
                    }
                    RadioButton node = (RadioButton) choiceView.findViewById(R.id.rb_btn_node);
                    if (mList.get(position).getQuestionTypeId().equals("1")) {
                        node.setBackground(mContext.getResources().getDrawable(R.drawable.selector_circle));
                    } else {
                        node.setBackground(mContext.getResources().getDrawable(R.drawable.selector_rect));
                    }
                    nodeOnClickListener(position, questionType, node, 3);
                    node.setText("D");
                    if (noidIsChecked(position, questionType, null, 3)) {
                        node.setTextColor(Color.WHITE);
                    } else {
                        node.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    }
                    node.setChecked(noidIsChecked(position, questionType, null, 3));
                    ll_item_choice.addView(choiceView);
                }
                // Choice E uses index 4.
                if (questionBean.getChoiceList().getE() != null) {
                    View choiceView = View.inflate(mContext, R.layout.item_choice_btn, null);
                    LinearLayout ll_pw_sub_bg = (LinearLayout) choiceView.findViewById(R.id.ll_pw_sub_bg);
                    if (!isBg) {
                        ll_pw_sub_bg.setBackgroundColor(Color.WHITE);
                    } else {
                        ll_pw_sub_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
                    }
                    RadioButton node = (RadioButton) choiceView.findViewById(R.id.rb_btn_node);
                    if (mList.get(position).getQuestionTypeId().equals("1")) {
                        node.setBackground(mContext.getResources().getDrawable(R.drawable.selector_circle));
                    } else {
                        node.setBackground(mContext.getResources().getDrawable(R.drawable.selector_rect));
                    }
                    nodeOnClickListener(position, questionType, node, 4);
                    node.setText("E");
                    if (noidIsChecked(position, questionType, null, 4)) {
                        node.setTextColor(Color.WHITE);
                    } else {
                        node.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    }
                    node.setChecked(noidIsChecked(position, questionType, null, 4));
                    ll_item_choice.addView(choiceView);
                }
                // Choice F uses index 5.
                if (questionBean.getChoiceList().getF() != null) {
                    View choiceView = View.inflate(mContext, R.layout.item_choice_btn, null);
                    LinearLayout ll_pw_sub_bg = (LinearLayout) choiceView.findViewById(R.id.ll_pw_sub_bg);
                    if (!isBg) {
                        ll_pw_sub_bg.setBackgroundColor(Color.WHITE);
                    } else {
                        ll_pw_sub_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
                    }
                    RadioButton node = (RadioButton) choiceView.findViewById(R.id.rb_btn_node);
                    if (mList.get(position).getQuestionTypeId().equals("1")) {
                        node.setBackground(mContext.getResources().getDrawable(R.drawable.selector_circle));
                    } else {
                        node.setBackground(mContext.getResources().getDrawable(R.drawable.selector_rect));
                    }
                    nodeOnClickListener(position, questionType, node, 5);
                    node.setText("F");
                    if (noidIsChecked(position, questionType, null, 5)) {
                        node.setTextColor(Color.WHITE);
                    } else {
                        node.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    }
                    node.setChecked(noidIsChecked(position, questionType, null, 5));
                    ll_item_choice.addView(choiceView);
                }
                // Choice G uses index 6, the highest index any stored answer can hold.
                if (questionBean.getChoiceList().getG() != null) {
                    View choiceView = View.inflate(mContext, R.layout.item_choice_btn, null);
                    LinearLayout ll_pw_sub_bg = (LinearLayout) choiceView.findViewById(R.id.ll_pw_sub_bg);
                    if (!isBg) {
                        ll_pw_sub_bg.setBackgroundColor(Color.WHITE);
                    } else {
                        ll_pw_sub_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
                    }
                    RadioButton node = (RadioButton) choiceView.findViewById(R.id.rb_btn_node);
                    if (mList.get(position).getQuestionTypeId().equals("1")) {
                        node.setBackground(mContext.getResources().getDrawable(R.drawable.selector_circle));
                    } else {
                        node.setBackground(mContext.getResources().getDrawable(R.drawable.selector_rect));
                    }
                    nodeOnClickListener(position, questionType, node, 6);
                    node.setText("G");
                    if (noidIsChecked(position, questionType, null, 6)) {
                        node.setTextColor(Color.WHITE);
                    } else {
                        node.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    }
                    node.setChecked(noidIsChecked(position, questionType, null, 6));
                    ll_item_choice.addView(choiceView);
                }
            }
        }
        // The row returned is fully built, with choices already attached and states read from
        // storage at this moment.
        return rowView;
    }
    /**
     * Accepts a flag but changes no state; display settings are read from SharedPreferences on
     * every getView call instead.
     */
    public void setSettingMode(boolean isSettingMode) {
    }

    /**
     * Binds a button so a click records choice index item for the question at position. The stored
     * value type depends on the question type, which is why the reads elsewhere use getInt for
     * type "1" and getString for all others.
     */
    private void nodeOnClickListener(final int position, final String questionTypeId, RadioButton node, final int item) {
        node.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a single-choice question, a click overwrites the stored int, so picking B
                // after A leaves only 1 stored.
                if (questionTypeId.equals("1")) {//单选题
                    mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).edit().putInt("exam_my_answer", item).commit();
                } else {//多选题
                    // For multiple choice, a click toggles the index in the comma string. For
                    // example, stored "0,2" plus a click on index 1 gives "0,2,1", and a later
                    // click on index 2 splits and rebuilds the string without it, giving "0,1".
                    String myAnswer = mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null);
                    if (myAnswer != null) {//不是第一次选择
                        // A substring test is enough here because indices run only from 0 to 6,
                        // each a single digit, so "2" can match only the entry 2.
                        if (!myAnswer.contains("" + item)) {//没有包含这个ABCD
                            myAnswer += "," + item;
                        } else {//包含了
                            String[] myAnswers = myAnswer.split(",");//将以前的获取回来 重新添加
                            // The string is rebuilt from null so that the first kept entry carries
                            // no leading comma. If the removed index was the only entry, for
                            // example "3" clicked again, myAnswer stays null.
                            myAnswer = null;//清掉上次所有的
                            for (int i = 0; i < myAnswers.length; i++) {
                                if (!myAnswers[i].equals("" + item)) {
                                    if (myAnswer == null) {
                                        myAnswer = myAnswers[i];
                                    } else {
                                        myAnswer += "," + myAnswers[i];
                                    }
                                }
                            }
                        }
                    } else {//第一次选择
                        myAnswer = "" + item;
                    }
                    Log.e("======",""+myAnswer+"pppppppp");
                    // If myAnswer is null, putString removes the key, so the row goes back to
                    // showing the unanswered placeholder. commit finishes storing the value before
                    // the redraw below reads it.
                    mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).edit().putString("exam_my_answer", myAnswer).commit();
                }
                // Triggers getView for the visible rows, which rebuilds every button's checked
                // state and the "my answer" text from the value just stored.
                notifyDataSetChanged();
            }
        });
    }

    /*
    * @param position 点什么就表示这条问题
    * @param questionTypeId 问题类型
    * @param extra 未使用
    * @param item 点击第几个 0 A 1 B 2C 3D 4 E 5F 6G *
    *设置图标是否被选中
    * */
    private boolean noidIsChecked(final int position, final String questionTypeId, String extra, final int item) {
        // For a single-choice question, a button is checked when its index equals the stored int.
        // The -1 default never matches an index from 0 to 6, so an unanswered question shows no
        // selection.
        if (questionTypeId.equals("1")) {//单选题
            int myAnswer = mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1);
            Log.e("myAnswer1==", "" + myAnswer);
            return item == mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1) ? true : false;
        } else {//多选题
            // For multiple choice, a button is checked when its digit appears in the stored
            // string. For example, "0,3" checks index 3 but not index 1, and a missing key checks
            // none.
            String myAnswer = mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null);
            if (myAnswer != null) {
                Log.e("myAnswer2==",myAnswer+"=="+myAnswer.contains("" + item));
                return myAnswer.contains("" + item);
            } else {
                return false;
            }
        }
    }
}
