/*
 * Shows one multiple-choice exam question: its title, lettered choices, correct answer, the user's
 * saved answer, analysis and exam point. onCreateView binds the views through init, then setData
 * saves the question's fields and parses its content string into mQuestionBean, and getInitData
 * fills the views and wires the choice list. The user's selection is a comma-separated string of
 * row positions under "exam_my_answer", in a SharedPreferences file named after the question id.
 * The click handler and MyAdpter both read it, so a notifyDataSetChanged after each write redraws
 * the marks. Colour mode and text size come from "setting_sp", and answer visibility from
 * "exam_sp_setting"; onResume reapplies both.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.bean.ChoiceListBean;
import com.garvavia.jxjy.bean.ExamQuestionBean;
import com.garvavia.jxjy.bean.QuestionBean;
import com.garvavia.jxjy.utils.JsonDealUtils;
import com.garvavia.jxjy.utils.StringUtils;
import com.garvavia.jxjy.widget.ListViewForScrollView;

/**
 * 在线考试多选题Fragment
 *
 */
@SuppressLint("ValidFragment")
public class QuestionMultFragemnt extends Fragment {

	/**
	 * Root inflated in onCreateView; init looks up every other view field inside it, so those
	 * fields stay null until onCreateView runs.
	 */
	private View view;
	private TextView mQuestionTitle;
	private ListViewForScrollView mListView;
	private TextView mAnalysis;
	private TextView mjddConent;
	private TextView mRightAnswer;
	private TextView mMyAnswer;
	private WebView mWebView;
	private TextView mAnalysisTitle;
	private TextView mjddConentTitle;
	private TextView mWebViewTitle;
	private LinearLayout mAnswer;
	/**
	 * Title shown in day mode, while mQuestionTitle is shown in night mode; both get the same
	 * styled text.
	 */
	private TextView mDayQuestionTitle;
	private LinearLayout sv_bg;
	private LinearLayout ll_analysis_answer;
	private LinearLayout ll_analysis_refer;
	private TextView rightAnswerTitle;
	private TextView yourAnswerTitle;

	/**
	 * Created only by getInitData, so it stays null when setData returns early; setSettingMode
	 * checks for that.
	 */
	private MyAdpter mMyAdpter;
	private Context mContext;
	/**
	 * Parsed form of mQuestContent; MyAdpter takes the title and choices A to G from it.
	 */
	private QuestionBean mQuestionBean;
	/**
	 * Raw question record; the answer, analysis, exam point and question id come from here, not
	 * from mQuestionBean.
	 */
	private ExamQuestionBean.QuestionListBean mQuestionListBean;
	private String mQuestContent;

	/**
	 * Keeps the context and question until onCreateView renders them; nothing is drawn here.
	 */
	public QuestionMultFragemnt(Context mContext,
			ExamQuestionBean.QuestionListBean questionListBean) {
		this.mContext = mContext;
		mQuestionListBean = questionListBean;
	}

	/**
	 * init must run before setData, because getInitData writes into the views that init looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(),
				R.layout.fragment_question, null);
		init();
		setData(mQuestionListBean);

		return view;
	}

	/**
	 * Replaces the current question, then renders it only if both the record and its content
	 * string are non-empty; otherwise the views keep their previous state.
	 */
	public void setData(ExamQuestionBean.QuestionListBean questionListBean) {

		mQuestionListBean = questionListBean;
        
		if (mQuestionListBean == null || "".equals(mQuestionListBean)) {
			return;
		}

		mQuestContent = mQuestionListBean.getContent();
		if (mQuestContent == null || "".equals(mQuestContent)) {
			return;
		}
		// 保存每道试题
		getSaveCurrentQuesttion(questionListBean);
		// Parsed after the fields are saved, so the saved copy exists even if the title and
		// choices come out empty.
		mQuestionBean = JsonDealUtils.getJsonBean(mQuestContent);

		if (mQuestContent != null) {
			getInitData();

		}
	}

