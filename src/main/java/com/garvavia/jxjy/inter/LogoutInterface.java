/*
 * Retrofit GET of app_logout.jspx that carries ssoToken as a query parameter and emits the reply
 * as HttpResult of LogoutBean.
 */
package com.garvavia.jxjy.inter;

import com.garvavia.jxjy.bean.LogoutBean;
import com.garvavia.jxjy.entity.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface LogoutInterface {
    @GET("app_logout.jspx")
    Observable<HttpResult<LogoutBean>> getLogout(@Query("ssoToken") String ssoToken);
}
