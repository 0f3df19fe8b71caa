/*
 * Parameterless Retrofit GET of app_info.jspx that emits its reply as an Observable HttpResult of
 * IsLoginBean.
 */
package com.garvavia.jxjy.inter;

import com.garvavia.jxjy.bean.IsLoginBean;
import com.garvavia.jxjy.entity.HttpResult;

import retrofit2.http.GET;

import rx.Observable;

public interface IsOnLineInterface {
    @GET("app_info.jspx")
    Observable<HttpResult<IsLoginBean>> getIsLogin();
}
