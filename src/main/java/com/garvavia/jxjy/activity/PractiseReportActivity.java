/*
 * Shows the result screen after a practice exam. initView reads the exam bean, the time used and
 * the submit time from the launching Intent and formats them. It then asks PointUtils for the
 * score and per-type right and wrong counts and fills the bound TextViews. Each of the three click
 * handlers ends the screen differently: back resets exam_is_show_answer to false and clears the
 * per-question SharedPreferences files of the exam held by JXJYApplication; all-analysis finishes
 * the question activity kept by the application; wrong-only sets the flag to true and reopens
 * DoQuestionActivity with the saved exam URL. That flag, kept in the exam_sp_setting file, is the
 * state shared with the question screen.
 */
package com.garvavia.jxjy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.application.JXJYApplication;
import com.garvavia.jxjy.base.BaseActivity;
import com.garvavia.jxjy.bean.AnwserDetialBean;
import com.garvavia.jxjy.bean.ExamQuestionBean;
import com.garvavia.jxjy.utils.PointUtils;

public class PractiseReportActivity extends BaseActivity {

    @Bind(R.id.tv_title_title)
    TextView title;              //头部标题

    @Bind(R.id.tv_commit_time)
    TextView commitTime;        //交卷时间

    @Bind(R.id.tv_coast_time)
    TextView coastTime;          //用时


    @Bind(R.id.tv_get_point)
    TextView getPoint;           //得分
    @Bind(R.id.tv_exam_type)
    TextView tv_exam_type;           //练习类型
    @Bind(R.id.tv_exam_name)
    TextView tv_exam_name;           //练习名称


    @Bind(R.id.tv_right_wrong)
    TextView rightWrong;         //对错题数

    @Bind(R.id.tv_beat_people)
    TextView beatPeople;         //击败同行


    @Bind(R.id.tv_pw_sum)
    TextView tv_pw_sum;
    @Bind(R.id.tv_pw_right)
    TextView tv_pw_right;
    @Bind(R.id.tv_pw_wrong)
    TextView tv_pw_wrong;

    @Bind(R.id.tv_analysis_sum)
    TextView tv_analysis_sum;
    @Bind(R.id.tv_analysis_right)
    TextView tv_analysis_right;
    @Bind(R.id.tv_analysis_wrong)
    TextView tv_analysis_wrong;

    @Bind(R.id.tv_mult_sum)
    TextView tv_mult_sum;
    @Bind(R.id.tv_mult_right)
    TextView tv_mult_right;
    @Bind(R.id.tv_mult_wrong)
    TextView tv_mult_wrong;

    @Bind(R.id.tv_single_sum)
    TextView tv_single_sum;
    @Bind(R.id.tv_single_right)
    TextView tv_single_right;
    @Bind(R.id.tv_single_wrong)
    TextView tv_single_wrong;

    /**
     * Exam snapshot passed in the Intent under examReturnBean. It drives the report, while back
     * navigation clears stored answers using the application's copy instead.
     */
    private ExamQuestionBean mExamQuestionBean;

