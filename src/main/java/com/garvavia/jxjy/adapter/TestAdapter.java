/*
 * Binds a list of exams to list rows, showing each exam's title and, when the progress list holds
 * an entry with the same cid, that entry's last learning time, completed count and a status
 * button. Both lists are kept by reference from the constructor and read again on every getView
 * call and every button click. Rows are inflated once and then reused through a holder kept in the
 * view's tag. A button click looks up the exam's progress at click time and either shows a toast
 * or saves the exam url to SharedPreferences and opens DoQuestionActivity.
 */
package com.garvavia.jxjy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.activity.DoQuestionActivity;
import com.garvavia.jxjy.bean.ExamBean;
import com.garvavia.jxjy.bean.ExamProgressBean;

import java.util.List;

/**
 * 考试列表数据适配器
 */

public class TestAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Exams shown one per row; the row position is the index into this list, and a null list gives
     * zero rows.
     */
    private List<ExamBean.ExamListBean> mList;
    /**
     * Progress entries matched to exams by cid; when this is null every row keeps the default
     * start-exam button and clicking it does nothing.
     */
    private List<ExamProgressBean.ExamProgressItemBean> mExamProgressItemBeen;
    private Context mContext;

    /**
     * Both lists are stored as given, not copied, so later changes to their contents are seen by
     * the next getView call and by clicks.
     */
    public TestAdapter(Context context,List<ExamBean.ExamListBean> mExamListBeen,List<ExamProgressBean.ExamProgressItemBean> mExamProgressItemBeen){
        this.mContext =context;
        this.mExamProgressItemBeen = mExamProgressItemBeen;
        this.mList=mExamListBeen;
    }

    @Override
    public int getCount() {
        // A null exam list is treated as empty so the list view asks for no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //加载布局方式优化、定义此ViewHolder类是为了快速定位控件
        class ViewHolder{
            TextView testName;
            TextView testFen;
            TextView testTime;
            Button testLearingStatus;

            /**
             * Storing the holder as the view's tag lets a recycled row get its widgets back
             * without searching the layout again.
             */
            public ViewHolder(View view){
                testName = (TextView) view.findViewById(R.id.tv_test_name);
                testTime = (TextView) view.findViewById(R.id.tv_test_time);
                testFen = (TextView) view.findViewById(R.id.tv_test_fen);
                testLearingStatus= (Button) view.findViewById(R.id.btn_learning_status);

                view.setTag(this);
            }
        }

        ViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and a new
        // holder is bound to it.
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.item_text_view, null);
            holder = new ViewHolder(convertView);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The title is appended to "" on the next line, so a null title is displayed as the text
        // "null".
        ExamBean.ExamListBean examListBean = mList.get(position);

        //设置数据
        holder.testName.setText(examListBean.getTitle()+"");
        /***********************************以下部分是获取考试进度*********************************/
        // A recycled row first goes back to the layout's own state, so a row without a matching
        // progress entry or with another status shows nothing of the exam it showed before.
        holder.testTime.setText("");
        holder.testFen.setText("");
        holder.testLearingStatus.setBackgroundResource(R.drawable.shape_rect_blue);
        holder.testLearingStatus.setText("开始考试");
        //判断课程进度列表中是否有当前课程
        if (mExamProgressItemBeen !=null){
            // Every entry is checked and each match overwrites the row, so the last match wins:
            // two entries for one cid with statuses 2 then 4 leave the button showing the retake
            // text on the orange shape.
            for (int i = 0; i < mExamProgressItemBeen.size(); i++) {
                //当前课程CID等于课程进度列表中的某个CID
                if (mExamProgressItemBeen.get(i).getCid().equals(mList.get(position).getCid())){
                    holder.testTime.setText(mExamProgressItemBeen.get(i).getLast_learing_time());
                    // Appending "" hands setText a String built from the completed count rather
                    // than the value itself.
                    holder.testFen.setText(mExamProgressItemBeen.get(i).getComplet_num()+"");
                    // Statuses 0 and 1 get the light button shape, 2 and 3 the solid one and 4 the
                    // orange one; any other value leaves the button as the layout has it.
                    switch (mExamProgressItemBeen.get(i).getLearning_status()){
                        case 0:
                            holder.testLearingStatus.setBackgroundResource(R.drawable.shape_rect_blue_w);
                            holder.testLearingStatus.setText("请学完课程");
                            break;
                        case 1:
                            holder.testLearingStatus.setBackgroundResource(R.drawable.shape_rect_blue_w);
                            holder.testLearingStatus.setText("学习中");
                            break;
                        case 2:
                            holder.testLearingStatus.setBackgroundResource(R.drawable.shape_rect_blue);
                            holder.testLearingStatus.setText("开始考试");
                            break;
                        case 3:
                            holder.testLearingStatus.setBackgroundResource(R.drawable.shape_rect_blue);
                            holder.testLearingStatus.setText("考试通过");
                            break;
                        case 4:
                            holder.testLearingStatus.setBackgroundResource(R.drawable.shape_rect_orange);
                            holder.testLearingStatus.setText("重新考试");
                            break;
                    }
                }
            }
        }

        // A new listener is set on every bind and replaces the one a recycled button had, so a
        // click always acts on the exam now at this position, which is captured through the final
        // parameter.
        holder.testLearingStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断当前课程在进度列表中的状态，利其进行不同跳转
                //判断课程进度列表中是否有当前课程
                if (mExamProgressItemBeen != null){
                    // The progress list is searched again at click time, so the action follows its
                    // contents when clicked, not when the row was drawn; every matching entry runs
                    // its own action in turn.
                    for (int i = 0; i < mExamProgressItemBeen.size(); i++) {
                        //当前课程CID等于课程进度列表中的某个CID
                        if (mExamProgressItemBeen.get(i).getCid().equals(mList.get(position).getCid())){
                            //判断学习状态
                            switch (mExamProgressItemBeen.get(i).getLearning_status()){
                                // Statuses 0 and 1 only show a finish-the-course toast: the exam
                                // opens once the course is learned.
                                case 0:
                                    Toast.makeText(mContext,"请先学完课程！",Toast.LENGTH_LONG).show();
                                    break;
                                case 1:
                                    Toast.makeText(mContext,"请先学完课程！",Toast.LENGTH_LONG).show();
                                    break;
                                // For status 2 the exam url is saved under exam_question_url in
                                // exam_question_sp with commit, which writes before returning, and
                                // is also passed to DoQuestionActivity as the exam_url extra.
                                case 2:
                                    //将考试地址存入SharedPreferences
                                    mContext.getSharedPreferences("exam_question_sp",
                                            Context.MODE_PRIVATE).edit().putString("exam_question_url",mList.get(position).getExam_url()).commit();
                                    //弹出题目页面
                                    Intent toexam = new Intent(mContext, DoQuestionActivity.class);
                                    toexam.putExtra("exam_url",mList.get(position).getExam_url());
                                    mContext.startActivity(toexam);
                                    break;
                                // A passed exam only shows a toast and opens nothing.
                                case 3:
                                    Toast.makeText(mContext,"您已经通过考试啦！",Toast.LENGTH_LONG).show();
                                    break;
                                // Status 4 takes the same path as status 2, saving the url and
                                // opening the question page again for a retake.
                                case 4:
                                    //将考试地址存入SharedPreferences
                                    mContext.getSharedPreferences("exam_question_sp",
                                            Context.MODE_PRIVATE).edit().putString("exam_question_url",mList.get(position).getExam_url()).commit();
                                    //弹出题目页面
                                    Intent toexamAgain = new Intent(mContext, DoQuestionActivity.class);
                                    toexamAgain.putExtra("exam_url",mList.get(position).getExam_url());
                                    mContext.startActivity(toexamAgain);
                                    break;
                            }
                        }
                    }
                }

            }
        });

        // Returns the same view that was recycled or newly inflated, now filled with this
        // position's data.
        return convertView;
    }

    //考试
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_learning_status:
                Intent intent = new Intent(mContext, DoQuestionActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }
}
