/*
 * Retrofit GET of app_register.jspx that passes ssoToken as a query parameter, emitting the reply
 * as an HttpResult of RegisterGetcodeBean.
 */
package com.garvavia.jxjy.inter;

import com.garvavia.jxjy.bean.RegisterGetcodeBean;
import com.garvavia.jxjy.entity.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface RegisterInterface {
    @GET("app_register.jspx")
    Observable<HttpResult<RegisterGetcodeBean>> getRegister(@Query("ssoToken") String ssoToken);
}