    /**
     * Views must be bound before any setText below, because every TextView field is null until
     * ButterKnife.bind runs. The Intent must carry a non-null examReturnBean whose getExamInfo is
     * non-null, since both are dereferenced without checks.
     */
    @Override
    public void initView() {
        //初始化黄油刀
        ButterKnife.bind(this);
        //头部标题
        title.setText("练习报告");
        //加载练习的数据
        mExamQuestionBean = (ExamQuestionBean) getIntent().getSerializableExtra("examReturnBean");

        // A missing useTime extra falls back to 0, which formats as 00:00.
        int mUseTime = getIntent().getIntExtra("useTime",0);  //用时[秒]
        // The submit time is shown exactly as the sender formatted it; no parsing happens here.
        String submitTime = getIntent().getStringExtra("commitTime");   //交卷时间

        commitTime.setText("交卷时间："+submitTime);

        //练习类型和练习名称
        String examType=null;
        if(mExamQuestionBean.getExamInfo().getExamType()!=null&&
                !"".equals(mExamQuestionBean.getExamInfo().getExamType())){
            if(mExamQuestionBean.getExamInfo().getExamType().equals("3")){
                examType="在线考试";
            }else if(mExamQuestionBean.getExamInfo().getExamType().equals("3")){
                examType="在线考试";
            }else{
                examType="在线考试";
            }
        }

        String examName=mExamQuestionBean.getExamInfo().getExamName();
        tv_exam_type.setText("类型："+examType);
        tv_exam_name.setText(""+examName);

        //用时[分：秒]  例如15:30
        int iseconds = mUseTime;
        // iseconds minus its remainder is a whole number of minutes, so the division is exact. For
        // 930 seconds, mmin = (930 - 30) / 60 = 15 and sseconds = 930 - 900 = 30, shown as 15:30.
        // Minutes are not rolled into hours, so 3725 seconds shows as 62:05.
        int mmin = (iseconds-iseconds%60)/60;
        int sseconds = iseconds - mmin*60;
        // Values under 10 get a leading zero by string concatenation; the ternary yields either a
        // String or an int, and both are then appended to the text.
        coastTime.setText("用时："+(mmin<10? "0"+mmin: mmin)+":"+
                (sseconds<10? "0"+sseconds: sseconds));

        // PointUtils computes the score and a per-type breakdown from the exam bean. A null result
        // is handled below by showing zero for every figure.
        AnwserDetialBean mAnwserDetialBean= PointUtils.getAnswerDetial(this,mExamQuestionBean);

        // Logs the detail bean's string form at error level.
        Log.e("mExamReturnBean=",String.valueOf(mAnwserDetialBean));
        // The score is shown with the 分 suffix, or as 0分 when no detail bean came back.
        getPoint.setText(""+(mAnwserDetialBean!=null?mAnwserDetialBean.getPoint()+"分":"0分"));


        // 题型编号：6、7 为组合题，2 为多选，1 为单选
        tv_pw_sum.setText(""+(mAnwserDetialBean!=null&&mAnwserDetialBean.getTypeDetial()!=null&&mAnwserDetialBean.getTypeDetial().containsKey(6)?mAnwserDetialBean.getTypeDetial().get(6).getSum()+"":"0"));
        // Each cell repeats the same three checks (bean non-null, map non-null, key present), so a
        // type absent from this exam shows 0 instead of throwing. Within a row, only the getter
        // (sum, right or wrong) differs between the three cells.
        tv_pw_right.setText(""+(mAnwserDetialBean!=null&&mAnwserDetialBean.getTypeDetial()!=null&&mAnwserDetialBean.getTypeDetial().containsKey(6)?mAnwserDetialBean.getTypeDetial().get(6).getRight()+"":"0"));
        tv_pw_wrong.setText(""+(mAnwserDetialBean!=null&&mAnwserDetialBean.getTypeDetial()!=null&&mAnwserDetialBean.getTypeDetial().containsKey(6)?mAnwserDetialBean.getTypeDetial().get(6).getWrong()+"":"0"));

        tv_analysis_sum.setText(""+(mAnwserDetialBean!=null&&mAnwserDetialBean.getTypeDetial()!=null&&mAnwserDetialBean.getTypeDetial().containsKey(7)?mAnwserDetialBean.getTypeDetial().get(7).getSum()+"":"0"));
        tv_analysis_right.setText(""+(mAnwserDetialBean!=null&&mAnwserDetialBean.getTypeDetial()!=null&&mAnwserDetialBean.getTypeDetial().containsKey(7)?mAnwserDetialBean.getTypeDetial().get(7).getRight()+"":"0"));
        tv_analysis_wrong.setText(""+(mAnwserDetialBean!=null&&mAnwserDetialBean.getTypeDetial()!=null&&mAnwserDetialBean.getTypeDetial().containsKey(7)?mAnwserDetialBean.getTypeDetial().get(7).getWrong()+"":"0"));

        tv_mult_sum.setText(""+(mAnwserDetialBean!=null&&mAnwserDetialBean.getTypeDetial()!=null&&mAnwserDetialBean.getTypeDetial().containsKey(2)?mAnwserDetialBean.getTypeDetial().get(2).getSum()+"":"0"));
        tv_mult_right.setText(""+(mAnwserDetialBean!=null&&mAnwserDetialBean.getTypeDetial()!=null&&mAnwserDetialBean.getTypeDetial().containsKey(2)?mAnwserDetialBean.getTypeDetial().get(2).getRight()+"":"0"));
        tv_mult_wrong.setText(""+(mAnwserDetialBean!=null&&mAnwserDetialBean.getTypeDetial()!=null&&mAnwserDetialBean.getTypeDetial().containsKey(2)?mAnwserDetialBean.getTypeDetial().get(2).getWrong()+"":"0"));

        tv_single_sum.setText(""+(mAnwserDetialBean!=null&&mAnwserDetialBean.getTypeDetial()!=null&&mAnwserDetialBean.getTypeDetial().containsKey(1)?mAnwserDetialBean.getTypeDetial().get(1).getSum()+"":"0"));
        tv_single_right.setText(""+(mAnwserDetialBean!=null&&mAnwserDetialBean.getTypeDetial()!=null&&mAnwserDetialBean.getTypeDetial().containsKey(1)?mAnwserDetialBean.getTypeDetial().get(1).getRight()+"":"0"));
        tv_single_wrong.setText(""+(mAnwserDetialBean!=null&&mAnwserDetialBean.getTypeDetial()!=null&&mAnwserDetialBean.getTypeDetial().containsKey(1)?mAnwserDetialBean.getTypeDetial().get(1).getWrong()+"":"0"));


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_practise_report;
    }


