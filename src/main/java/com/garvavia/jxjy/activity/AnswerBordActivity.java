/*
 * Shows an exam's answer board: one grid of question numbers per section, marking which questions
 * already have a saved answer, plus the elapsed time and the exam title. The user can jump back to
 * a question or submit the paper from here. initView reads the exam bean and elapsed seconds from
 * the launching intent, and getInitData flattens the question list into four lists of comma-joined
 * strings that four MyAdapter instances render. Answers are not held in this class; each grid cell
 * reads its answer from a SharedPreferences file named after the question id. Tapping a cell posts
 * a page-switch message through the application's Handler and closes the board, while tapping the
 * bottom bar switches the grids into answer-checking mode, posts the result and opens the report
 * screen on success.
 */
package com.garvavia.jxjy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.application.JXJYApplication;
import com.garvavia.jxjy.base.BaseActivity;
import com.garvavia.jxjy.bean.ExamQuestionBean;
import com.garvavia.jxjy.bean.ExamReturnBean;
import com.garvavia.jxjy.http.HttpMethods;
import com.garvavia.jxjy.subscribers.ProgressSubscriber;
import com.garvavia.jxjy.subscribers.SubscriberOnNextListener;
import com.garvavia.jxjy.utils.DateUtils;
import com.garvavia.jxjy.utils.JsonDealUtils;
import com.garvavia.jxjy.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the bottom submit bar; the back button and the grid cells
 * use their own listeners.
 */
