/*
 * Shows exam questions for review, one list row per question, with an answer-key section that a
 * stored flag shows or hides. getView builds each row from scratch. It reads the display settings
 * from the "setting_sp" preferences, fills in the title, key point, correct answer and analysis,
 * shows the user's saved answer, then adds one clickable row for each non-null choice from A to G.
 * Each choice row gets a listener from nodeOnClickListener, which writes the new answer into that
 * question's own preferences file and calls notifyDataSetChanged. The next getView pass then
 * repaints the letters through noidIsChecked. The saved answers are the only state that rows and
 * click handlers share, and because they are committed to preferences they outlive the adapter.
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
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.bean.ExamQuestionBean;
import com.garvavia.jxjy.bean.QuestionBean;
import com.garvavia.jxjy.utils.JsonDealUtils;
import com.garvavia.jxjy.utils.StringUtils;

import java.util.List;

/**
 * Shows each exam question with its clickable choices, the user's stored answer and, when the
 * setting is on, the correct answer, key point and analysis. Answers live in a SharedPreferences
 * file named after each question id, under the key "exam_my_answer". Question type "1" stores an
 * int choice index. Every other type stores a comma-separated string of indexes.
 */
public class QuestionAnalysisAdapter extends BaseAdapter {

    /**
     * Questions to show, one row each. The reference is kept as passed, so the caller and this
     * adapter see the same items, and position indexes it directly in getView and in both helpers.
     */
    private List<ExamQuestionBean.QuestionListBean> mList;
    /**
     * Used to inflate rows, resolve colors and drawables, and open every SharedPreferences file
     * the adapter reads or writes, so it must stay valid while the adapter is in use.
     */
    private Context mContext;

    /**
     * Only stores the two references; no row is built until the list calls getView. Neither
     * argument is checked here, and getCount and getView dereference both on first use.
     */
    public QuestionAnalysisAdapter(Context context, List<ExamQuestionBean.QuestionListBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // The count follows the list size at each call, so items added to or removed from the
        // shared list appear once notifyDataSetChanged runs.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the question bean; code that needs the question
        // must index the list it passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the slot in the list, not a particular
        // question.
        return position;
    }

