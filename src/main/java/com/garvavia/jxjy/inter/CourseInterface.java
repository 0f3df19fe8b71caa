/*
 * Retrofit POST under member/user in which the caller's path string fills the {path} placeholder;
 * the reply is emitted as HttpResult of CourseBean.
 */
package com.garvavia.jxjy.inter;

import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.entity.HttpResult;

import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface CourseInterface {
    @POST("member/user/{path}")
    Observable<HttpResult<CourseBean>> getCourses(@Path("path") String path);
}