	/**
	 * Copies the record's fields into the preferences file named by its question id. That is the
	 * same file that holds "exam_my_answer", so the question's data sits next to the user's
	 * selection.
	 */
	private void getSaveCurrentQuesttion(ExamQuestionBean.QuestionListBean bean) {
		String question_id=bean.getQuestionId();
		SharedPreferences sp = getActivity().getSharedPreferences(
				question_id, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();

		edit.putString("analysis", bean.getAnalysis());
		edit.putString("answer", bean.getAnswer());
		edit.putString("difficulty", bean.getDifficulty());
		edit.putString("examingPoint", bean.getExamingPoint());
		edit.putString("fieldName", bean.getFieldName());
		edit.putString("knowledgePointId", bean.getKnowledgePointId());
		edit.putString("pointName", bean.getPointName());
		edit.putString("questionId", bean.getQuestionId());
		edit.putString("questionPoint", bean.getQuestionPoint());
		edit.putString("questionTypeId", bean.getQuestionTypeId());
		edit.putString("referenceName", bean.getReferenceName());
		edit.putString("total", bean.getReferenceName());
		edit.putString("content", bean.getContent());
		edit.putString("choiceList", bean.getChoiceList());

		// commit writes synchronously, so the values are on disk before the views are filled.
		edit.commit();

	}

	/**
	 * Fills every view from the current question and applies the show-answer, colour-mode and
	 * text-size settings. It then installs the click handler that toggles choices.
	 */
	private void getInitData() {
		String s = "【多选题】" + Html.fromHtml(mQuestionBean.getTitle());
		SpannableStringBuilder style = new SpannableStringBuilder(s);
		// The span covers characters 0 to 5, which are the five characters of the 【多选题】 prefix, so
		// only the label is coloured and the HTML title is not.
		style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.question_title_FF5511)), 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mQuestionTitle.setText(style);
		mDayQuestionTitle.setText(style);
		mAnalysis
				.setText(mQuestionListBean.getAnalysis() == null ? "暂无解析。"
						: Html.fromHtml(mQuestionListBean
								.getAnalysis()));
		mjddConent
				.setText(mQuestionListBean.getExamingPoint() == null ? "暂无数据。"
						: Html.fromHtml(mQuestionListBean
								.getExamingPoint()));
		mRightAnswer
				.setText(mQuestionListBean.getAnswer() == null ? "无答案。"
						: Html.fromHtml(mQuestionListBean.getAnswer()));
		// The saved selection string goes through StringUtils.getSort; if that returns null, the
		// fixed text for "no answer" is shown instead.
		mMyAnswer
				.setText(StringUtils.getSort(mContext.getSharedPreferences(mQuestionListBean.getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null)) ==null?"您没作答"
						:StringUtils.getSort(mContext.getSharedPreferences(mQuestionListBean.getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null)));

		// Defaults to false, so the answer, analysis and exam-point blocks stay hidden until the
		// setting is turned on.
		boolean is_show_answer = mContext.getSharedPreferences("exam_sp_setting", Context.MODE_PRIVATE).getBoolean("exam_is_show_answer", false);

		if (is_show_answer) {
			mAnswer.setVisibility(View.VISIBLE);
			mAnalysis.setVisibility(View.VISIBLE);
			mjddConent.setVisibility(View.VISIBLE);
			mAnalysisTitle.setVisibility(View.VISIBLE);
			mjddConentTitle.setVisibility(View.VISIBLE);

		} else {
			mAnswer.setVisibility(View.GONE);
			mAnalysis.setVisibility(View.GONE);
			mjddConent.setVisibility(View.GONE);
			mAnalysisTitle.setVisibility(View.GONE);
			mjddConentTitle.setVisibility(View.GONE);
		}

		// Created before the text-size switch below calls notifyDataSetChanged on it.
		mMyAdpter = new MyAdpter();
		mListView.setAdapter(mMyAdpter);
		boolean is_night = getActivity().getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getBoolean("setting_sp_bg", false);
		// The stored flag means night mode, which is the sense setSettingMode takes.
		setSettingMode(is_night);

