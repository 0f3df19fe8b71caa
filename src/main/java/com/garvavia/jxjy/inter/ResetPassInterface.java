/*
 * Retrofit GET of member/app_resetPWD.jspx that passes ssoToken as a query parameter and emits the
 * reply as HttpResult of SetPassBean.
 */
package com.garvavia.jxjy.inter;

import com.garvavia.jxjy.bean.SetPassBean;
import com.garvavia.jxjy.entity.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ResetPassInterface {
    @GET("member/app_resetPWD.jspx")
    Observable<HttpResult<SetPassBean>> getResetPass(@Query("ssoToken") String ssoToken);
}
