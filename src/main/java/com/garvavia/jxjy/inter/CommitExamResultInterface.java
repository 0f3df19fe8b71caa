/*
 * Retrofit POST to Portal/sys/exam-jiao that carries the item argument as a query parameter and
 * emits an HttpResult wrapping ExamReturnBean.
 */
package com.garvavia.jxjy.inter;

import com.garvavia.jxjy.bean.ExamReturnBean;
import com.garvavia.jxjy.entity.HttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CommitExamResultInterface {
    @POST("Portal/sys/exam-jiao")
    Observable<HttpResult<ExamReturnBean>> getExamResultInfo(@Query("item") String item);
}
