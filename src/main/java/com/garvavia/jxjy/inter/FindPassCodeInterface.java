/*
 * Retrofit GET that sends ssoToken as a query parameter and emits HttpResult of
 * RegisterGetcodeBean, the result type GetCodeInterface and RegisterInterface also use.
 */
package com.garvavia.jxjy.inter;

import com.garvavia.jxjy.bean.RegisterGetcodeBean;
import com.garvavia.jxjy.entity.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface FindPassCodeInterface {
    @GET(" appCode_resetPWD.jspx")
    Observable<HttpResult<RegisterGetcodeBean>> getFindPassCode(@Query("ssoToken") String ssoToken);
}
