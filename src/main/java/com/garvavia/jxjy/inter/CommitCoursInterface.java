/*
 * Retrofit POST call that sends md5Key as a query parameter and delivers the server reply as an
 * Observable of SubHttpResult.
 */
package com.garvavia.jxjy.inter;

import com.garvavia.jxjy.entity.SubHttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CommitCoursInterface{
    @POST("record_app_encode.jspx?")
    Observable<SubHttpResult> getCommitCourseInfo(@Query("md5Key") String md5Key);
}