    /**
     * The TargetApi annotation matches the setBackground calls below, which need API level 16
     * (Jelly Bean).
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused. Choice rows are
        // appended to ll_choice below, so starting from a fresh layout keeps a rebuilt row from
        // holding its choices twice.
        convertView = View.inflate(mContext, R.layout.item_analysis_question, null);
        // Every lookup is cast without a check, so each id must exist in item_analysis_question
        // with the matching view type, or the cast or a later call fails.
        TextView tv_sub_title = (TextView) convertView.findViewById(R.id.tv_sub_question_title);
        LinearLayout ll_choice = (LinearLayout) convertView.findViewById(R.id.ll_item_choice);
        TextView tv_analysis = (TextView) convertView.findViewById(R.id.tv_analysis);
        LinearLayout ll_answer = (LinearLayout) convertView.findViewById(R.id.ll_answer);
        TextView tv_key_point = (TextView) convertView.findViewById(R.id.tv_jddtitle);//考点
        TextView tv_answer = (TextView) convertView.findViewById(R.id.tv_zhengqueanswer);//正确答案
        TextView tv_my_answer = (TextView) convertView.findViewById(R.id.tv_myanswer);//我的答案
        TextView tv_answer_analysis = (TextView) convertView.findViewById(R.id.tv_answerjiexi);//答案解析
        TextView tv_jiandingdiantitle = (TextView) convertView.findViewById(R.id.tv_jiandingdiantitle);//鉴定点标题
        LinearLayout ll_analysis_answer = (LinearLayout) convertView.findViewById(R.id.ll_analysis_answer);//答案 查看答案出来
        LinearLayout ll_analysis_refer = (LinearLayout) convertView.findViewById(R.id.ll_analysis_refer);//鉴定点 查看答案出来
        TextView tv_right_answer_title = (TextView) convertView.findViewById(R.id.tv_right_answer_title);//正确答案 title
        TextView tv_your_answer_title = (TextView) convertView.findViewById(R.id.tv_your_answer_title);//你的答案 title
        LinearLayout ll_pw_sub_question_item = (LinearLayout) convertView.findViewById(R.id.ll_pw_sub_question_item);//最底层的linearlayout


        // Each of these three texts falls back to a fixed message when its field is null;
        // otherwise the text is parsed as HTML, so tags in the question data render as formatting.
        // An empty string is not null and shows as blank.
        tv_analysis.setText(mList.get(position).getAnalysis() == null ? "暂无解析。" : Html.fromHtml(mList.get(position).getAnalysis()));
        tv_key_point.setText(mList.get(position).getExamingPoint() == null ? "暂无数据。" : Html.fromHtml(mList.get(position).getExamingPoint()));
        tv_answer.setText(mList.get(position).getAnswer() == null ? "无答案。" : Html.fromHtml(mList.get(position).getAnswer()));
//         为字体赋值大小
        switch (mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getInt("setting_sp_text", 2)) {
            // The size setting defaults to 2 when it was never saved. Values 1, 2 and 3 give the
            // title 11, 15 or 19 sp, and any other value leaves the size from the layout
            // untouched.
            case 1:
                tv_sub_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
                break;
            case 2:
                tv_sub_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                break;
            case 3:
                tv_sub_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
                break;
        }
        // When setting_sp_bg is false, which is also its default, the day palette is used; true
        // selects night. The same flag is read again for every choice row below, so the question
        // and its choices stay in the same mode within one pass.
        if(!mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getBoolean("setting_sp_bg", false)){
            //这里是白天
            // 题目背景色
            ll_pw_sub_question_item.setBackgroundColor(Color.WHITE);
            //题干
            tv_sub_title.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
            tv_sub_title.setBackgroundColor(Color.WHITE);
            //答案布局背景颜色
            ll_answer.setBackgroundColor(Color.WHITE);

//        答案和你的答案 时的字体颜色 背景色
            tv_right_answer_title.setTextColor(Color.BLACK);
            tv_your_answer_title.setTextColor(Color.BLACK);
            // In day mode the answer panel and the key-point panel share one light background
            // resource; the night branch swaps both to the night item color.
            ll_analysis_answer.setBackgroundColor(mContext.getResources().getColor(R.color.color_day_answer_analysis_f0f1f3));
//        答案解析 布局背景颜色和答案解析字体
            tv_answer_analysis.setTextColor(Color.BLACK);
            tv_analysis.setTextColor(Color.BLACK);
            ll_analysis_refer.setBackgroundColor(mContext.getResources().getColor(R.color.color_day_answer_analysis_f0f1f3));
//        鉴定点颜色
            tv_jiandingdiantitle.setTextColor(Color.BLACK);
            tv_key_point.setTextColor(Color.BLACK);
            // The key-point text gets its own background, so it matches the surrounding panel in
            // both modes.
            tv_key_point.setBackgroundColor(Color.WHITE);
        }
        else{
//            夜间模式
            //    字体颜色赋值
            //背景色
            ll_pw_sub_question_item.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
            //题干
            tv_sub_title.setTextColor(Color.WHITE);
            tv_sub_title.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
//        答案布局背景颜色
            ll_answer.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));

//        答案和你的答案 时的字体颜色 背景色
            tv_right_answer_title.setTextColor(Color.WHITE);
            tv_your_answer_title.setTextColor(Color.WHITE);
            ll_analysis_answer.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
//        答案解析 布局背景颜色和答案解析字体
            tv_answer_analysis.setTextColor(Color.WHITE);
            tv_analysis.setTextColor(Color.WHITE);
            ll_analysis_refer.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
//        鉴定点颜色
            tv_jiandingdiantitle.setTextColor(Color.WHITE);
            tv_key_point.setTextColor(Color.WHITE);
            tv_key_point.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
        }
        // 显示我的答案
        if (mList.get(position).getQuestionTypeId().equals("1")) {
            // A single-choice answer is an int index, and -1 is the default when nothing was
            // saved, which shows the prompt. Otherwise the index plus 65 is cast to a capital
            // letter: 0 gives A, 2 gives C and 6 gives G.
            String myAnswer = mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1) == -1 ? "您没作答" : "" + (char) (mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1) + 65);
            tv_my_answer.setText(myAnswer);
        } else {
            // A multi-choice answer is read as a string and passed through StringUtils.getSort
            // twice, once for the null test and once for the text. A null result, as for a
            // question never answered, shows the prompt.
            String myAnswer = StringUtils.getSort(mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null)) == null ? "您没作答" : StringUtils.getSort(mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null));
            tv_my_answer.setText(myAnswer);
        }
        // This flag comes from a separate preferences file, exam_sp_setting, not setting_sp. When
        // it is false, which is also its default, every answer and analysis view is set to GONE,
        // so none of them takes up space in the row.
        boolean isShowAnalysis = mContext.getSharedPreferences("exam_sp_setting", Context.MODE_PRIVATE).getBoolean("exam_is_show_answer", false);
        if (isShowAnalysis) {
            ll_answer.setVisibility(View.VISIBLE);
            tv_analysis.setVisibility(View.VISIBLE);
            tv_key_point.setVisibility(View.VISIBLE);
            tv_answer_analysis.setVisibility(View.VISIBLE);
            tv_jiandingdiantitle.setVisibility(View.VISIBLE);
            ll_analysis_answer.setVisibility(View.VISIBLE);
            ll_analysis_refer.setVisibility(View.VISIBLE);
        } else {
            ll_answer.setVisibility(View.GONE);
            tv_analysis.setVisibility(View.GONE);
            tv_key_point.setVisibility(View.GONE);
            tv_answer_analysis.setVisibility(View.GONE);
            tv_jiandingdiantitle.setVisibility(View.GONE);
            ll_analysis_answer.setVisibility(View.GONE);
            ll_analysis_refer.setVisibility(View.GONE);
        }
        // 设置试题选项
        if (mList.get(position).getContent() != null) {
            // The title and choices come from the question's content string, parsed by
            // JsonDealUtils.getJsonBean. When content is null, this whole block is skipped, so the
            // title keeps its layout text and no choice rows are added.
            QuestionBean bean = JsonDealUtils.getJsonBean(mList.get(position).getContent());
            Log.e("bean=", String.valueOf(bean));
            // Read once and held as final, so each click listener and each noidIsChecked call for
            // this row uses the same type.
            final String questionTypeId = mList.get(position).getQuestionTypeId();
            if (bean != null) {
                // The title gets a 1-based number in front: position 0 shows as "1" and two spaces
                // before the title, and the whole string is parsed as HTML.
                tv_sub_title.setText(Html.fromHtml((position + 1) + "  " + bean.getTitle()));
            }else{
                tv_sub_title.setText(" ");
            }
            // Without a parsed bean or a choice list, no choice rows are added and ll_choice stays
            // empty for this question.
            if (bean != null && bean.getChoiceList() != null&&!"".equals(bean.getChoiceList())) {
                // Letters A to G are handled by seven near-identical blocks. Each is skipped when
                // its text is null, so a question with only A to D gets four rows, in letter
                // order. The index passed on, 0 for A up to 6 for G, is what a click stores and
                // what noidIsChecked compares against.
                if (bean.getChoiceList().getA() != null) {
                    // Each choice gets its own inflated row, holding the letter button, the choice
                    // text, a separator line and a background layout.
                    View inflate_view = View.inflate(mContext, R.layout.item_analysis_choice_btn, null);
                    LinearLayout ll_analysis_item_bg = (LinearLayout) inflate_view.findViewById(R.id.ll_analysis_item_bg);
                    View item_line = inflate_view.findViewById(R.id.v_line);
                    TextView btn = (TextView) inflate_view.findViewById(R.id.rb_btn_node);
                    TextView tv_question__item_content = (TextView) inflate_view.findViewById(R.id.tv_question_item_content);

                    // 为字体设置大小
                    switch (mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getInt("setting_sp_text", 2)) {
                        // At each setting the choice text is one sp smaller than the title: 10, 14
                        // or 18 sp, and any other value again keeps the layout size.
                        case 1:
                            tv_question__item_content.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                            break;
                        case 2:
                            tv_question__item_content.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                            break;
                        case 3:
                            tv_question__item_content.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                            break;
                    }
//                    修改字体颜色
                    if(!mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getBoolean("setting_sp_bg", false)){
//                        白天
                        ll_analysis_item_bg.setBackgroundColor(Color.WHITE);
                        item_line.setBackgroundColor(Color.WHITE);
                        // In day mode the choice text uses the same color resource as the title,
                        // and the separator line is painted the same white as its row.
                        tv_question__item_content.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    }else{
//                        夜间
                        ll_analysis_item_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
                        // In night mode the separator gets its own line color, distinct from the
                        // item background behind it.
                        item_line.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_line_282F35));
                        tv_question__item_content.setTextColor(Color.WHITE);
                    }

                    // The choice text is set as plain text, unlike the title, so any markup in it
                    // is shown literally.
                    tv_question__item_content.setText(bean.getChoiceList().getA() == null ? "" : bean.getChoiceList().getA());



                    // The checked state is read from the saved answer, so after a click and
                    // notifyDataSetChanged the rebuilt row shows the new selection. A checked
                    // letter gets white text, set against the checked drawable chosen below.
                    if (noidIsChecked(position, questionTypeId, null, 0)) {
                        btn.setTextColor(Color.WHITE);
                    } else {
                        btn.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    }
                    btn.setText("A");
                    // The listener goes on the whole inflated row, not just the letter, so tapping
                    // the choice text selects the choice too.
                    nodeOnClickListener(position, questionTypeId, inflate_view, 0);
                    // A single-choice question (type "1") uses the litter_* drawables and every
                    // other type uses the shape_rect_* ones. Each family has one drawable for
                    // checked and one for unchecked.
                    if (mList.get(position).getQuestionTypeId().equals("1")) {
                        if (noidIsChecked(position, questionTypeId, null, 0)) {
                            btn.setBackground(mContext.getResources().getDrawable(R.drawable.litter_blue));
                        } else {
                            btn.setBackground(mContext.getResources().getDrawable(R.drawable.litter_circle_unpre));
                        }
                    } else {
                        if (noidIsChecked(position, questionTypeId, null, 0)) {
                            btn.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rect_blue));
                        } else {
                            btn.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rect_blue_line));
                        }
                    }
                    // Rows are appended after any earlier letters, so the choices build up from
                    // top to bottom.
                    ll_choice.addView(inflate_view);

                }

                if (bean.getChoiceList().getB() != null) {
                    View inflate_view1 = View.inflate(mContext, R.layout.item_analysis_choice_btn, null);
                    final TextView btn1 = (TextView) inflate_view1.findViewById(R.id.rb_btn_node);
                    // pos is a plain copy of position; the B block uses it where the other blocks
                    // use position directly, and the value is the same.
                    final int pos = position;
                    btn1.setText("B");
                    // B is index 1. For a single-choice question saved as 1 this returns true and
                    // B is drawn as selected; for a multi-choice question saved as "0,1", both A
                    // and B are.
                    if (noidIsChecked(pos, questionTypeId, null, 1)) {
                        btn1.setTextColor(Color.WHITE);
                    } else {
                        btn1.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    }
                    TextView tv_question__item_content1 = (TextView) inflate_view1.findViewById(R.id.tv_question_item_content);
                    // 为字体设置大小
                    switch (mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getInt("setting_sp_text", 2)) {
                        case 1:
                            tv_question__item_content1.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                            break;
                        case 2:
                            tv_question__item_content1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                            break;
                        case 3:
                            tv_question__item_content1.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                            break;
                    }
                    View item_line = inflate_view1.findViewById(R.id.v_line);
                    LinearLayout ll_analysis_item_bg = (LinearLayout) inflate_view1.findViewById(R.id.ll_analysis_item_bg);
                    if(!mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getBoolean("setting_sp_bg", false)){
//                        白天
                        ll_analysis_item_bg.setBackgroundColor(Color.WHITE);
                        item_line.setBackgroundColor(Color.WHITE);
                        tv_question__item_content1.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    }else{
//                        夜间
                        ll_analysis_item_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
                        item_line.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_line_282F35));
                        tv_question__item_content1.setTextColor(Color.WHITE);
                    }

                    tv_question__item_content1.setText(bean.getChoiceList().getB() == null ? "" : bean.getChoiceList().getB());
                    // The listener is attached before the background drawable is set. This order
                    // does not matter, because the listener reads the saved answer only when the
                    // row is clicked.
                    nodeOnClickListener(pos, questionTypeId, inflate_view1, 1);
                    if (mList.get(position).getQuestionTypeId().equals("1")) {
                        if (noidIsChecked(pos, questionTypeId, null, 1)) {
                            btn1.setBackground(mContext.getResources().getDrawable(R.drawable.litter_blue));
                        } else {
                            btn1.setBackground(mContext.getResources().getDrawable(R.drawable.litter_circle_unpre));
                        }
                    } else {
                        if (noidIsChecked(pos, questionTypeId, null, 1)) {
                            btn1.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rect_blue));
                        } else {
                            btn1.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rect_blue_line));
                        }
                    }
                    ll_choice.addView(inflate_view1);
                }
                if (bean.getChoiceList().getC() != null) {
                    View inflate_view2 = View.inflate(mContext, R.layout.item_analysis_choice_btn, null);
                    TextView btn2 = (TextView) inflate_view2.findViewById(R.id.rb_btn_node);
                    TextView tv_question__item_content2 = (TextView) inflate_view2.findViewById(R.id.tv_question_item_content);
                    // 为字体设置大小
                    switch (mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getInt("setting_sp_text", 2)) {
                        case 1:
                            tv_question__item_content2.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                            break;
                        case 2:
                            tv_question__item_content2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                            break;
                        case 3:
                            tv_question__item_content2.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                            break;
                    }
                    btn2.setText("C");

                    // C is index 2, so a multi-choice answer string that contains "2" marks it.
                    if (noidIsChecked(position, questionTypeId, null, 2)) {
                        btn2.setTextColor(Color.WHITE);
                    } else {
                        btn2.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    }
                    tv_question__item_content2.setText(bean.getChoiceList().getC() == null ? "" : bean.getChoiceList().getC());
                    View item_line = inflate_view2.findViewById(R.id.v_line);
                    LinearLayout ll_analysis_item_bg = (LinearLayout) inflate_view2.findViewById(R.id.ll_analysis_item_bg);
                    if (!mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getBoolean("setting_sp_bg", false)) {
                        ll_analysis_item_bg.setBackgroundColor(Color.WHITE);
                        item_line.setBackgroundColor(Color.WHITE);
                        tv_question__item_content2.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    } else {
//                        夜间
                        ll_analysis_item_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
                        item_line.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_line_282F35));
                        tv_question__item_content2.setTextColor(Color.WHITE);
                    }
                    // A tap on the C row stores or toggles index 2.
                    nodeOnClickListener(position, questionTypeId, inflate_view2, 2);
                    if (mList.get(position).getQuestionTypeId().equals("1")) {
                        if (noidIsChecked(position, questionTypeId, null, 2)) {
                            btn2.setBackground(mContext.getResources().getDrawable(R.drawable.litter_blue));
                        } else {
                            btn2.setBackground(mContext.getResources().getDrawable(R.drawable.litter_circle_unpre));
                        }
                    } else {
                        if (noidIsChecked(position, questionTypeId, null, 2)) {
                            btn2.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rect_blue));
                        } else {
                            btn2.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rect_blue_line));
                        }
                    }
                    ll_choice.addView(inflate_view2);
                }
                if (bean.getChoiceList().getD() != null) {
                    View inflate_view3 = View.inflate(mContext, R.layout.item_analysis_choice_btn, null);
                    TextView tv_question__item_content3 = (TextView) inflate_view3.findViewById(R.id.tv_question_item_content);
                    // 为字体设置大小
                    switch (mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getInt("setting_sp_text", 2)) {
                        case 1:
                            tv_question__item_content3.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                            break;
                        case 2:
                            tv_question__item_content3.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                            break;
                        case 3:
                            tv_question__item_content3.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                            break;
                    }
                    tv_question__item_content3.setText(bean.getChoiceList().getD() == null ? "" : bean.getChoiceList().getD());
                    TextView btn3 = (TextView) inflate_view3.findViewById(R.id.rb_btn_node);
                    // In the D block the listener is attached before the letter text is set; the
                    // click handler uses only the index, 3, never the button text.
                    nodeOnClickListener(position, questionTypeId, inflate_view3, 3);
                    if (noidIsChecked(position, questionTypeId, null, 3)) {
                        btn3.setTextColor(Color.WHITE);
                    } else {
                        btn3.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    }
                    if (mList.get(position).getQuestionTypeId().equals("1")) {
                        if (noidIsChecked(position, questionTypeId, null, 3)) {
                            btn3.setBackground(mContext.getResources().getDrawable(R.drawable.litter_blue));
                        } else {
                            btn3.setBackground(mContext.getResources().getDrawable(R.drawable.litter_circle_unpre));
                        }
                    } else {
                        if (noidIsChecked(position, questionTypeId, null, 3)) {
                            btn3.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rect_blue));
                        } else {
                            btn3.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rect_blue_line));
                        }
                    }

                    View item_line = inflate_view3.findViewById(R.id.v_line);
                    LinearLayout ll_analysis_item_bg = (LinearLayout) inflate_view3.findViewById(R.id.ll_analysis_item_bg);
                    if (!mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getBoolean("setting_sp_bg", false)) {
//                        白天
                        ll_analysis_item_bg.setBackgroundColor(Color.WHITE);
                        item_line.setBackgroundColor(Color.WHITE);
                        tv_question__item_content3.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    } else {
//                        夜间
                        ll_analysis_item_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
                        item_line.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_line_282F35));
                        tv_question__item_content3.setTextColor(Color.WHITE);
                    }

                    // The letter is set last here, just before the row is added. The steps in a
                    // block touch separate views, so their order does not change what appears.
                    btn3.setText("D");
                    ll_choice.addView(inflate_view3);
                }
                if (bean.getChoiceList().getE() != null) {
                    View inflate_view4 = View.inflate(mContext, R.layout.item_analysis_choice_btn, null);
                    TextView btn4 = (TextView) inflate_view4.findViewById(R.id.rb_btn_node);
                    TextView tv_question__item_content4 = (TextView) inflate_view4.findViewById(R.id.tv_question_item_content);
                    // 为字体设置大小
                    switch (mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getInt("setting_sp_text", 2)) {
                        case 1:
                            tv_question__item_content4.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                            break;
                        case 2:
                            tv_question__item_content4.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                            break;
                        case 3:
                            tv_question__item_content4.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                            break;
                    }
                    tv_question__item_content4.setText(bean.getChoiceList().getE() == null ? "" : bean.getChoiceList().getE());
                    btn4.setText("E");
                    View item_line = inflate_view4.findViewById(R.id.v_line);
                    LinearLayout ll_analysis_item_bg = (LinearLayout) inflate_view4.findViewById(R.id.ll_analysis_item_bg);
                    if (!mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getBoolean("setting_sp_bg", false)) {
//                        白天
                        ll_analysis_item_bg.setBackgroundColor(Color.WHITE);
                        item_line.setBackgroundColor(Color.WHITE);
                        tv_question__item_content4.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    } else {
//                        夜间
                        ll_analysis_item_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
                        item_line.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_line_282F35));
                        tv_question__item_content4.setTextColor(Color.WHITE);
                    }

                    // E is index 4, which matches the letter that 4 plus 65 gives in the
                    // single-choice display above.
                    if (noidIsChecked(position, questionTypeId, null, 4)) {
                        btn4.setTextColor(Color.WHITE);
                    } else {
                        btn4.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    }
                    if (mList.get(position).getQuestionTypeId().equals("1")) {
                        if (noidIsChecked(position, questionTypeId, null, 4)) {
                            btn4.setBackground(mContext.getResources().getDrawable(R.drawable.litter_blue));
                        } else {
                            btn4.setBackground(mContext.getResources().getDrawable(R.drawable.litter_circle_unpre));
                        }
                    } else {
                        if (noidIsChecked(position, questionTypeId, null, 4)) {
                            btn4.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rect_blue));
                        } else {
                            btn4.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rect_blue_line));
                        }
                    }
                    // In the E block the listener is attached after the drawable, with index 4.
                    nodeOnClickListener(position, questionTypeId, inflate_view4, 4);
                    ll_choice.addView(inflate_view4);
                }
                if (bean.getChoiceList().getF() != null) {
                    View inflate_view5 = View.inflate(mContext, R.layout.item_analysis_choice_btn, null);
                    TextView btn5 = (TextView) inflate_view5.findViewById(R.id.rb_btn_node);
                    TextView tv_question__item_content5 = (TextView) inflate_view5.findViewById(R.id.tv_question_item_content);
                    // 为字体设置大小
                    switch (mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getInt("setting_sp_text", 2)) {
                        case 1:
                            tv_question__item_content5.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                            break;
                        case 2:
                            tv_question__item_content5.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                            break;
                        case 3:
                            tv_question__item_content5.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                            break;
                    }
                    tv_question__item_content5.setText(bean.getChoiceList().getF() == null ? "" : bean.getChoiceList().getF());
                    btn5.setText("F");
                    View item_line = inflate_view5.findViewById(R.id.v_line);
                    LinearLayout ll_analysis_item_bg = (LinearLayout) inflate_view5.findViewById(R.id.ll_analysis_item_bg);
                    if (!mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getBoolean("setting_sp_bg", false)) {
//                        白天
                        ll_analysis_item_bg.setBackgroundColor(Color.WHITE);
                        item_line.setBackgroundColor(Color.WHITE);
                        tv_question__item_content5.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    } else {
//                        夜间
                        ll_analysis_item_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
                        item_line.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_line_282F35));
                        tv_question__item_content5.setTextColor(Color.WHITE);
                    }

                    // F is index 5; in a multi-choice string such as "1,5" it is marked together
                    // with B.
                    if (noidIsChecked(position, questionTypeId, null, 5)) {
                        btn5.setTextColor(Color.WHITE);
                    } else {
                        btn5.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    }
                    nodeOnClickListener(position, questionTypeId, inflate_view5, 5);
                    if (mList.get(position).getQuestionTypeId().equals("1")) {
                        if (noidIsChecked(position, questionTypeId, null, 5)) {
                            btn5.setBackground(mContext.getResources().getDrawable(R.drawable.litter_blue));
                        } else {
                            btn5.setBackground(mContext.getResources().getDrawable(R.drawable.litter_circle_unpre));
                        }
                    } else {
                        if (noidIsChecked(position, questionTypeId, null, 5)) {
                            btn5.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rect_blue));
                        } else {
                            btn5.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rect_blue_line));
                        }
                    }
                    ll_choice.addView(inflate_view5);
                }
                if (bean.getChoiceList().getG() != null) {
                    View inflate_view6 = View.inflate(mContext, R.layout.item_analysis_choice_btn, null);
                    TextView btn6 = (TextView) inflate_view6.findViewById(R.id.rb_btn_node);
                    TextView tv_question__item_content6 = (TextView) inflate_view6.findViewById(R.id.tv_question_item_content);
                    // 为字体设置大小
                    switch (mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getInt("setting_sp_text", 2)) {
                        case 1:
                            tv_question__item_content6.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                            break;
                        case 2:
                            tv_question__item_content6.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                            break;
                        case 3:
                            tv_question__item_content6.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                            break;
                    }

                    tv_question__item_content6.setText(bean.getChoiceList().getG() == null ? "" : bean.getChoiceList().getG());
                    btn6.setText("G");
                    View item_line = inflate_view6.findViewById(R.id.v_line);
                    LinearLayout ll_analysis_item_bg = (LinearLayout) inflate_view6.findViewById(R.id.ll_analysis_item_bg);
                    if (!mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getBoolean("setting_sp_bg", false)) {
//                        白天
                        ll_analysis_item_bg.setBackgroundColor(Color.WHITE);
                        item_line.setBackgroundColor(Color.WHITE);
                        tv_question__item_content6.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    } else {
//                        夜间
                        ll_analysis_item_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
                        item_line.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_line_282F35));
                        tv_question__item_content6.setTextColor(Color.WHITE);
                    }
                    // G is the last letter handled here, index 6; no choice beyond G is read from
                    // the bean.
                    if (noidIsChecked(position, questionTypeId, null, 6)) {
                        btn6.setTextColor(Color.WHITE);
                    } else {
                        btn6.setTextColor(mContext.getResources().getColor(R.color.bg_tab_pressed2));
                    }
                    if (mList.get(position).getQuestionTypeId().equals("1")) {
                        if (noidIsChecked(position, questionTypeId, null, 6)) {
                            btn6.setBackground(mContext.getResources().getDrawable(R.drawable.litter_blue));
                        } else {
                            btn6.setBackground(mContext.getResources().getDrawable(R.drawable.litter_circle_unpre));
                        }
                    } else {
                        if (noidIsChecked(position, questionTypeId, null, 6)) {
                            btn6.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rect_blue));
                        } else {
                            btn6.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rect_blue_line));
                        }
                    }
                    nodeOnClickListener(position, questionTypeId, inflate_view6, 6);
                    ll_choice.addView(inflate_view6);
                }
            }
        }

        // The row is returned fully built. Nothing is cached, so the next getView for this
        // position repeats every preference read.
        return convertView;
    }

    /**
     * Attaches a click handler to one choice row. The handler updates the saved answer for the
     * question at position, then asks the list to rebuild. The three values are final because the
     * anonymous listener captures them, and they fix which preferences file and which index each
     * row writes.
     */
    private void nodeOnClickListener(final int position, final String
            questionTypeId, View view, final int item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A single choice overwrites the stored int with the clicked index, so tapping
                // another letter moves the selection and tapping the same letter leaves it
                // unchanged.
                if (questionTypeId.equals("1")) {
//                    单选
                    mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).edit().
                            putInt("exam_my_answer", item).commit();
                } else {
//                    多选
                    String myAnswer = mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null);
                    // answer starts as null and ends as the string to store; it stays null when
                    // the last remaining index is removed.
                    String answer = null;