		// 1, 2 and 3 map to 10, 14 and 18 sp for the titles; a missing value counts as 2, and any
		// other value leaves the sizes alone.
		int text_size = mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getInt("setting_sp_text", 2);
		switch (text_size) {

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

		// Each tap toggles the tapped position in the saved selection string, then redraws the
		// rows.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (mQuestionBean != null && mQuestionListBean != null) {
					
					SharedPreferences sp = getActivity().getSharedPreferences(
							mQuestionListBean.getQuestionId(), Context.MODE_PRIVATE);
					// Read fresh on every tap, so the change builds on whatever was last
					// committed.
					String mult_answer = sp.getString("exam_my_answer", null);
					String s = null;
					
					if (mult_answer != null) {
						// Not yet present, so it is appended: with "0,2" saved, tapping row 1
						// gives "0,2,1".
						if (!mult_answer.contains("" + position)) {
							s = mult_answer + "," + position;
						} else {
							// 已选中则取消该选项
							String[] split = mult_answer.split(",");
							// Rebuilds the string without the tapped position: with "0,2,1" saved,
							// tapping row 2 keeps "0" and "1" and gives "0,1". If that position
							// was the only one, s stays null.
							for (int i = 0; i < split.length; i++) {
								if (!split[i].equals(""+position)) {
									if (s==null) {
										s =split[i];
									}else {
										s = s+ "," + split[i];
									}
								}
							}
						}
					} else {
						// First choice made for this question: tapping row 3 stores "3".
						s = ""+position;
					}
					Log.e("=========", s+"s");
					// A null s removes the key, so the question reads as unanswered again.
					getActivity().getSharedPreferences(mQuestionListBean.getQuestionId(), Context.MODE_PRIVATE).edit().putString("exam_my_answer", s).commit();
					mMyAdpter.notifyDataSetChanged();
				}

			}

		});
	}

	/**
	 * One row per choice, where row position 0 to 6 stands for letters A to G.
	 */
	private class MyAdpter extends BaseAdapter {
		@Override
		public int getCount() {

			// The count is 0 when the question content was never parsed.
			if (mQuestionBean != null
					&& !"".equals(mQuestionBean)) {
				ChoiceListBean choiceListBean = mQuestionBean.getChoiceList();
				if (choiceListBean != null && !"".equals(choiceListBean)) {

					// Each non-null choice overwrites index with its letter's count, so the last
					// present letter wins: with A to D set and E, F and G null, there are 4 rows.
					int index = 0;

					if (choiceListBean.getA() != null) {
						index = 1;
					}
					if (choiceListBean.getB() != null) {
						index = 2;
					}
					if (choiceListBean.getC() != null) {
						index = 3;
					}
					if (choiceListBean.getD() != null) {
						index = 4;
					}
					if (choiceListBean.getE() != null) {

						index = 5;
					}
					if (choiceListBean.getF() != null) {

						index = 6;
					}
					if (choiceListBean.getG() != null) {

						index = 7;
					}

					return index;
				}

			}

			return 0;

		}

		@Override
		public Object getItem(int position) {

			// Items are plain positions; getView reads the choice text from mQuestionBean itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new row on every call and never reuses convertView, so each bind starts
			// from the layout's default styling.
			View view = View.inflate(getActivity(),
					R.layout.fragment_question_item, null);
			TextView rb_btn = (TextView) view.findViewById(R.id.rb_btn);
			LinearLayout ll_choise_item = (LinearLayout) view
					.findViewById(R.id.ll_choise_item);
			TextView tv_question_item = (TextView) view
					.findViewById(R.id.tv_question_item);
			// Read at each bind, so a notifyDataSetChanged after a colour-mode change repaints the
			// rows.
			boolean is_night = getActivity().getSharedPreferences("setting_sp", Context.MODE_PRIVATE)
					.getBoolean("setting_sp_bg", false);
			
			if (!is_night) {
				ll_choise_item.setBackgroundColor(Color.WHITE);
				tv_question_item.setTextColor(Color.BLACK);
			} else {
				ll_choise_item.setBackgroundColor(getActivity().getResources().getColor(R.color.color_night_choise_item_373C42));
				tv_question_item.setTextColor(Color.WHITE);

			}

			// Row text uses 10, 13 and 16 sp for settings 1 to 3, one step smaller than the title
			// except at size 1.
			int text_size = mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getInt("setting_sp_text", 2);
			switch (text_size) {

			case 1:

				tv_question_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				break;
			case 2:

				tv_question_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				break;
			case 3:

				tv_question_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				break;

			default:
				break;
			}

			// Read at each bind, so after a tap the notify in the click handler redraws the filled
			// or outlined marks.
			String mult_answer=getActivity().getSharedPreferences(mQuestionListBean.getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null);
			Log.e("mult_answer==", mult_answer+"pppppppppppppppppp");
			
			// Filled blue with white text when the position appears in the saved string, outlined
			// otherwise. With nothing saved, every row gets the outline and keeps its layout text
			// colour.
			if (mult_answer!=null) {
				if (mult_answer.contains(""+position)) {
					rb_btn.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_rect_blue));
				}else{
					rb_btn.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_rect_blue_line));
				}
				rb_btn.setTextColor(mult_answer.contains(""+position)?Color.WHITE:mContext.getResources().getColor(R.color.bg_tab_pressed2));
			}else{
				rb_btn.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_rect_blue_line));
			}
			// Maps the position to its letter label and the matching choice's HTML text.
			switch (position) {
			case 0:
				rb_btn.setText("A");
				tv_question_item
						.setText(Html.fromHtml(mQuestionBean
								.getChoiceList().getA()));
				break;
			case 1:
				rb_btn.setText("B");
				tv_question_item
						.setText(Html.fromHtml(mQuestionBean
								.getChoiceList().getB()));
				break;
			case 2:
				rb_btn.setText("C");
				tv_question_item
						.setText(Html.fromHtml(mQuestionBean
								.getChoiceList().getC()));
				break;
			case 3:
				rb_btn.setText("D");
				tv_question_item
						.setText(Html.fromHtml(mQuestionBean
								.getChoiceList().getD()));
				break;
			case 4:
				rb_btn.setText("E");
				tv_question_item
						.setText(Html.fromHtml(mQuestionBean
								.getChoiceList().getE()));
				break;
			case 5:
				rb_btn.setText("F");
				tv_question_item
						.setText(Html.fromHtml(mQuestionBean
								.getChoiceList().getF()));
				break;
			case 6:
				rb_btn.setText("G");
				tv_question_item
						.setText(Html.fromHtml(mQuestionBean
								.getChoiceList().getG()));
				break;

			}

			return view;
		}

	}

	/**
	 * false selects the day colours and shows mDayQuestionTitle; true selects the night colours and
	 * shows mQuestionTitle. mMyAdpter, when getInitData created it, is notified here so rows pick
	 * up the new colours.
	 */
	public void setSettingMode(boolean isNight) {

		if (!isNight) {
			
			mQuestionTitle.setVisibility(View.GONE);
			mDayQuestionTitle.setVisibility(View.VISIBLE);
			sv_bg.setBackgroundColor(mContext.getResources().getColor(
					 R.color.color_day_answer_analysis_f0f1f3));
			mListView.setBackgroundColor(Color.WHITE);
			// Skipped before getInitData has run, since the adapter does not exist yet.
			if (mMyAdpter != null) mMyAdpter.notifyDataSetChanged();
			mAnswer.setBackgroundColor(Color.WHITE);
			rightAnswerTitle.setTextColor(Color.BLACK);
			yourAnswerTitle.setTextColor(Color.BLACK);
			ll_analysis_answer.setBackgroundColor(mContext.getResources().getColor(
					R.color.color_day_answer_analysis_f0f1f3));
			mAnalysisTitle.setTextColor(Color.BLACK);
			mAnalysis.setTextColor(Color.BLACK);
			ll_analysis_refer.setBackgroundColor(mContext.getResources().getColor(
					R.color.color_day_answer_analysis_f0f1f3));
			mjddConentTitle.setTextColor(Color.BLACK);
			mjddConent.setTextColor(Color.BLACK);
			mjddConent.setBackgroundColor(Color.WHITE);
		} else {
			
			mQuestionTitle.setVisibility(View.VISIBLE);
			mDayQuestionTitle.setVisibility(View.GONE);
			sv_bg.setBackgroundColor(mContext.getResources().getColor(
					R.color.color_night_choise_item_373C42));
			mListView.setBackgroundColor(mContext.getResources().getColor(
					R.color.color_night_choise_item_373C42));
			if (mMyAdpter != null) mMyAdpter.notifyDataSetChanged();
			mAnswer.setBackgroundColor(mContext.getResources().getColor(
					R.color.color_night_choise_item_373C42));
			rightAnswerTitle.setTextColor(Color.WHITE);
			yourAnswerTitle.setTextColor(Color.WHITE);
			ll_analysis_answer.setBackgroundColor(mContext.getResources().getColor(
					R.color.color_night_choise_item_373C42));
			mAnalysisTitle.setTextColor(Color.WHITE);
			mAnalysis.setTextColor(Color.WHITE);
			ll_analysis_refer.setBackgroundColor(mContext.getResources().getColor(
					R.color.color_night_choise_item_373C42));
			mjddConentTitle.setTextColor(Color.WHITE);
			mjddConent.setTextColor(Color.WHITE);
			mjddConent.setBackgroundColor(mContext.getResources().getColor(
					R.color.color_night_choise_item_373C42));
		}
	
		

	}
	@Override
	public void onResume() {

	// Unlike getInitData, this also toggles the two analysis containers, so after a resume the
	// whole answer area follows the setting.
	boolean is_show_answer = mContext.getSharedPreferences("exam_sp_setting", Context.MODE_PRIVATE).getBoolean("exam_is_show_answer", false);

		if (is_show_answer) {
			mAnswer.setVisibility(View.VISIBLE);
			mAnalysis.setVisibility(View.VISIBLE);
			mjddConent.setVisibility(View.VISIBLE);
			mAnalysisTitle.setVisibility(View.VISIBLE);
			mjddConentTitle.setVisibility(View.VISIBLE);
			ll_analysis_answer.setVisibility(View.VISIBLE);
			ll_analysis_refer.setVisibility(View.VISIBLE);

		} else {
			mAnswer.setVisibility(View.GONE);
			mAnalysis.setVisibility(View.GONE);
			mjddConent.setVisibility(View.GONE);
			mAnalysisTitle.setVisibility(View.GONE);
			mjddConentTitle.setVisibility(View.GONE);
			ll_analysis_answer.setVisibility(View.GONE);
			ll_analysis_refer.setVisibility(View.GONE);
		}
		boolean is_night = getActivity().getSharedPreferences("setting_sp", Context.MODE_PRIVATE).getBoolean("setting_sp_bg", false);
		// Reapplies the colour mode on each resume, also to a question without content, whose
		// mMyAdpter getInitData never created.
		setSettingMode(is_night);
		// The base class's onResume is called only after the visibility and colours are applied.
		super.onResume();
	}
	/**
	 * Binds the view fields from view; onCreateView calls it before anything else touches them.
	 */
	private void init() {

		mListView = (ListViewForScrollView) view.findViewById(R.id.ll_question);// listviw
		mQuestionTitle = (TextView) view.findViewById(R.id.tv_question_title);// 标题
		mDayQuestionTitle = (TextView) view.findViewById(R.id.tv_question_title1);// 标题

		sv_bg = (LinearLayout) view.findViewById(R.id.sv_bg);

		mAnalysis = (TextView) view.findViewById(R.id.tv_analysis);// 解析

		mjddConent = (TextView) view.findViewById(R.id.tv_jddtitle);// 检点点

		mRightAnswer = (TextView) view.findViewById(R.id.tv_zhengqueanswer);// 正确答案

		mMyAnswer = (TextView) view.findViewById(R.id.tv_myanswer);// 我的答案

		mAnalysisTitle = (TextView) view.findViewById(R.id.tv_answerjiexi);// 答案解析

		mjddConentTitle = (TextView) view.findViewById(R.id.tv_jiandingdiantitle);// 检点点

		mWebViewTitle = (TextView) view.findViewById(R.id.tv_laiyuantitle);// 来源

		mWebView = (WebView) view.findViewById(R.id.tv_laiyuancontent);// 来源

		mAnswer = (LinearLayout) view.findViewById(R.id.ll_answer);

		ll_analysis_answer = (LinearLayout) view.findViewById(R.id.ll_analysis_answer);
		ll_analysis_refer = (LinearLayout) view.findViewById(R.id.ll_analysis_refer);
		rightAnswerTitle = (TextView) view.findViewById(R.id.tv_right_answer_title);
		yourAnswerTitle = (TextView) view.findViewById(R.id.tv_your_answer_title);

	}

	/**
	 * Wraps an HTML fragment in a complete page with a device-width viewport and loads it into
	 * mWebView; nothing happens on null content.
	 */
	private void ShowWebView(String content) {
		String html = null;

		if (content != null) {
			content = content.trim();

			content = content.replaceAll("\\\"", "\"");

			// 取出不用的html标签
			content = content.replaceAll("background-color", "");

			// The viewport meta fixes the scale at 1 and disables user zoom inside the page.
			html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" ><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/><title></title></head><body>";
			html += content + "</body></html>";
			mWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			// 开启JavaScript支持
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setDefaultTextEncodingName("utf-8");
			// A background of 0 is fully transparent, so the container behind the WebView shows
			// through in both colour modes.
			mWebView.setBackgroundColor(0); // 设置背景色

			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setSupportZoom(true);
			mWebView.getSettings().setBlockNetworkImage(false);
			// A null base URL means relative links and images in the content have no origin to
			// resolve against.
			mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

		}

	}
}
