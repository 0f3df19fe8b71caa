/*
 * Shows one exam question inside a fragment. The question record handed to the constructor is
 * cached field by field into a SharedPreferences file named after its question id. Its content
 * string is then parsed into a question bean, and the title, choices, answer, analysis and
 * examining point are bound to views inflated from one layout. The inner adapter draws the choice
 * rows from the parsed bean and from that same per-question file, where a tapped row's position is
 * stored under "exam_my_answer". Three shared settings steer the styling: "exam_is_show_answer"
 * shows or hides the answer sections, "setting_sp_bg" picks the light or dark palette, and
 * "setting_sp_text" picks text sizes. onCreateView must run before setData or onResume is used,
 * because both write into the view fields that init fills.
 */
package com.garvavia.jxjy.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.activity.DoQuestionActivity;
import com.garvavia.jxjy.bean.ChoiceListBean;
import com.garvavia.jxjy.bean.ExamQuestionBean;
import com.garvavia.jxjy.bean.QuestionBean;
import com.garvavia.jxjy.utils.JsonDealUtils;
import com.garvavia.jxjy.widget.ListViewForScrollView;

@SuppressLint({ "ValidFragment", "NewApi" })
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class QuestionCommonFragemnt extends Fragment {
	private View view;
	private TextView mQuestionTitle;
	private ListViewForScrollView mListView;
	private TextView mAnalysis;
	private TextView mjddConent;
	private TextView mRightAnswer;
	private TextView mMyAnswer;
	// Parsed form of mQuestContent; the title and every choice row are read from it, and it stays
	// unset while no question with content has been bound.
	private QuestionBean mQuestionBean;
	private String mQuestContent;
	private TextView mAnalysisTitle;
	private TextView mjddConentTitle;
	private TextView mWebViewTitle;
	private WebView mWebView;
	// Raw question record; its id names the preferences file that holds the cached fields and the
	// chosen answer.
	private ExamQuestionBean.QuestionListBean mQuestionListBean;
	private LinearLayout mAnswer;
	private MyAdpter mMyAdpter;
	// Carries the same styled title as mQuestionTitle; setSettingMode decides which of the two is
	// visible.
	private TextView mDayQuestionTitle;
	// Context from the constructor, used for colour resources and for most preference reads.
	private Context mContext;
	private LinearLayout sv_bg;
	private LinearLayout ll_analysis_answer;
	private LinearLayout ll_analysis_refer;
	private TextView rightAnswerTitle;
	private TextView yourAnswerTitle;
	

	// Keeps the context and the question to show; nothing is rendered until onCreateView binds the
	// question.
	public QuestionCommonFragemnt(Context context,ExamQuestionBean.QuestionListBean questionList) {
		super();
		mContext=context;
		this.mQuestionListBean=questionList;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so container plays no part; init has to run before setData
		// because getInitData writes into the views that init looks up.
		view=View.inflate(getActivity(), R.layout.fragment_question, null);
		init();
		setData(mQuestionListBean);
		return view;
	}

	// Stores the question and, only when it and its content string are present, caches its fields,
	// parses the content and fills the views; with null or empty content the views keep their
	// layout defaults and mQuestionBean is left as it was.
	public void setData(ExamQuestionBean.QuestionListBean questionList) {
		this.mQuestionListBean=questionList;
		if(null!=mQuestionListBean&&!"".equals(mQuestionListBean)){
			mQuestContent=mQuestionListBean.getContent();
			if(null!=mQuestContent&&!"".equals(mQuestContent)){
				// Caching runs before parsing, so the per-question file is written even when the
				// parse yields nothing usable.
				getSaveCurrentQuesttion(questionList);
				mQuestionBean=JsonDealUtils.getJsonBean(mQuestContent);
				if(null!=mQuestContent){
					getInitData();
				}
			}
		}
		
	}

	
	// Each question gets its own preferences file named by its id, and the same file later
	// receives "exam_my_answer"; commit writes synchronously before returning.
	private void getSaveCurrentQuesttion(ExamQuestionBean.QuestionListBean questionBean) {
		SharedPreferences sp = getActivity().getSharedPreferences(
				questionBean.getQuestionId(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit =sp.edit();
		edit.putString("analysis",questionBean.getAnalysis());
		edit.putString("answer",questionBean.getAnswer());
		edit.putString("difficulty", questionBean.getDifficulty());
		edit.putString("examingPoint", questionBean.getExamingPoint());
		edit.putString("fieldName", questionBean.getFieldName());
		edit.putString("knowledgePointId", questionBean.getKnowledgePointId());
		edit.putString("pointName", questionBean.getPointName());
		edit.putString("questionId", questionBean.getQuestionId());
		edit.putString("questionPoint", questionBean.getQuestionPoint());
		edit.putString("questionTypeId", questionBean.getQuestionTypeId());
		edit.putString("referenceName",questionBean.getReferenceName());
		edit.putString("total", questionBean.getReferenceName());
		edit.putString("content", questionBean.getContent());
		edit.putString("choiceList", questionBean.getChoiceList());
		edit.commit();
	}

	@SuppressWarnings("deprecation")
	private void getInitData() {
		//设置题目的title以及标题的颜色
		String title="【单选题】"+Html.fromHtml(mQuestionBean.getTitle());
		SpannableStringBuilder style=new SpannableStringBuilder(title);
		style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.question_title_FF5511)),0,5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);			
		mQuestionTitle.setText(style);
		mDayQuestionTitle.setText(style);
		//设置答案
		mAnalysis.setText(mQuestionListBean.getAnalysis()==null ? "暂无解析。" : Html.fromHtml(mQuestionListBean.getAnalysis()));
		mjddConent.setText(mQuestionListBean.getExamingPoint()==null ? "暂无数据。" : Html.fromHtml(mQuestionListBean.getExamingPoint()));
		mRightAnswer.setText(mQuestionListBean.getAnswer()==null ? "无答案。" : Html.fromHtml(mQuestionListBean.getAnswer()));
		// The stored answer is a row position, and -1 means nothing was chosen; any other value
		// becomes a letter by adding it to 'A', so position 2 is shown as C.
		mMyAnswer.setText(mContext.getSharedPreferences(mQuestionListBean.getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1)==-1?"您没作答":""+(char)(mContext.getSharedPreferences(mQuestionListBean.getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1)+'A'));
		//判断是否要显示答案
		if(mContext.getSharedPreferences("exam_sp_setting", Context.MODE_PRIVATE).getBoolean("exam_is_show_answer", false)){
			mAnswer.setVisibility(View.VISIBLE);
			mAnalysis.setVisibility(View.VISIBLE);
			mjddConent.setVisibility(View.VISIBLE);
			mAnalysisTitle.setVisibility(View.VISIBLE);
			mjddConentTitle.setVisibility(View.VISIBLE);
			ll_analysis_answer.setVisibility(View.VISIBLE);
			ll_analysis_refer.setVisibility(View.VISIBLE);
		}else{
			mAnswer.setVisibility(View.GONE);
			mAnalysis.setVisibility(View.GONE);
			mjddConent.setVisibility(View.GONE);
			mAnalysisTitle.setVisibility(View.GONE);
			mjddConentTitle.setVisibility(View.GONE);
			ll_analysis_answer.setVisibility(View.GONE);
			ll_analysis_refer.setVisibility(View.GONE);
		}
		// A fresh adapter is created on every fill. It keeps no copy of the data and reads
		// mQuestionBean each time a row is drawn.
		mMyAdpter = new MyAdpter();
		
		mListView.setAdapter(mMyAdpter);
		// The "setting_sp_bg" flag is inverted before it is passed in. When the flag is false,
		// isShine is true and the light colour set is applied.
		setSettingMode(!getActivity().getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getBoolean("setting_sp_bg", false));
		// The text size setting defaults to 2. Values 1, 2 and 3 set both titles to 10, 14 and 18
		// sp, and any other value leaves the layout size unchanged.
		switch (mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getInt("setting_sp_text", 2)) {
		case 1:
			
			mQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			mDayQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			mMyAdpter.notifyDataSetChanged();
			break;
		case 2:
			
			mQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mDayQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mMyAdpter.notifyDataSetChanged();
			break;
		case 3:
			
			mQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			mDayQuestionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			mMyAdpter.notifyDataSetChanged();
			break;

		default:
			break;
		}
		
		
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The tapped position overwrites any earlier stored choice for this question. The
				// adapter refresh then moves the highlight to that row before the activity's
				// setPager is called.
				getActivity().getSharedPreferences(mQuestionListBean.getQuestionId(), Context.MODE_PRIVATE).edit().putInt("exam_my_answer",position).commit();
				mMyAdpter.notifyDataSetChanged();
				((DoQuestionActivity)getActivity()).setPager();
			}
		});
	}

	// Re-reads the show-answer and background settings each time the fragment resumes, so changes
	// made while it was paused show up without rebuilding it; unlike getInitData, it leaves text
	// sizes alone.
	@Override
	public void onResume() {
		
		if(mContext.getSharedPreferences("exam_sp_setting", Context.MODE_PRIVATE).getBoolean("exam_is_show_answer", false)){
			mAnswer.setVisibility(View.VISIBLE);
			mAnalysis.setVisibility(View.VISIBLE);
			mjddConent.setVisibility(View.VISIBLE);
			mAnalysisTitle.setVisibility(View.VISIBLE);
			mjddConentTitle.setVisibility(View.VISIBLE);
			ll_analysis_answer.setVisibility(View.VISIBLE);
			ll_analysis_refer.setVisibility(View.VISIBLE);
		}else{
			mAnswer.setVisibility(View.GONE);
			mAnalysis.setVisibility(View.GONE);
			mjddConent.setVisibility(View.GONE);
			mAnalysisTitle.setVisibility(View.GONE);
			mjddConentTitle.setVisibility(View.GONE);
			ll_analysis_answer.setVisibility(View.GONE);
			ll_analysis_refer.setVisibility(View.GONE);
		}
		setSettingMode(!getActivity().getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getBoolean("setting_sp_bg", false));
		super.onResume();
	}

	// Looks up every view the other methods use. Each id must exist in fragment_question with the
	// matching view type, otherwise the casts or the later calls on these fields fail.
	private void init() {
		mListView = (ListViewForScrollView) view.findViewById(R.id.ll_question);
		mQuestionTitle = (TextView) view.findViewById(R.id.tv_question_title);
		mDayQuestionTitle = (TextView) view.findViewById(R.id.tv_question_title1);
		sv_bg = (LinearLayout) view.findViewById(R.id.sv_bg);
		mAnalysis = (TextView) view.findViewById(R.id.tv_analysis);
		mjddConent = (TextView)view.findViewById(R.id.tv_jddtitle);
		mRightAnswer=(TextView) view.findViewById(R.id.tv_zhengqueanswer);
		mMyAnswer=(TextView) view.findViewById(R.id.tv_myanswer);
		mAnalysisTitle=(TextView) view.findViewById(R.id.tv_answerjiexi);
		mjddConentTitle=(TextView) view.findViewById(R.id.tv_jiandingdiantitle);
		mWebViewTitle=(TextView) view.findViewById(R.id.tv_laiyuantitle);
		mWebView=(WebView) view.findViewById(R.id.tv_laiyuancontent);
		mAnswer=(LinearLayout) view.findViewById(R.id.ll_answer);
		ll_analysis_answer=(LinearLayout) view.findViewById(R.id.ll_analysis_answer);
		ll_analysis_refer=(LinearLayout) view.findViewById(R.id.ll_analysis_refer);
		mAnswer=(LinearLayout) view.findViewById(R.id.ll_answer);
		rightAnswerTitle=(TextView) view.findViewById(R.id.tv_right_answer_title);
		yourAnswerTitle=(TextView) view.findViewById(R.id.tv_your_answer_title);
	}
	
	// The two title views carry the same styled text; this method shows one and hides the other
	// for each mode. When isShine is true, the light palette with white and black is used; when
	// it is false, the dark 373C42 palette is used.
	public void setSettingMode(boolean isShine) {
		if (isShine) {
			sv_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_day_answer_analysis_f0f1f3));
			mQuestionTitle.setVisibility(View.GONE);
			mDayQuestionTitle.setVisibility(View.VISIBLE);
			mListView.setBackgroundColor(0xffffffff);
			// mMyAdpter stays null for a question without content, which getInitData never fills.
			if (mMyAdpter != null) mMyAdpter.notifyDataSetChanged();
			mAnswer.setBackgroundColor(0xffffffff);
			// These two titles are only coloured here; their wording comes from the layout.
			rightAnswerTitle.setTextColor(0xff000000);
			yourAnswerTitle.setTextColor(0xff000000);
			ll_analysis_answer.setBackgroundColor(mContext.getResources().getColor(R.color.color_day_answer_analysis_f0f1f3));
			mAnalysisTitle.setTextColor(0xff000000);
			mAnalysis.setTextColor(0xff000000);
			ll_analysis_refer.setBackgroundColor(mContext.getResources().getColor(R.color.color_day_answer_analysis_f0f1f3));
			mjddConentTitle.setTextColor(0xff000000);
			mjddConent.setTextColor(0xff000000);
			mjddConent.setBackgroundColor(0xffffffff);
		} else {
			mQuestionTitle.setVisibility(View.VISIBLE);
			mDayQuestionTitle.setVisibility(View.GONE);
			// In dark mode every background below uses the same colour resource and every text
			// turns white, matching the dark rows that getView draws.
			sv_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
			mListView.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
			if (mMyAdpter != null) mMyAdpter.notifyDataSetChanged();
			mAnswer.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
			rightAnswerTitle.setTextColor(0xffffffff);
			yourAnswerTitle.setTextColor(0xffffffff);
			ll_analysis_answer.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
			mAnalysisTitle.setTextColor(0xffffffff);
			mAnalysis.setTextColor(0xffffffff);
			ll_analysis_refer.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
			mjddConentTitle.setTextColor(0xffffffff);
			mjddConent.setTextColor(0xffffffff);
			mjddConent.setBackgroundColor(mContext.getResources().getColor(R.color.color_night_choise_item_373C42));
		}
	}
			

	 // Builds one row per choice of mQuestionBean. On each call it reads that bean, the stored
	 // answer and the display settings from the enclosing fragment, so notifyDataSetChanged is
	 // enough to apply a changed answer or setting.
	 private class MyAdpter extends BaseAdapter {
			

			@Override
			public int getCount() {
				// Each later present letter overwrites index. With A and B set and C to G null the
				// count is 2; with A, B and D set it is 4.
				int index=0;
				if(null!=mQuestionBean&&!"".equals(mQuestionBean)){
					ChoiceListBean choiceList=mQuestionBean.getChoiceList();
					if(null!=choiceList&&!"".equals(choiceList)){
						// the count reaches up to the last present choice
						if(choiceList.getA()!=null){
							index=1;
						}
						if(choiceList.getB()!=null){
							index=2;
						}
						if(choiceList.getC()!=null){
							index=3;
						}
						if(choiceList.getD()!=null){
							index=4;
						}
						if(choiceList.getE()!=null){
							index=5;
						}
						if(choiceList.getF()!=null){
							index=6;
						}
						if(choiceList.getG()!=null){
							index=7;
						}
					}else{
						return 0;
					}
					
					return index;
					
				}else{
					return 0;
				}
						
			}
			

			@Override
			public Object getItem(int position) {
				// Items are just their positions; rows are built in getView from the bean, not
				// from getItem.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				// A new row is inflated for every position, and convertView is not reused.
				View view=View.inflate(getActivity(), R.layout.fragment_question_item, null);
				LinearLayout ll=(LinearLayout) view.findViewById(R.id.ll_choise_item);
				TextView tvChoice=(TextView) view.findViewById(R.id.tv_question_item);
				// Here isShine comes out true when "setting_sp_bg" is false, and that case gives
				// white rows with black text, as setSettingMode does for the same flag.
				boolean isShine = !getActivity().getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getBoolean("setting_sp_bg", false);
				if (isShine) {
					ll.setBackgroundColor(0xffffffff);
					tvChoice.setTextColor(0xff000000);
				} else {
					ll.setBackgroundColor(getActivity().getResources().getColor(R.color.color_night_choise_item_373C42));
					tvChoice.setTextColor(0xffffffff);
				}
				
				// Uses the same setting as the titles but its own sizes: 1, 2 and 3 give 10, 13
				// and 16 sp, and other values keep the layout size.
				switch (mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getInt("setting_sp_text", 2)) {
				case 1:
					tvChoice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					break;
				case 2:
					tvChoice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					break;
				case 3:
					tvChoice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					break;

				default:
					break;
				}
				TextView rb=(TextView) view.findViewById(R.id.rb_btn);
						
				// The row whose position equals the stored answer gets the blue badge and a white
				// letter. When nothing is stored, the -1 default matches no row, so every badge
				// shows the unpressed circle.
				if(position==getActivity().getSharedPreferences(mQuestionListBean.getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1)){
					rb.setBackground(getActivity().getResources().getDrawable(R.drawable.litter_blue));
				}else{
					rb.setBackground(getActivity().getResources().getDrawable(R.drawable.litter_circle_unpre));
				}
				rb.setTextColor(position == getActivity().getSharedPreferences(mQuestionListBean.getQuestionId(),Context.MODE_PRIVATE).getInt("exam_my_answer",-1) ? Color.WHITE: mContext.getResources().getColor(R.color.bg_tab_pressed2));
				
				// Positions 0 to 6 map to letters A to G and their choice texts; any other
				// position leaves the badge and the choice text as inflated.
				switch (position) {
				case 0:
					rb.setText("A");
					tvChoice.setText(Html.fromHtml(mQuestionBean.getChoiceList().getA()));
					break;
				case 1:
					rb.setText("B");
					tvChoice.setText(Html.fromHtml(mQuestionBean.getChoiceList().getB()));
					break;
				case 2:
					rb.setText("C");
					tvChoice.setText(Html.fromHtml(mQuestionBean.getChoiceList().getC()));
					break;
				case 3:
					rb.setText("D");
					tvChoice.setText(Html.fromHtml(mQuestionBean.getChoiceList().getD()));
					break;
				case 4:
					rb.setText("E");
					tvChoice.setText(Html.fromHtml(mQuestionBean.getChoiceList().getE()));
					break;
				case 5:
					rb.setText("F");
					tvChoice.setText(Html.fromHtml(mQuestionBean.getChoiceList().getF()));
					break;
				case 6:
					rb.setText("G");
					tvChoice.setText(Html.fromHtml(mQuestionBean.getChoiceList().getG()));
					break;

				default:
					break;
				}
				return view;
			}

		}
}