                    if (myAnswer != null) {

                        // Indexes run from 0 to 6 and each is one digit, so a substring test on
                        // the stored string tells whether this index is already chosen. If it is
                        // not, it is appended: "0,2" plus a click on 3 gives "0,2,3".
                        if (!myAnswer.contains("" + item)) {
                            answer = myAnswer + "," + item;
                        } else {
//                            本身已经有
                            String[] myAnswers = myAnswer.split(",");
                            for (int z = 0; z < myAnswers.length; z++) {
                                if (!myAnswers[z].equals("" + item)) {
                                    if (answer == null) {
                                        answer = myAnswers[z];
                                    } else {
                                        answer += "," + myAnswers[z];
                                    }
                                }
                            }
                        }

                    } else {
//                   当前空
                        answer = "" + item;
                    }
                    Log.e("======", answer+"pppppppp");
                    // Passing null to putString removes the key, so a later getString returns null
                    // and the row shows the not-answered prompt. commit writes synchronously, so
                    // the notifyDataSetChanged call below already reads the new value.
                    mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).edit().
                            putString("exam_my_answer", answer).commit();
                }

                // Rebuilding the rows repaints every letter from storage; the clicked row itself
                // is replaced by a freshly inflated one.
                notifyDataSetChanged();

            }
        });
    }

    /**
     * Tells whether choice index item is part of the saved answer for the question at position. It
     * reads that question's preferences file on every call, so it reflects the latest commit from
     * the click handler.
     */
    private boolean noidIsChecked(int position, String type, String extra, int item) {

        if (type.equals("1")) {
//            单选
            Log.e("myAnswer1==", mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1) + "");
            // The default -1 never equals an index from 0 to 6, so an unanswered single-choice
            // question has no letter checked.
            return item == mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1) ? true : false;
        } else {
//            多选
            String myAnswer = mContext.getSharedPreferences(mList.get(position).getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null);
            // With no saved string nothing is checked. Otherwise the same one-digit substring test
            // as the click handler decides: "1,4" checks B and E.
            if (myAnswer != null) {
                Log.e("myAnswer2==", myAnswer + "==" + myAnswer.contains("" + item));
                return myAnswer.contains("" + item);
            } else {
                return false;
            }
        }
    }
}
