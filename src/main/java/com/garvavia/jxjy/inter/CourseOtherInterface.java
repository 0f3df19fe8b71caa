/*
 * Parameterless Retrofit GET of my_coursenum.jspx, delivering the response as an Observable
 * HttpResult of CourseOtherBean.
 */
package com.garvavia.jxjy.inter;

import com.garvavia.jxjy.bean.CourseOtherBean;
import com.garvavia.jxjy.entity.HttpResult;

import retrofit2.http.GET;

import rx.Observable;

public interface CourseOtherInterface {
    @GET("my_coursenum.jspx")
    Observable<HttpResult<CourseOtherBean>> getCourseOther();
}
