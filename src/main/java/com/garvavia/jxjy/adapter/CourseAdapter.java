/*
 * Fills a list of course rows (picture, title, author, lesson count, progress bar and action
 * button) from a course list and an optional list of progress entries. getView matches each course
 * to its progress entry by cid, and that entry sets the bar's maximum and value and the button's
 * colour and text. The button and picture click handlers repeat the same cid search when clicked.
 * Depending on the learning status, a click opens the course detail screen or the question screen,
 * or shows a toast. Both lists are held by reference and are never changed here.
 */
package com.garvavia.jxjy.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.activity.CourseDetialActivity;
import com.garvavia.jxjy.activity.DoQuestionActivity;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.bean.CourseProgressBean;
import com.garvavia.jxjy.utils.ImageLoader;

import java.util.List;

public class CourseAdapter extends BaseAdapter {

    private List<CourseBean.CourseListBean> mList;
    /**
     * Progress entries are tied to courses by cid. The list may be null, in which case every row
     * keeps the start state and clicks on it do nothing.
     */
    private List<CourseProgressBean.CourseProgressItemBean> mProgressList;

    private Context mContext;
    /**
     * Created once per adapter from the context and used to load every row's picture.
     */
    private final ImageLoader mImageLoader;

    public CourseAdapter(Context context, List<CourseBean.CourseListBean> list,List<CourseProgressBean.CourseProgressItemBean> progresslist) {
        mContext = context;
        mList = list;
        mProgressList = progresslist;
        mImageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is only called while mList is non-null.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the course bean, so callers must index the course list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rootView;
        ViewHolder holder;
        // A new row inflates the layout and caches its child views in a holder. A recycled row
        // reuses that holder, so every field below must be set again for the current position.
        if (convertView == null) {
            rootView = View.inflate(mContext, R.layout.item_course_all, null);
            holder = new ViewHolder(rootView);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // A null or empty author shows a placeholder text instead.
        if(mList.get(position).getAuthor()==null ||"".equals(mList.get(position).getAuthor())){
            holder.classAuth.setText("暂无");
        }else
            holder.classAuth.setText(""+mList.get(position).getAuthor());
        // String concatenation makes a null title show as the text null rather than throwing.
        holder.courseName.setText(""+mList.get(position).getTitle());
        holder.courseNum.setText(mList.get(position).getClass_num()+"课时");
        // Without a matching progress entry the row shows the layout's empty bar and button.
        holder.learningStatus.setProgress(0);
        holder.toLearning.setBackgroundResource(R.drawable.shape_rect_blue);
        holder.toLearning.setText("开始学习");
        if(mProgressList!=null){
            // The loop does not stop at the first match. If two entries share a cid, the last one
            // decides the bar and the button.
            for (int i = 0; i < mProgressList.size(); i++) {
                if(mProgressList.get(i).getCid().equals(mList.get(position).getCid())){
                    Log.e("===",mList.get(position).getCid()+"====="+mProgressList.get(i).getLearning_status());
                    // The lesson count becomes the bar's maximum, with an empty string read as 0.
                    // For example, class_num "12" and complet_num 5 draw the bar at 5 of 12. A
                    // non-numeric count makes Integer.valueOf throw NumberFormatException.
                    holder.learningStatus.setMax(Integer.valueOf("".equals(mList.get(position).getClass_num()) ? "0" : mList.get(position).getClass_num()));
                    holder.learningStatus.setProgress(mProgressList.get(i).getComplet_num());

                    // Status 0 to 4 map to start, continue, take exam, passed and retake. Any
                    // other value leaves the button as set above.
                    switch (mProgressList.get(i).getLearning_status()) {
                        case 0:
                            holder.toLearning.setBackgroundResource(R.drawable.shape_rect_blue);
                            holder.toLearning.setText("开始学习");
                            break;
                        case 1:
                            holder.toLearning.setBackgroundResource(R.drawable.shape_rect_orange);
                            holder.toLearning.setText("继续学习");
                            break;
                        case 2:
                            holder.toLearning.setBackgroundResource(R.drawable.shape_rect_blue);
                            holder.toLearning.setText("去考试");
                            break;
                        case 3:
                            holder.toLearning.setBackgroundResource(R.drawable.shape_rect_blue_w);
                            holder.toLearning.setText("已通过");
                            break;
                        case 4:
                            holder.toLearning.setBackgroundResource(R.drawable.shape_rect_orange);
                            holder.toLearning.setText("重新考试");
                            break;
                    }
                }
            }
        }
        // The listener is replaced on every getView, so a recycled button acts for its current
        // position. The progress entry is looked up at click time, so the list's contents at that
        // moment decide the action.
        holder.toLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mProgressList!=null){
                    for (int i = 0; i < mProgressList.size(); i++) {
                        if(mProgressList.get(i).getCid().equals(mList.get(position).getCid())){
                            switch (mProgressList.get(i).getLearning_status()) {
                                case 0:
                                    // Statuses 0 and 1 open the same screen and also pass the
                                    // progress entry, as the picture click below does.
                                    Intent startdetial = new Intent(mContext,CourseDetialActivity.class);
                                    startdetial.putExtra("course_url", mList.get(position));
                                    startdetial.putExtra("course_chapter_detial", mProgressList.get(i));
                                    mContext.startActivity(startdetial);
                                    break;
                                case 1:
                                    Intent todetial = new Intent(mContext,CourseDetialActivity.class);
                                    todetial.putExtra("course_url", mList.get(position));
                                    todetial.putExtra("course_chapter_detial", mProgressList.get(i));
                                    mContext.startActivity(todetial);
                                    break;
                                case 2:
                                    // commit writes synchronously, so the exam url is stored in
                                    // the preference before the question screen starts. The same
                                    // url is also passed as an extra.
                                    mContext.getSharedPreferences("exam_question_sp",Context.MODE_PRIVATE).edit().putString("exam_question_url",mList.get(position).getExam_url()).commit();
                                    Intent toexam = new Intent(mContext,DoQuestionActivity.class);
                                    toexam.putExtra("exam_url",mList.get(position).getExam_url());
                                    mContext.startActivity(toexam);
                                    break;
                                case 3:
                                    Toast.makeText(mContext, "您已经通过本次考试了！", Toast.LENGTH_SHORT).show();
                                    break;
                                case 4:
                                    mContext.getSharedPreferences("exam_question_sp",Context.MODE_PRIVATE).edit().putString("exam_question_url",mList.get(position).getExam_url()).commit();
                                    Intent toexamAgain = new Intent(mContext,DoQuestionActivity.class);
                                    toexamAgain.putExtra("exam_url",mList.get(position).getExam_url());
                                    mContext.startActivity(toexamAgain);
                                    break;
                            }
                        }
                    }
                }

            }
        });
        // The picture click differs from the button for statuses 2 and 4: it opens the detail
        // screen with the course and its progress entry instead of the question screen.
        holder.coursePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mProgressList!=null){
                    for (int i = 0; i < mProgressList.size(); i++) {
                        if(mProgressList.get(i).getCid().equals(mList.get(position).getCid())){
                            switch (mProgressList.get(i).getLearning_status()) {
                                case 0:
                                    Intent startdetial = new Intent(mContext,CourseDetialActivity.class);
                                    startdetial.putExtra("course_url", mList.get(position));
                                    startdetial.putExtra("course_chapter_detial", mProgressList.get(i));
                                    mContext.startActivity(startdetial);
                                    break;
                                case 1:
                                    Intent todetial = new Intent(mContext,CourseDetialActivity.class);
                                    todetial.putExtra("course_url", mList.get(position));
                                    todetial.putExtra("course_chapter_detial", mProgressList.get(i));
                                    mContext.startActivity(todetial);
                                    break;
                                case 2:
                                    Intent toexam = new Intent(mContext,CourseDetialActivity.class);
                                    toexam.putExtra("course_url", mList.get(position));
                                    toexam.putExtra("course_chapter_detial", mProgressList.get(i));
                                    mContext.startActivity(toexam);
                                    break;
                                case 3:
                                    Toast.makeText(mContext, "您已经通过本次考试了！", Toast.LENGTH_SHORT).show();
                                    break;
                                case 4:
                                    Intent toexamAgain = new Intent(mContext,CourseDetialActivity.class);
                                    toexamAgain.putExtra("course_url", mList.get(position));
                                    toexamAgain.putExtra("course_chapter_detial", mProgressList.get(i));
                                    mContext.startActivity(toexamAgain);
                                    break;
                            }
                        }
                    }
                }

            }
        });
        mImageLoader.DisplayImage(mList.get(position).getTitle_pic(), holder.coursePic);
        return rootView;
    }

    /**
     * Holds the six child views found once per inflated row, so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView coursePic;
        TextView courseName,classAuth,courseNum,toLearning;
        ProgressBar learningStatus;

        public ViewHolder(View rootView) {
            coursePic = (ImageView) rootView.findViewById(R.id.iv_class_pic);
            courseName = (TextView) rootView.findViewById(R.id.tv_class_dec);
            classAuth = (TextView) rootView.findViewById(R.id.tv_class_auth);
            courseNum = (TextView) rootView.findViewById(R.id.tv_class_num);
            toLearning = (TextView) rootView.findViewById(R.id.tv_learning_status);
            learningStatus = (ProgressBar) rootView.findViewById(R.id.pb_status_progress);
        }
    }
}