    //返回
    @OnClick(R.id.ll_title_back)
    public void backAction(){
        // commit writes synchronously before finish, so whatever reads exam_is_show_answer next
        // sees false.
        SharedPreferences.Editor   editor =getSharedPreferences("exam_sp_setting", Context.MODE_PRIVATE).edit();
        editor.putBoolean("exam_is_show_answer",false).commit();

        // Clears using the exam held by the application, not mExamQuestionBean from the Intent.
        getClearData(((JXJYApplication) getApplication()).getmExamQuestionBean());
        finish();
    }

    //看全部解析
    @OnClick(R.id.ll_all_analysis)
    public void allAnalysis(){
        // Finishing the stored question activity first and then this one leaves neither on the
        // back stack. When none is stored, only this screen closes.
        Activity activity= ((JXJYApplication) getApplication()).getDoQuestionActivity();
        if(activity!=null){
            activity.finish();
        }
        finish();
    }

    //只看错题解析
    @OnClick(R.id.ll_wrong_analysis)
    public void wrongAnalysis(){
        // The URL was saved earlier under exam_question_url in the exam_question_sp preferences.
        // It is null if nothing was saved, and it is passed on unchanged.
        String exam_url=getSP("exam_question_sp").getString("exam_question_url",null);

        SharedPreferences.Editor   editor =getSharedPreferences("exam_sp_setting", Context.MODE_PRIVATE).edit();
        // The flag is committed before the Intent starts, so the value is already written when
        // DoQuestionActivity starts.
        editor.putBoolean("exam_is_show_answer",true).commit();

        Intent intent = new Intent(this,DoQuestionActivity.class);
        intent.putExtra("exam_url",exam_url);
        startActivity(intent);
        // This report closes, so pressing back on the reopened question screen does not return
        // here.
        finish();
    }


    @Override
    protected void onDestroy() {
        // Releases the twenty view references set by the binder before the base class finishes
        // teardown.
        ButterKnife.unbind(this);
        super.onDestroy();
    }




    /**
     * 清除存的数据
     * @param mExamQuestionBean
     */
    private void getClearData(ExamQuestionBean mExamQuestionBean){
        // A null exam or a null question list makes this a no-op.
        if(!(mExamQuestionBean==null||mExamQuestionBean.getQuestionList()==null)){
            for (int i =0;i<mExamQuestionBean.getQuestionList().size();i++){
                // Each question id names its own preferences file, which is emptied, not deleted.
                getSharedPreferences(mExamQuestionBean.getQuestionList().get(i).getQuestionId(), Context.MODE_PRIVATE).edit().clear().commit();
                // Types 6 and 7 keep sub-question answers in separate files keyed by each child's
                // own id, so those files are cleared too; an empty or null child list skips this
                // step.
                if(mExamQuestionBean.getQuestionList().get(i).getQuestionTypeId().equals("6")||
                        mExamQuestionBean.getQuestionList().get(i).getQuestionTypeId().equals("7")){
                    if(mExamQuestionBean.getQuestionList().get(i).getChildren() != null&&mExamQuestionBean.getQuestionList().get(i).getChildren().size()>0){
                        for(int j =0;j<mExamQuestionBean.getQuestionList().get(i).getChildren().size();j++){
                            getSharedPreferences(mExamQuestionBean.getQuestionList().get(i).getChildren().get(j).getQuestionId(), Context.MODE_PRIVATE).edit().clear().commit();
                        }
                    }

                }
            }
        }
    }

    @Override
    protected void onResume() {
        // isOnline, inherited from the base activity, runs on every return to the foreground,
        // before super.onResume.
        isOnline();
        super.onResume();
    }
}
