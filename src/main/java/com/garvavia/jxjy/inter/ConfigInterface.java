/*
 * Parameterless Retrofit GET of app/conf/index.shtml whose reply arrives as an Observable
 * HttpResult of CodeConfigBean.
 */
package com.garvavia.jxjy.inter;

import com.garvavia.jxjy.bean.CodeConfigBean;
import com.garvavia.jxjy.entity.HttpResult;

import retrofit2.http.GET;

import rx.Observable;

public interface ConfigInterface {
    @GET("app/conf/index.shtml")
    Observable<HttpResult<CodeConfigBean>> getConfigInfo();
}
