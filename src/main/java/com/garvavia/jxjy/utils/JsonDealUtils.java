/*
 * Converts between JSON and the exam beans: getJsonBean parses one question's JSON into a
 * QuestionBean with its lettered choices, and getCodeExamResult assembles the answer sheet sent on
 * submission. The sheet is built from the paper bean plus SharedPreferences files. Each question
 * has a file named by its id that holds the stored answer under "exam_my_answer", and the paper
 * has a file named by its id that holds "exam_start_time". Those preferences must be written
 * before the sheet is built, and a question with nothing stored is reported with the string
 * "null".
 */
package com.garvavia.jxjy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.garvavia.jxjy.bean.ChoiceListBean;
import com.garvavia.jxjy.bean.ExamQuestionBean;
import com.garvavia.jxjy.bean.QuestionBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDealUtils {
	
	/**
	 * Returns null for null or empty input and for any JSONException, including a missing
	 * "choiceList" object, since getJSONObject throws where optString would not.
	 */
	public static QuestionBean getJsonBean(String response){
		if (response != null&&!"".equals(response)) {
			try {
				JSONObject object = new JSONObject(response);
				QuestionBean bean = new QuestionBean();
				// optString yields an empty string rather than null when title or titleImg is
				// absent.
				bean.setTitle(object.optString("title"));
				bean.setTitleImg(object.optString("titleImg"));
				JSONObject choiceList = object.getJSONObject("choiceList");
				ChoiceListBean choiceListBean = new ChoiceListBean();
				// Each letter from A to G is copied if present and explicitly set to null
				// otherwise, so an absent letter reads back as null, not as an empty string.
				if (choiceList.has("A")) {
					choiceListBean.setA(choiceList.optString("A"));
				} else {
					choiceListBean.setA(null);
				}
				if (choiceList.has("B")) {
					choiceListBean.setB(choiceList.optString("B"));
				} else {
					choiceListBean.setB(null);
				}
				if (choiceList.has("B")) {
					choiceListBean.setB(choiceList.optString("B"));
				} else {
					choiceListBean.setB(null);
				}
				if (choiceList.has("C")) {
					choiceListBean.setC(choiceList.optString("C"));
				} else {
					choiceListBean.setC(null);
				}
				if (choiceList.has("D")) {
					choiceListBean.setD(choiceList.optString("D"));
				} else {
					choiceListBean.setD(null);
				}
				if (choiceList.has("E")) {
					choiceListBean.setE(choiceList.optString("E"));
				} else {
					choiceListBean.setE(null);
				}
				if (choiceList.has("F")) {
					choiceListBean.setF(choiceList.optString("F"));
				} else {
					choiceListBean.setF(null);
				}
				if (choiceList.has("G")) {
					choiceListBean.setG(choiceList.optString("G"));
				} else {
					choiceListBean.setG(null);
				}
				// The choice bean is attached only after every letter is filled, and the question
				// bean is returned only if the whole parse succeeded.
				bean.setChoiceList(choiceListBean);
				return bean;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			return null;
		}
		return null;
	}
	
	/**
	 * Returns null when the paper or its question list is null, or when any JSONException occurs
	 * while building; otherwise it returns the serialized answer sheet. testTime is copied into
	 * "duration" unchanged, and "submitTime" is taken from the clock at call time.
	 */
	public static  String getCodeExamResult(String testTime, ExamQuestionBean paperEntity,Context mContext) {
		// Each answer sheet entry holds "qi" (the question id), "qti" (the type id) and "as" (the
		// recorded answer).
		if (paperEntity!=null&&paperEntity.getQuestionList()!=null) {
			try {
				JSONObject answerSheet = new JSONObject();
				// getExamInfo and getExamPaperInfo must return non-null values, because only the
				// paper itself and its question list are checked above.
				answerSheet.put("examId", paperEntity.getExamInfo().getExamId());
				answerSheet.put("contentId", paperEntity.getExamInfo()
						.getContentId());
				answerSheet.put("examPaperId", paperEntity.getExamPaperInfo()
						.getId());
				SharedPreferences answer = mContext.getSharedPreferences(
						paperEntity.getExamPaperInfo().getId(), Context.MODE_PRIVATE);
				String startTime = answer.getString("exam_start_time", null);
				// A missing start time makes getString return null, and JSONObject.put with a null
				// value removes the key, so the sheet then has no "startTime" field.
				answerSheet.put("startTime",
						answer.getString("exam_start_time", null));
				answerSheet.put("submitTime", DateUtils.getCurrentTime());
				answerSheet.put("duration", testTime);
				JSONArray answerSheetItems = new JSONArray();
				// Answer sheet entries are appended in order, one per question and one per child of
				// a composite question. A question type that no case handles adds nothing.
				for (int i = 0; i < paperEntity.getQuestionList().size(); i++) {
					// The type id string is parsed with Integer.valueOf, so a non-numeric id
					// throws NumberFormatException, which the JSONException handler below does not
					// catch.
					switch (Integer.valueOf(paperEntity.getQuestionList().get(i)
							.getQuestionTypeId())) {
					case 1://单选题	
						JSONObject singleChoiceItem = new JSONObject();
						singleChoiceItem.put("qi", paperEntity.getQuestionList()
								.get(i).getQuestionId());
						singleChoiceItem.put("qti", paperEntity.getQuestionList()
								.get(i).getQuestionTypeId());
						// Single-choice answers are stored as a zero-based int index, with -1
						// meaning unanswered.
						if(mContext.getSharedPreferences(
								paperEntity.getQuestionList().get(i)
										.getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1)==-1){
							singleChoiceItem.put("as",  "null");
						}else{
							// Adding 65 maps the index to its letter: 0 gives 'A' and 2 gives 'C'.
							// That letter is what gets recorded as the answer.
							char selectItem=(char) (mContext.getSharedPreferences(
									paperEntity.getQuestionList().get(i)
											.getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1)+65);
							if((selectItem+"").equals(paperEntity.getQuestionList().get(i).getAnswer())){
								singleChoiceItem.put("as", selectItem+"");
							}else{
								singleChoiceItem.put("as",  selectItem+"");
							}
						}
						
						// Exactly one entry is appended per single-choice question, whether
						// answered or not.
						answerSheetItems.put(singleChoiceItem);
						break;
					case 2://多选题
						JSONObject multiChoiceItem = new JSONObject();
						multiChoiceItem.put("qi", paperEntity.getQuestionList()
								.get(i).getQuestionId());
						multiChoiceItem.put("qti", paperEntity.getQuestionList()
								.get(i).getQuestionTypeId());
						// Multiple-choice answers are stored as a string. The value returned by
						// StringUtils.getSort is what gets recorded, and a null result from
						// getSort is sent as the string "null".
						if(StringUtils.getSort(mContext.getSharedPreferences(
								paperEntity.getQuestionList().get(i)
										.getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null))!=null){
							if(StringUtils.getSort(mContext.getSharedPreferences(
									paperEntity.getQuestionList().get(i)
											.getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null))
									.equals(paperEntity.getQuestionList().get(i).getAnswer())){
								multiChoiceItem.put("as",  
										StringUtils.getSort(""+mContext.getSharedPreferences(
												paperEntity.getQuestionList().get(i)
														.getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null)));
							}else{
								multiChoiceItem.put("as",  
										StringUtils.getSort(""+mContext.getSharedPreferences(
												paperEntity.getQuestionList().get(i)
														.getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null)));
							}
						}else{
							multiChoiceItem.put("as",  "null");
						}
						answerSheetItems.put(multiChoiceItem);
						break;
					case 3://判断题
						JSONObject judgeItem = new JSONObject();
						judgeItem.put("qi", paperEntity.getQuestionList()
								.get(i).getQuestionId());
						judgeItem.put("qti", paperEntity.getQuestionList()
								.get(i).getQuestionTypeId());
						// True/false answers use the same int-index encoding as single choice, so
						// a stored 1 becomes 'B'.
						if(mContext.getSharedPreferences(
								paperEntity.getQuestionList().get(i)
										.getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1)==-1){
							judgeItem.put("as",  "null");
						}else{
							char selectItem=(char) (mContext.getSharedPreferences(
									paperEntity.getQuestionList().get(i)
											.getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1)+65);
							if((selectItem+"").equals(paperEntity.getQuestionList().get(i).getAnswer())){
								judgeItem.put("as", selectItem+"");
							}else{
								judgeItem.put("as",  selectItem+"");
							}
						}
						answerSheetItems.put(judgeItem);
						break;
					// Composite questions add no entry of their own. Each child becomes an entry,
					// and a null children list adds nothing.
					case 6://判断型组合题
						if(paperEntity.getQuestionList().get(i).getChildren()!=null){
							for(int j=0;j<paperEntity.getQuestionList().get(i).getChildren().size();j++){
								// A child of type "1" is read as an int index like a single-choice
								// question, and every other child type is read as a string like a
								// multiple-choice one. A child stored under the other encoding
								// makes the SharedPreferences getter throw ClassCastException.
								if(paperEntity.getQuestionList().get(i).getChildren().get(j).getQuestionTypeId().equals("1")){
									JSONObject childItem = new JSONObject();
									childItem.put("qi", paperEntity.getQuestionList()
											.get(i).getChildren().get(j).getQuestionId());
									childItem.put("qti", paperEntity.getQuestionList()
											.get(i).getChildren().get(j).getQuestionTypeId());
									if(mContext.getSharedPreferences(
											paperEntity.getQuestionList().get(i).getChildren().get(j)
													.getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1)==-1){
										childItem.put("as",  "null");
									}else{
										// The child's index is converted the same way as at the
										// top level: a stored 0 becomes 'A'.
										char selectItem=(char) (mContext.getSharedPreferences(
												paperEntity.getQuestionList().get(i).getChildren().get(j)
														.getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1)+65);
										if((selectItem+"").equals(paperEntity.getQuestionList().get(i).getChildren().get(j).getAnswer())){
											childItem.put("as", selectItem+"");
										}else{
											childItem.put("as",  selectItem+"");
										}
									}
									answerSheetItems.put(childItem);
								}else{
									JSONObject childItem = new JSONObject();
									childItem.put("qi", paperEntity.getQuestionList()
											.get(i).getChildren().get(j).getQuestionId());
									childItem.put("qti", paperEntity.getQuestionList()
											.get(i).getChildren().get(j).getQuestionTypeId());
									// As at the top level, a null result from getSort is sent as
									// the string "null" in place of an answer.
									if(StringUtils.getSort(mContext.getSharedPreferences(
											paperEntity.getQuestionList().get(i).getChildren().get(j)
													.getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null))!=null){
										if(StringUtils.getSort(mContext.getSharedPreferences(
												paperEntity.getQuestionList().get(i).getChildren().get(j)
														.getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null))
												.equals(paperEntity.getQuestionList().get(i).getChildren().get(j).getAnswer())){
											childItem.put("as",  
													StringUtils.getSort(mContext.getSharedPreferences(
															paperEntity.getQuestionList().get(i).getChildren().get(j)
																	.getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null)));
										}else{
											childItem.put("as",  
													StringUtils.getSort(mContext.getSharedPreferences(
															paperEntity.getQuestionList().get(i).getChildren().get(j)
																	.getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null)));
										}
									}else{
										childItem.put("as",  "null");
									}
									answerSheetItems.put(childItem);
								}
							}
						}

						break;
					// Handled the same way as case 6: children only, split by child type id "1"
					// versus all others.
					case 7://选择型组合题
						
						if(paperEntity.getQuestionList().get(i).getChildren()!=null){
							
							for(int j=0;j<paperEntity.getQuestionList().get(i).getChildren().size();j++){
								// The comparison calls equals on the child's type id, so a null
								// child type id throws NullPointerException.
								if(paperEntity.getQuestionList().get(i).getChildren().get(j).getQuestionTypeId().equals("1")){
									JSONObject childItem = new JSONObject();
									childItem.put("qi", paperEntity.getQuestionList()
											.get(i).getChildren().get(j).getQuestionId());
									childItem.put("qti", paperEntity.getQuestionList()
											.get(i).getChildren().get(j).getQuestionTypeId());
									if(mContext.getSharedPreferences(
											paperEntity.getQuestionList().get(i).getChildren().get(j)
													.getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1)==-1){
										childItem.put("as",  "null");
									}else{
										char selectItem=(char) (mContext.getSharedPreferences(
												paperEntity.getQuestionList().get(i).getChildren().get(j)
														.getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1)+65);
										if((selectItem+"").equals(paperEntity.getQuestionList().get(i).getChildren().get(j).getAnswer())){
											childItem.put("as", selectItem+"");
										}else{
											childItem.put("as",  selectItem+"");
										}
									}
									answerSheetItems.put(childItem);
								}else{
									JSONObject childItem = new JSONObject();
									childItem.put("qi", paperEntity.getQuestionList()
											.get(i).getChildren().get(j).getQuestionId());
									childItem.put("qti", paperEntity.getQuestionList()
											.get(i).getChildren().get(j).getQuestionTypeId());
									if(StringUtils.getSort(mContext.getSharedPreferences(
											paperEntity.getQuestionList().get(i).getChildren().get(j)
													.getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null))!=null){
										if(StringUtils.getSort(mContext.getSharedPreferences(
												paperEntity.getQuestionList().get(i).getChildren().get(j)
														.getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null))
												.equals(paperEntity.getQuestionList().get(i).getChildren().get(j).getAnswer())){
											childItem.put("as",  
													StringUtils.getSort(mContext.getSharedPreferences(
															paperEntity.getQuestionList().get(i).getChildren().get(j)
																	.getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null)));
										}else{
											childItem.put("as",  
													StringUtils.getSort(mContext.getSharedPreferences(
															paperEntity.getQuestionList().get(i).getChildren().get(j)
																	.getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null)));
										}
									}else{
										childItem.put("as",  "null");
									}
									answerSheetItems.put(childItem);
								}
							}
						}

						break;
					}
						
				}
				// Items stay in question order, with a composite's children placed where the
				// composite itself sits in the list.
				answerSheet.put("answerSheetItems", answerSheetItems);
				// The full sheet is logged at error level before being returned.
				Log.e("answerSheet=", answerSheet.toString());
				return answerSheet.toString();
			} catch (JSONException e) {
				// On JSONException the error is logged and execution falls through to return null.
				Log.e("JSONException",e.toString());
			}
		}else{
			return null;
		}
		return null;
	}
}
