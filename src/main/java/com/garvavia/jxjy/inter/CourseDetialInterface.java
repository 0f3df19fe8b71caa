/*
 * Retrofit GET where the caller's path string replaces the {path} placeholder at the end of the
 * annotated URL template, emitting HttpResult of CourseDetialBean.
 */
package com.garvavia.jxjy.inter;

import com.garvavia.jxjy.bean.CourseDetialBean;
import com.garvavia.jxjy.entity.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface CourseDetialInterface {
    @GET("wap/kc/20160928/{path}")
    Observable<HttpResult<CourseDetialBean>> getCourseDetial(@Path("path") String path);
}
