/*
 * Retrofit POST under member/exam with the {path} placeholder filled by the caller's string,
 * emitting the reply as HttpResult of ExamBean.
 */
package com.garvavia.jxjy.inter;

import com.garvavia.jxjy.bean.ExamBean;
import com.garvavia.jxjy.entity.HttpResult;

import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface ExamInterface {
    @POST("member/exam/{path}")
    Observable<HttpResult<ExamBean>> getExamData(@Path("path") String path);
}
