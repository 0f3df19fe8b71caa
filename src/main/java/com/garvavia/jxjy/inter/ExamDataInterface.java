/*
 * Retrofit GET with no fixed path: the url argument, marked @Url, supplies the whole request
 * target, resolved against the base URL when relative, and the reply is HttpResult of
 * ExamQuestionBean.
 */
package com.garvavia.jxjy.inter;

import com.garvavia.jxjy.bean.ExamQuestionBean;
import com.garvavia.jxjy.entity.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface ExamDataInterface {
    @GET
    Observable<HttpResult<ExamQuestionBean>> getExamQuestion(@Url String url);
}
