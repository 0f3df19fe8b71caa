/*
 * Scores a finished exam by reading each question's saved answer from a SharedPreferences file
 * named after that question and comparing it with the question's correct answer. Single-choice
 * answers are stored as an int option index. Multi-choice answers are stored as a comma-separated
 * index string, which StringUtils.getSort turns into sorted letters before the comparison.
 * Composite questions are scored through their children. The points of correct answers are summed,
 * and the per-type counts are returned in an AnwserDetialBean.
 */
package com.garvavia.jxjy.utils;

import android.content.Context;

import com.garvavia.jxjy.bean.AnwserDetialBean;
import com.garvavia.jxjy.bean.ExamQuestionBean;
import com.garvavia.jxjy.bean.QuestionTypeBean;

import java.util.HashMap;
import java.util.Map;

public class PointUtils {
	/**
	 * Only question types 1, 3 (scored with 1), 2, 6 and 7 are counted; other type ids add no points.
	 * A type id that is not numeric throws NumberFormatException.
	 */
	public static AnwserDetialBean getAnswerDetial(Context context,ExamQuestionBean examBean){
		
		AnwserDetialBean detialBean = null;
		int totalPoint = 0;
		//选择题总数
		int selectSum = 0;
		//选择题正确
		int selectRight = 0;
		//选择题错误
		int selectWrong = 0;
		//多选题总数
		int multiSum = 0;
		//多选题正确
		int multiRight = 0;
		//多选题错误
		int multiWrong = 0;
		//复合和题目总数
		int complexSum = 0;
		//复合和题正确
		int complexRight = 0;
		//复合和题错误
		int complexWrong = 0;
		//案例题总数
		int exampleSum = 0;
		//案例题正确
		int exampleRight = 0;
		//案例题错误
		int exampleWrong = 0;
		for(int i = 0;i<examBean.getQuestionList().size();i++){
			
			// Type 3 shares the case 1 branch, so both types are tallied together and reported
			// under key 1.
			switch (Integer.valueOf(examBean.getQuestionList().get(i).getQuestionTypeId())) {
			//判断题 单选题
			case 3:
			case 1:
				selectSum = selectSum + 1;
				// The default of -1 is returned when nothing was saved for this question, so an
				// unanswered question counts as wrong and scores nothing.
				if(context.getSharedPreferences(examBean.getQuestionList().get(i).getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1) == -1){
					selectWrong = selectWrong + 1;
					
				}else{
					// The saved index becomes a letter by adding 65 ('A'): index 2 gives 'C',
					// which must equal the answer string exactly, for example "C".
					if(((char)(context.getSharedPreferences(examBean.getQuestionList().get(i).getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1)+65) + "").equals(examBean.getQuestionList().get(i).getAnswer())){
						selectRight = selectRight + 1;
						// Question points are parsed with Integer.valueOf, so a non-numeric point
						// value throws NumberFormatException.
						totalPoint = totalPoint + Integer.valueOf(examBean.getQuestionList().get(i).getQuestionPoint());
					}else{
						selectWrong = selectWrong + 1;
					}
					
				}
				break;
			//多选题
			case 2:
				multiSum = multiSum + 1;
				// getSort returns null for a missing or empty saved string, which counts as wrong.
				if(StringUtils.getSort(context.getSharedPreferences(examBean.getQuestionList().get(i).getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null))!= null){
					// Saved "2,0" becomes "AC", and the correct answer "A,C" loses its commas to
					// become "AC". The answer field itself is not sorted, so it only matches when
					// its letters are already in alphabetical order.
					if(StringUtils.getSort(context.getSharedPreferences(examBean.getQuestionList().get(i).getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null)).equals(examBean.getQuestionList().get(i).getAnswer().replace(",", ""))){
						multiRight = multiRight + 1;
						totalPoint = totalPoint + Integer.valueOf(examBean.getQuestionList().get(i).getQuestionPoint());
					}else{
						multiWrong = multiWrong + 1;
					}
				}else{
					multiWrong = multiWrong + 1;
				}
				break;
			case 6:
				// The composite question is counted once in complexSum, while right and wrong are
				// counted per child, so right plus wrong can differ from the sum.
				complexSum = complexSum + 1;
				if(examBean.getQuestionList().get(i).getChildren() != null){
					for(int j = 0;j<examBean.getQuestionList().get(i).getChildren().size();j++){
						// A child with type id "1" is scored like a single-choice question, and
						// every other child type is scored as multi-choice.
						if(examBean.getQuestionList().get(i).getChildren().get(j).getQuestionTypeId().equals("1")){
							if( context.getSharedPreferences(examBean.getQuestionList().get(i).getChildren().get(j).getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1) == -1){
								complexWrong = complexWrong + 1;
							}else{
								if(((char)(context.getSharedPreferences(examBean.getQuestionList().get(i).getChildren().get(j).getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1)+65) + "").equals(examBean.getQuestionList().get(i).getChildren().get(j).getAnswer())){
									complexRight = complexRight + 1;
									// Points come from the child's own point value, not from the
									// parent's.
									totalPoint = totalPoint + Integer.valueOf(examBean.getQuestionList().get(i).getChildren().get(j).getQuestionPoint());
								}else{
									complexWrong = complexWrong + 1;
								}
							}
						}else{
							if(StringUtils.getSort(context.getSharedPreferences(examBean.getQuestionList().get(i).getChildren().get(j).getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null))!= null){
								if(StringUtils.getSort(context.getSharedPreferences(examBean.getQuestionList().get(i).getChildren().get(j).getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null)).equals(examBean.getQuestionList().get(i).getChildren().get(j).getAnswer().replace(",", ""))){
									complexRight = complexRight + 1;
									totalPoint = totalPoint + Integer.valueOf(examBean.getQuestionList().get(i).getChildren().get(j).getQuestionPoint());
								}else{
									complexWrong = complexWrong + 1;
								}
							}else{
								complexWrong = complexWrong + 1;
							}
						}
						
					}
				}
				break;
			case 7:
				// Case-analysis questions are scored exactly like type 6, but with their own
				// counters.
				exampleSum = exampleSum + 1;
				if(examBean.getQuestionList().get(i).getChildren() != null){
					for(int j = 0;j<examBean.getQuestionList().get(i).getChildren().size();j++){
						if(examBean.getQuestionList().get(i).getChildren().get(j).getQuestionTypeId().equals("1")){
							if( context.getSharedPreferences(examBean.getQuestionList().get(i).getChildren().get(j).getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1) == -1){
								exampleWrong = exampleWrong + 1;
							}else{
								if(((char)(context.getSharedPreferences(examBean.getQuestionList().get(i).getChildren().get(j).getQuestionId(), Context.MODE_PRIVATE).getInt("exam_my_answer", -1)+65) + "").equals(examBean.getQuestionList().get(i).getChildren().get(j).getAnswer())){
									exampleRight = exampleRight + 1;
									totalPoint = totalPoint + Integer.valueOf(examBean.getQuestionList().get(i).getChildren().get(j).getQuestionPoint());
								}else{
									exampleWrong = exampleWrong + 1;
								}
							}
						}else{
							if(StringUtils.getSort(context.getSharedPreferences(examBean.getQuestionList().get(i).getChildren().get(j).getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null))!= null){
								if(StringUtils.getSort(context.getSharedPreferences(examBean.getQuestionList().get(i).getChildren().get(j).getQuestionId(), Context.MODE_PRIVATE).getString("exam_my_answer", null)).equals(examBean.getQuestionList().get(i).getChildren().get(j).getAnswer().replace(",", ""))){
									exampleRight = exampleRight + 1;
									totalPoint = totalPoint + Integer.valueOf(examBean.getQuestionList().get(i).getChildren().get(j).getQuestionPoint());
								}else{
									exampleWrong = exampleWrong + 1;
								}
							}else{
								exampleWrong = exampleWrong + 1;
							}
						}
						
							
						
					}
				}
				break;
			default:
				break;
			}
			
		}
		detialBean = new AnwserDetialBean();
		detialBean.setPoint(totalPoint);
		//将四种题型分别计算 装入hashmap筛查
		Map<Integer,QuestionTypeBean> map = new HashMap<Integer,QuestionTypeBean>();
		// A new QuestionTypeBean is created for each key, so the four map entries do not share one
		// object.
		QuestionTypeBean questionBean = new QuestionTypeBean();
		questionBean.setSum(selectSum);
		questionBean.setRight(selectRight);
		questionBean.setWrong(selectWrong);
		// Key 1 holds the single-choice counts, which include the type 3 questions.
		map.put(1, questionBean);
		questionBean = new QuestionTypeBean();
		questionBean.setSum(multiSum);
		questionBean.setRight(multiRight);
		questionBean.setWrong(multiWrong);
		map.put(2, questionBean);
		questionBean = new QuestionTypeBean();
		questionBean.setSum(complexSum);
		questionBean.setRight(complexRight);
		questionBean.setWrong(complexWrong);
		map.put(6, questionBean);
		questionBean = new QuestionTypeBean();
		questionBean.setSum(exampleSum);
		questionBean.setRight(exampleRight);
		questionBean.setWrong(exampleWrong);
		map.put(7, questionBean);
		detialBean.setTypeDetial(map);
		return detialBean;
	}
}