public class AnswerBordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The exam supplied by the caller, read once in initView; it is later turned into the
     * submission body and handed on to the report screen.
     */
    private ExamQuestionBean mExamQuestionBean;
    /**
     * Entries for question types 1 and 3, each "questionId,number,answer", where number is the
     * 1-based position in the whole question list, so the fifth question gives "id,5,answer".
     */
    private List<String> mSingleChoice = new ArrayList<>();
    /**
     * Entries for question type 2, in the same "questionId,number,answer" format as the
     * single-choice list.
     */
    private List<String> mMultChoice = new ArrayList<>();
    /**
     * Child questions of type-6 parents, each
     * "childId,parentNumber,childIndex,answer,childTypeId", so the third child of question 12 has
     * parentNumber 12 and childIndex 3.
     */
    private List<String> mPwChoice = new ArrayList<>();
    /**
     * Child questions of type-7 parents, in the same five-field format as the type-6 list.
     */
    private List<String> mAnalysisChoice = new ArrayList<>();
    /**
     * Section containers, each hidden in initView when its list is empty.
     */
    private RelativeLayout rl_single;
    private RelativeLayout rl_mult;
    private RelativeLayout rl_pw;
    private RelativeLayout rl_analysis;
    /**
     * Point values shown in the section headers; getInitData overwrites them per question, so the
     * last question of each type sets the value. They stay empty when the type is absent, but that
     * section is then hidden.
     */
    private String mSinglePoint = "";
    private String mMultPoint = "";
    private String mPwPoint = "";
    private String mAnalysisPoint = "";
    /**
     * Elapsed answering time in seconds (0 if the extra is absent); it is shown as mm:ss and sent
     * with the result.
     */
    private int userCoastTime;
    /**
     * Set to true only by the submit tap; getView then compares each saved answer with the entry's
     * answer field instead of only checking whether an answer exists.
     */
    private boolean isShowRightAnswer = false;//是否显示正确答案
    /**
     * Submission timestamp taken just before posting and passed to the report as commitTime.
     */
    private String currentTime;

    /**
     * Adapters are kept as fields so the submit tap can refresh all four grids.
     */
    private MyAdapter mSingleAdapter;//单选
    private MyAdapter mMultAdapter;//多选
    private MyAdapter mPwAdapter;
    private MyAdapter mAnalysisAdapter;//材料分析

    @Override
    public int getLayoutId() {
        return R.layout.activity_answer_bord;
    }

    @Override
    public void initView() {
        // The caller must supply the exam under "examBean"; the log call and the title lookup
        // below dereference it directly.
        mExamQuestionBean = (ExamQuestionBean) getIntent().getSerializableExtra
                ("examBean");
        userCoastTime = getIntent().getIntExtra("currentTime", 0);
        Log.e("mExamQuestionBean==",mExamQuestionBean.toString());
        // The lists must be filled before the header counts and visibility checks below read their
        // sizes, and before the adapters are created over them.
        getInitData();

        LinearLayout ll_title_back = (LinearLayout) findViewById
                (R.id.ll_title_back);

        TextView tv_title_title = (TextView) findViewById(R.id
                .tv_title_title);
        TextView tv_question_num1 = (TextView) findViewById(R.id
                .tv_question_num1);
        TextView tv_exam_title = (TextView) findViewById(R.id
                .tv_exam_title);
        TextView tv_use_time = (TextView) findViewById(R.id.tv_use_time);
        rl_single = (RelativeLayout) findViewById(R.id.rl_single);
        rl_mult = (RelativeLayout) findViewById(R.id.rl_mult);
        rl_pw = (RelativeLayout) findViewById(R.id.rl_pw);
        rl_analysis = (RelativeLayout) findViewById(R.id.rl_analysis);

        // Splits the seconds into whole minutes and the remainder, zero-padding each below 10: 125
        // s gives minute 2, second 5 and "02:05", and 3725 s gives "62:05".
        int minute = userCoastTime / 60;
        int second = userCoastTime - minute * 60;
        tv_use_time.setText("" + (minute < 10 ? "0" + minute : minute) + ":"
                + (second < 10 ? "0" + second : second));
        // A null exam name shows as empty text.
        tv_exam_title.setText(mExamQuestionBean.getExamInfo()
                .getExamName() == null ? "" : mExamQuestionBean
                .getExamInfo().getExamName());
        // Each header reads "N questions in total / P points each"; in sections 3 and 4 every
        // child question counts as one entry.
        tv_question_num1.setText("共" + mSingleChoice.size() + "题/每题" +
                mSinglePoint + "分");
        ((TextView) findViewById(R.id.tv_question_num2)).setText("共" +
                mMultChoice.size() + "题/每题" + mMultPoint + "分");
        ((TextView) findViewById(R.id.tv_question_num3)).setText("共" +
                mPwChoice.size() + "题/每题" + mPwPoint + "分");
        ((TextView) findViewById(R.id.tv_question_num4)).setText("共" +
                mAnalysisChoice.size() + "题/每题" + mAnalysisPoint + "分");
        // A section with no entries is hidden entirely, header and grid alike.
        if (mSingleChoice.size() == 0) {
            rl_single.setVisibility(View.GONE);
        } else {
            rl_single.setVisibility(View.VISIBLE);
        }
        if (mMultChoice.size() == 0) {
            rl_mult.setVisibility(View.GONE);
        } else {
            rl_mult.setVisibility(View.VISIBLE);
        }
        if (mPwChoice.size() == 0) {
            rl_pw.setVisibility(View.GONE);
        } else {
            rl_pw.setVisibility(View.VISIBLE);
        }
        if (mAnalysisChoice.size() == 0) {
            rl_analysis.setVisibility(View.GONE);
        } else {
            rl_analysis.setVisibility(View.VISIBLE);
        }
        // Back only closes the board and sends no page switch.
        ll_title_back.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_title_title.setText("答题板");
        // Each grid gets its own listener because each listener reads its own list by position.
        GridView gv_datiban1 = (GridView) findViewById(R.id
                .gv_datiban1);
        gv_datiban1.setOnItemClickListener(singleItemClick);
        GridView gv_datiban2 = (GridView) findViewById(R.id
                .gv_datiban2);
        gv_datiban2.setOnItemClickListener(multItemClick);
        GridView gv_datiban3 = (GridView) findViewById(R.id
                .gv_datiban3);
        gv_datiban3.setOnItemClickListener(pwItemClick);
        GridView gv_datiban4 = (GridView) findViewById(R.id
                .gv_datiban4);
        gv_datiban4.setOnItemClickListener(analysisItemClick);

        ((LinearLayout) findViewById
                (R.id.bottom)).setOnClickListener(this);

        // The flag tells MyAdapter how to parse an entry and read its saved answer: 1 single
        // choice, 2 multiple choice, 3 and 4 child entries whose storage depends on the child's
        // type id.
        mSingleAdapter = new MyAdapter(mSingleChoice,1);
        gv_datiban1.setAdapter(mSingleAdapter);
        mMultAdapter = new MyAdapter(mMultChoice,2);
        gv_datiban2.setAdapter(mMultAdapter);
        mPwAdapter = new MyAdapter(mPwChoice,3);
        gv_datiban3.setAdapter(mPwAdapter);
        mAnalysisAdapter = new MyAdapter(mAnalysisChoice,4);
        gv_datiban4.setAdapter(mAnalysisAdapter);
    }

    /**
     * Walks the question list once, in order, and routes each question by its numeric type id into
     * one of the four lists. A null bean or a null question list leaves every list empty, so every
     * section is hidden. Type ids other than 1, 2, 3, 6 and 7 are skipped, and a type id that is
     * not numeric makes Integer.valueOf throw.
     */
    private void getInitData() {
        if (mExamQuestionBean != null && mExamQuestionBean
                .getQuestionList() != null) {
            for (int j = 0; j < mExamQuestionBean
                    .getQuestionList()
                    .size(); j++) {
                switch (Integer.valueOf
                        (mExamQuestionBean.getQuestionList().get(j).getQuestionTypeId())) {
                    case 1://单选题
                        mSinglePoint = mExamQuestionBean.getQuestionList().get(j).getQuestionPoint();
                        String questionId = mExamQuestionBean.getQuestionList().get(j).getQuestionId();
                        int currentChoice = getSharedPreferences(mExamQuestionBean.getQuestionList().get(j).getQuestionId(), MODE_PRIVATE).getInt
                                ("exam_my_answer", -1);
                        // (j + 1) is the question's 1-based position in the full list, and the
                        // item click later sends it as the page number.
                        mSingleChoice.add(mExamQuestionBean.getQuestionList().get(j).getQuestionId() + "," + (j + 1) + "," + mExamQuestionBean
                                .getQuestionList().get(j).getAnswer());
                        break;
                    case 2://多选题
                        mMultPoint = mExamQuestionBean.getQuestionList().get(j).getQuestionPoint();
                        mMultChoice.add(mExamQuestionBean.getQuestionList().get(j).getQuestionId() + "," + (j + 1) + "," + mExamQuestionBean
                                .getQuestionList().get(j).getAnswer());
                        break;
                    // Type 3 is grouped with single choice: it uses the same list and the same
                    // point field, and its answer is read as a stored int.
                    case 3:
                        mSinglePoint = mExamQuestionBean.getQuestionList().get(j).getQuestionPoint();
                        mSingleChoice.add(mExamQuestionBean.getQuestionList().get(j).getQuestionId() + "," + (j + 1) + "," + mExamQuestionBean
                                .getQuestionList().get(j).getAnswer());
                        break;
                    // For a type-6 parent only its children become cells, each carrying the
                    // parent's number and its own 1-based index; a parent with null children adds
                    // nothing.
                    case 6:
                        mPwPoint = mExamQuestionBean.getQuestionList().get(j).getQuestionPoint();
                        if (mExamQuestionBean.getQuestionList().get(j).getChildren() != null) {
                            for (int k = 0; k < mExamQuestionBean
                                    .getQuestionList().get
                                            (j).getChildren
                                            ().size(); k++) {
                                // The child's own type id goes last, in field [4], so getView can
                                // tell how its answer was stored.
                                mPwChoice.add(mExamQuestionBean.getQuestionList().get(j).getChildren().get(k).getQuestionId() + "," + (j + 1) + "," + (k + 1) + "," + mExamQuestionBean.getQuestionList().get(j).getChildren().get(k).getAnswer() + "," + mExamQuestionBean.getQuestionList().get(j).getChildren().get(k).getQuestionTypeId());
                            }
                        }


                        break;
                    // Type-7 parents are flattened the same way as type 6, into the analysis list.
                    case 7://分材料题
                        mAnalysisPoint = mExamQuestionBean.getQuestionList().get(j).getQuestionPoint();
                        if (mExamQuestionBean.getQuestionList().get(j).getChildren() != null) {
                            for (int k = 0; k < mExamQuestionBean
                                    .getQuestionList().get
                                            (j).getChildren
                                            ().size(); k++) {
                                mAnalysisChoice.add(mExamQuestionBean.getQuestionList().get(j).getChildren().get(k).getQuestionId() + "," + (j + 1) + "," + (k + 1) + "," + mExamQuestionBean.getQuestionList().get(j).getChildren().get(k).getAnswer() + "," + mExamQuestionBean.getQuestionList().get(j).getChildren().get(k).getQuestionTypeId());
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Renders one numbered cell per entry of the list it was given, with flag choosing how the
     * entry is parsed and where its saved answer is read. It holds the activity's list itself
     * rather than a copy, and reads the preferences and isShowRightAnswer on every getView, so
     * notifyDataSetChanged shows the current state.
     */
    class MyAdapter extends BaseAdapter {

        List<String> mList;
        private int flag;

        public MyAdapter(List<String> mList, int flag) {
            this.mList = mList;
            this.flag = flag;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the entry; the click listeners read the lists directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is not reused, so each call
            // styles its cell from scratch.
            convertView = View.inflate(AnswerBordActivity.this, R.layout
                    .item_answer_bord, null);
            TextView tvQuestion = (TextView) convertView.findViewById(R.id
                    .question);
            switch (flag){
                case 1://单选题
                    String questionId = mList.get(position).split(",")[0];
                    // Single-choice answers are an int option index under "exam_my_answer" in a
                    // preferences file named after the question id; the default of -1 means
                    // unanswered.
                    int currentChoice = getSharedPreferences("" + mList
                            .get(position).split(",")[0], MODE_PRIVATE).getInt(
                            "exam_my_answer", -1);
                    // Unanswered: outlined cell with a black number, field [1].
                    if (currentChoice == -1) {
                        tvQuestion.setBackgroundResource(R
                                .drawable.shape_rect_line);
                        tvQuestion.setTextColor(Color
                                .BLACK);
                        tvQuestion.setText(""+mList.get(position).split(",")[1]);
                    }else if(!isShowRightAnswer){
                        // Answered while still taking the exam: filled blue cell with a white
                        // number.
                        tvQuestion.setBackgroundResource(R.drawable
                                .shape_rect_blue);
                        tvQuestion.setTextColor(Color.WHITE);
                        tvQuestion.setText(""+mList.get(position).split(",")[1]);
                    } else {
                        // Turns the option index into its letter, so 0 + 65 gives 'A' and 2 + 65
                        // gives 'C', for comparison with the answer in field [2].
                        currentChoice += 65;
                        if (("" + (char) (currentChoice))
                                .equals(mList.get(position).split(",")[2])) {
                            tvQuestion.setBackgroundResource(R
                                    .drawable.shape_rect_blue);
                            tvQuestion.setTextColor(Color
                                    .WHITE);
                            tvQuestion.setText(""+mList.get(position).split(",")[1]);
                        }else{
                            tvQuestion.setBackgroundResource(R.drawable
                                    .shape_rect_blue);
                            tvQuestion.setTextColor(Color.WHITE);
                            tvQuestion.setText(""+mList.get(position).split(",")[1]);
                        }
                    }
                    break;
                case 2://多选题
                    // Multiple-choice answers are stored as a String under the same key, and null
                    // means unanswered.
                    String mutChoice = getSharedPreferences("" + mList
                            .get(position).split(",")[0], MODE_PRIVATE).getString(
                            "exam_my_answer", null);
                    if (mutChoice == null) {
                        tvQuestion.setBackgroundResource(R
                                .drawable.shape_rect_line);
                        tvQuestion.setTextColor(Color
                                .BLACK);
                        tvQuestion.setText(""+mList.get(position).split(",")[1]);
                    }else if(!isShowRightAnswer){
                        tvQuestion.setBackgroundResource(R.drawable
                                .shape_rect_blue);
                        tvQuestion.setTextColor(Color.WHITE);
                        tvQuestion.setText(""+mList.get(position).split(",")[1]);
                    } else {
                        // The saved string, passed through StringUtils.getSort, is compared with
                        // the answer in field [2].
                        if ((StringUtils.getSort(mutChoice))
                                .equals(mList.get(position).split(",")[2])) {
                            tvQuestion.setBackgroundResource(R
                                    .drawable.shape_rect_blue);
                            tvQuestion.setTextColor(Color
                                    .WHITE);
                            tvQuestion.setText(""+mList.get(position).split(",")[1]);
                        }else{
                            tvQuestion.setBackgroundResource(R.drawable
                                    .shape_rect_blue);
                            tvQuestion.setTextColor(Color.WHITE);
                            tvQuestion.setText(""+mList.get(position).split(",")[1]);
                        }
                    }
                    break;
                case 3:
                    // Child entries carry their own type id in field [4]: "1" means a
                    // single-choice child whose answer is an int, and any other value means it is
                    // read as a String.
                    if (mList.get(position).split(",")[4].equals("1")) {
                        int currentChoiceSort = getSharedPreferences("" + mList
                                .get(position).split(",")[0], MODE_PRIVATE).getInt(
                                "exam_my_answer", -1);
                        if (currentChoiceSort == -1) {
                            tvQuestion.setBackgroundResource(R
                                    .drawable.shape_rect_line);
                            tvQuestion.setTextColor(Color
                                    .BLACK);
                            // Child cells are labelled parentNumber-childIndex, such as "12-3".
                            tvQuestion.setText(""+mList.get(position).split(",")[1]+"-"+mList.get(position).split(",")[2]);
                        }else if(!isShowRightAnswer){
                            tvQuestion.setBackgroundResource(R.drawable
                                    .shape_rect_blue);
                            tvQuestion.setTextColor(Color.WHITE);
                            tvQuestion.setText(""+mList.get(position).split(",")[1]+"-"+mList.get(position).split(",")[2]);
                        } else {
                            // For child entries the answer sits in field [3], one place later than
                            // in single-choice entries; an index of 1 becomes 'B' here.
                            currentChoiceSort += 65;
                            if (("" + (char) (currentChoiceSort))
                                    .equals(mList.get(position).split(",")[3])) {
                                tvQuestion.setBackgroundResource(R
                                        .drawable.shape_rect_blue);
                                tvQuestion.setTextColor(Color
                                        .WHITE);
                                tvQuestion.setText(""+mList.get(position).split(",")[1]+"-"+mList.get(position).split(",")[2]);
                            }else{
                                tvQuestion.setBackgroundResource(R.drawable
                                        .shape_rect_blue);
                                tvQuestion.setTextColor(Color.WHITE);
                                tvQuestion.setText(""+mList.get(position).split(",")[1]+"-"+mList.get(position).split(",")[2]);
                            }
                        }
                    } else {
                        // Non-single-choice children read a String answer, where null means
                        // unanswered.
                        String mutA;
                        mutA = getSharedPreferences("" + mList
                                .get(position).split(",")[0] , MODE_PRIVATE).getString
                                ("exam_my_answer", null);

                        if (mutA == null) {//未作答
                            tvQuestion.setBackgroundResource(R
                                    .drawable.shape_rect_line);
                            tvQuestion.setTextColor(Color
                                    .BLACK);
                            tvQuestion.setText(""+mList.get(position).split(",")[1]+"-"+mList.get(position).split(",")[2]);
                        }else if(!isShowRightAnswer){
                            tvQuestion.setBackgroundResource(R.drawable
                                    .shape_rect_blue);
                            tvQuestion.setTextColor(Color.WHITE);
                            tvQuestion.setText(""+mList.get(position).split(",")[1]+"-"+mList.get(position).split(",")[2]);
                        } else {
                            // The saved child answer, passed through StringUtils.getSort, is
                            // compared with field [3].
                            if (StringUtils.getSort(mutA)
                                    .equals(mList.get(position).split(",")[3])) {
                                tvQuestion.setBackgroundResource(R
                                        .drawable.shape_rect_blue);
                                tvQuestion.setTextColor(Color
                                        .WHITE);
                                tvQuestion.setText(""+mList.get(position).split(",")[1]+"-"+mList.get(position).split(",")[2]);
                            }else{
                                tvQuestion.setBackgroundResource(R.drawable
                                        .shape_rect_blue);
                                tvQuestion.setTextColor(Color.WHITE);
                                tvQuestion.setText(""+mList.get(position).split(",")[1]+"-"+mList.get(position).split(",")[2]);
                            }
                        }
                    }
                    break;
                // Type-7 children are styled with the same rules as case 3, keyed on the child
                // type id in field [4].
                case 4://分析题
                    if (mList.get(position).split(",")[4].equals("1")) {
                        int currentChoiceSort = getSharedPreferences("" + mList
                                .get(position).split(",")[0], MODE_PRIVATE).getInt(
                                "exam_my_answer", -1);
                        if (currentChoiceSort == -1) {
                            tvQuestion.setBackgroundResource(R
                                    .drawable.shape_rect_line);
                            tvQuestion.setTextColor(Color
                                    .BLACK);
                            tvQuestion.setText(""+mList.get(position).split(",")[1]+"-"+mList.get(position).split(",")[2]);
                        }else if(!isShowRightAnswer){
                            tvQuestion.setBackgroundResource(R.drawable
                                    .shape_rect_blue);
                            tvQuestion.setTextColor(Color.WHITE);
                            tvQuestion.setText(""+mList.get(position).split(",")[1]+"-"+mList.get(position).split(",")[2]);
                        } else {
                            currentChoiceSort += 65;
                            if (("" + (char) (currentChoiceSort))
                                    .equals(mList.get(position).split(",")[3])) {
                                tvQuestion.setBackgroundResource(R
                                        .drawable.shape_rect_blue);
                                tvQuestion.setTextColor(Color
                                        .WHITE);
                                tvQuestion.setText(""+mList.get(position).split(",")[1]+"-"+mList.get(position).split(",")[2]);
                            }else{
                                tvQuestion.setBackgroundResource(R.drawable
                                        .shape_rect_blue);
                                tvQuestion.setTextColor(Color.WHITE);
                                tvQuestion.setText(""+mList.get(position).split(",")[1]+"-"+mList.get(position).split(",")[2]);
                            }
                        }
                    } else {
                        String mutA;
                        mutA = getSharedPreferences("" + mList
                                .get(position).split(",")[0], MODE_PRIVATE).getString
                                ("exam_my_answer", null);
                        // A missing String answer marks the child as not yet answered.
                        if (mutA == null) {//未作答
                            tvQuestion.setBackgroundResource(R
                                    .drawable.shape_rect_line);
                            tvQuestion.setTextColor(Color
                                    .BLACK);
                            tvQuestion.setText(""+mList.get(position).split(",")[1]+"-"+mList.get(position).split(",")[2]);
                        }else if(!isShowRightAnswer){
                            tvQuestion.setBackgroundResource(R.drawable
                                    .shape_rect_blue);
                            tvQuestion.setTextColor(Color.WHITE);
                            tvQuestion.setText(""+mList.get(position).split(",")[1]+"-"+mList.get(position).split(",")[2]);
                        } else {
                            // In checking mode the saved answer is compared with the child's
                            // answer in field [3].
                            if (StringUtils.getSort(mutA).equals(mList.get(position).split(",")[3])) {
                                tvQuestion.setBackgroundResource(R
                                        .drawable.shape_rect_blue);
                                tvQuestion.setTextColor(Color
                                        .WHITE);
                                tvQuestion.setText(""+mList.get(position).split(",")[1]+"-"+mList.get(position).split(",")[2]);
                            }else{
                                tvQuestion.setBackgroundResource(R.drawable
                                        .shape_rect_blue);
                                tvQuestion.setTextColor(Color.WHITE);
                                tvQuestion.setText(""+mList.get(position).split(",")[1]+"-"+mList.get(position).split(",")[2]);
                            }
                        }
                    }
                    break;
            }


            // The cell is returned after styling and labelling; a flag outside 1 to 4 would return
            // it unlabelled.
            return convertView;
        }


    }

    //点击题号时
    private AdapterView.OnItemClickListener singleItemClick = new AdapterView
            .OnItemClickListener() {
        // Field [1] is the question's 1-based position; it is sent as an Integer in a SWITCH_PAGE
        // message over the Handler held by JXJYApplication, and the board then closes.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int
                position, long id) {
            String s = mSingleChoice.get(position).split(",")[1];
            Handler handler = ((JXJYApplication) getApplication())
                    .getHandler();
            Message msg = new Message();
            msg.what = DoQuestionActivity.SWITCH_PAGE;
            msg.obj = Integer.valueOf(s);//传递题号
            handler.sendMessage(msg);
            finish();
        }
    };

    private AdapterView.OnItemClickListener multItemClick = new AdapterView
            .OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int
                position, long id) {
            // Same jump as the single-choice grid, using the multiple-choice entry's field [1].
            String s = mMultChoice.get(position).split(",")[1];
            Handler handler = ((JXJYApplication) getApplication())
                    .getHandler();
            Message msg = new Message();
            msg.what = DoQuestionActivity.SWITCH_PAGE;
            msg.obj = Integer.valueOf(s);//传递题号
            handler.sendMessage(msg);
            finish();
        }
    };
    private AdapterView.OnItemClickListener pwItemClick = new AdapterView
            .OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int
                position, long id) {
            // For child cells, field [1] is the parent's number, so every child of one parent
            // jumps to the same page.
            String s = mPwChoice.get(position).split(",")[1];
            Handler handler = ((JXJYApplication) getApplication())
                    .getHandler();
            Message msg = new Message();
            msg.what = DoQuestionActivity.SWITCH_PAGE;
            msg.obj = Integer.valueOf(s);//传递题号
            handler.sendMessage(msg);
            finish();
        }
    };
    private AdapterView.OnItemClickListener analysisItemClick = new AdapterView
            .OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int
                position, long id) {
            // Analysis children also jump by their parent's number in field [1].
            String s = mAnalysisChoice.get(position).split(",")[1];
            Handler handler = ((JXJYApplication) getApplication())
                    .getHandler();
            Message msg = new Message();
            msg.what = DoQuestionActivity.SWITCH_PAGE;
            msg.obj = Integer.valueOf(s);//传递题号
            handler.sendMessage(msg);
            finish();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom://提交试卷
                // The flag is set before the refresh below, so the grids redraw in answer-checking
                // mode right away; the refresh does not wait for the post to finish.
                isShowRightAnswer = true;
                getCommit2Server();

                mSingleAdapter.notifyDataSetChanged();
                mMultAdapter.notifyDataSetChanged();
                mPwAdapter.notifyDataSetChanged();
                mAnalysisAdapter.notifyDataSetChanged();

                break;

        }
    }

    /**
     * Builds the request body from the elapsed seconds, the exam bean and this context via
     * JsonDealUtils, then posts it with the token saved under "before_code" in the "LOGIN"
     * preferences, which is null if nothing was saved there.
     */
    private void getCommit2Server() {

        String params = JsonDealUtils.getCodeExamResult
                ("" + userCoastTime, mExamQuestionBean, AnswerBordActivity.this);
        // Taken before the post is sent, so the report receives the submission time rather than
        // the response time.
        currentTime = DateUtils.getCurrentTime();

        String token = getSP("LOGIN").getString("before_code",
                null);
        HttpMethods.getInstance(token).postExamData(new ProgressSubscriber
                <>(new SubscriberOnNextListener<ExamReturnBean>() {
            @Override
            public void onNext(ExamReturnBean examReturnBean) {
                Log.e("ExamReturnBean=", examReturnBean.toString());
                Toast.makeText(AnswerBordActivity.this, "数据提交成功！", Toast
                        .LENGTH_SHORT).show();
                // The exam is stored on the application and also put into the intent under
                // "examReturnBean"; the server's ExamReturnBean is only logged.
                JXJYApplication application = (JXJYApplication)
                        getApplication();
                application.setmExamQuestionBean(mExamQuestionBean);
                Intent intent = new Intent(AnswerBordActivity.this,
                        PractiseReportActivity.class);
                intent.putExtra("examReturnBean", mExamQuestionBean);
                // The report receives the elapsed seconds and the commit time alongside the exam.
                intent.putExtra("useTime", userCoastTime);
                intent.putExtra("commitTime", currentTime);

                startActivity(intent);
                // Finishing removes the board from the back stack, so Back from the report does
                // not return here.
                finish();

            }

            // Errors are not handled here: the board stays open with its grids already in checking
            // mode.
            @Override
            public void onError(Throwable e) {

            }
        }, AnswerBordActivity.this, true), params);
    }
}
