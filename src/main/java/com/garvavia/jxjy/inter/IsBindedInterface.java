/*
 * Retrofit GET of public_app_login.jspx that sends openId as a query parameter and emits the reply
 * as HttpResult of IsBindBean.
 */
package com.garvavia.jxjy.inter;

import com.garvavia.jxjy.bean.IsBindBean;
import com.garvavia.jxjy.entity.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface IsBindedInterface {
    @GET("public_app_login.jspx")
    Observable<HttpResult<IsBindBean>> getIsBindInfo(@Query("openId") String openId);
}
