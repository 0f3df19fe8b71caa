/*
 * Retrofit GET of exam_progress.jspx that sends cid as a query parameter and emits the reply as
 * HttpResult of ExamProgressBean.
 */
package com.garvavia.jxjy.inter;

import com.garvavia.jxjy.bean.ExamProgressBean;
import com.garvavia.jxjy.entity.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ExamProgressInterface {
    @GET("exam_progress.jspx")
    Observable<HttpResult<ExamProgressBean>> getExamProgress(@Query("cid") String cid);
}
