/*
 * Retrofit GET of app_login.jspx that carries ssoToken as a query parameter and emits the reply as
 * HttpResult of CodeLoginBean.
 */
package com.garvavia.jxjy.inter;

import com.garvavia.jxjy.bean.CodeLoginBean;
import com.garvavia.jxjy.entity.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface LoginInterface {
    @GET("app_login.jspx")
    Observable<HttpResult<CodeLoginBean>> getLogin(@Query("ssoToken") String ssoToken);
}
