/*
 * Retrofit POST to avatar.jsp whose action argument is sent as the query parameter named a,
 * emitting the reply as HttpResult of UploadReturnBean.
 */
package com.garvavia.jxjy.inter;

import com.garvavia.jxjy.bean.UploadReturnBean;
import com.garvavia.jxjy.entity.HttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface UploadPhotoface {
    @POST("avatar.jsp")
    Observable<HttpResult<UploadReturnBean>> getUploadReturn(@Query("a") String action);
}
