/*
 * Sends requests to the application's server through Retrofit and RxJava, behind one lazily
 * created singleton. Each public request method follows the same steps. It rebuilds the shared
 * retrofit field from the static OkHttpClient.Builder, so the client carries whatever interceptors
 * exist at that moment, such as the Cookie header from getInstance or the upload body. It then
 * creates the Retrofit interface, maps the reply through HttpResultFunc or HttpResultFunc1, and
 * passes the Observable to toSubscribe. That runs the call on the io scheduler and delivers
 * results on the Android main thread.
 */
package com.garvavia.jxjy.http;

import android.util.Log;

import com.garvavia.jxjy.bean.CodeConfigBean;
import com.garvavia.jxjy.bean.CodeLoginBean;
import com.garvavia.jxjy.bean.CourseBean;
import com.garvavia.jxjy.bean.CourseDetialBean;
import com.garvavia.jxjy.bean.CourseOtherBean;
import com.garvavia.jxjy.bean.CourseProgressBean;
import com.garvavia.jxjy.bean.ExamBean;
import com.garvavia.jxjy.bean.ExamProgressBean;
import com.garvavia.jxjy.bean.ExamQuestionBean;
import com.garvavia.jxjy.bean.ExamReturnBean;
import com.garvavia.jxjy.bean.IsBindBean;
import com.garvavia.jxjy.bean.IsLoginBean;
import com.garvavia.jxjy.bean.LogoutBean;
import com.garvavia.jxjy.bean.RegisterGetcodeBean;
import com.garvavia.jxjy.bean.SetPassBean;
import com.garvavia.jxjy.bean.UploadReturnBean;
import com.garvavia.jxjy.entity.HttpResult;
import com.garvavia.jxjy.entity.SubHttpResult;
import com.garvavia.jxjy.inter.CommitCoursInterface;
import com.garvavia.jxjy.inter.CommitExamResultInterface;
import com.garvavia.jxjy.inter.ConfigInterface;
import com.garvavia.jxjy.inter.CourseDetialInterface;
import com.garvavia.jxjy.inter.CourseInterface;
import com.garvavia.jxjy.inter.CourseOtherInterface;
import com.garvavia.jxjy.inter.CourseProgressInterface;
import com.garvavia.jxjy.inter.ExamDataInterface;
import com.garvavia.jxjy.inter.ExamInterface;
import com.garvavia.jxjy.inter.ExamProgressInterface;
import com.garvavia.jxjy.inter.FindPassCodeInterface;
import com.garvavia.jxjy.inter.GetCodeInterface;
import com.garvavia.jxjy.inter.IsBindedInterface;
import com.garvavia.jxjy.inter.IsOnLineInterface;
import com.garvavia.jxjy.inter.LoginInterface;
import com.garvavia.jxjy.inter.LogoutInterface;
import com.garvavia.jxjy.inter.RegisterInterface;
import com.garvavia.jxjy.inter.ResetPassInterface;
import com.garvavia.jxjy.inter.UploadPhotoface;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 用于访问服务器的请求
 */
public class HttpMethods {

    /**
     * Default base url for most requests; Retrofit requires a base url ending in a slash, as this
     * one does.
     */
    public static final String BASE_URL = "http://main.school.example/";//主网址
    /**
     * Base url used only by RefrofitGsonParse1.
     */
    public static final String BASE_URL1 = "http://cache.school.example/";
    /**
     * Base url used only by RefrofitGsonParse2, which postExamData calls.
     */
    public static final String BASE_URL2 = " http://exam.school.example/";//提交考试结果
    /**
     * Cookie name prefix; getInstance appends the caller's cookie value to it to form the Cookie
     * header.
     */
    public static final String COOKIE = "JXJYSSO=";
    public static boolean isAddCookie = false;
    private String cookieStr = "";

    /**
     * Every RefrofitGsonParse variant replaces this one shared field, so each request method
     * builds it and calls create on it straight away.
     */
    private Retrofit retrofit;

    //手动设置超时时间
    private static final int DEFAULT_TIMEOUT = 5;
    /**
     * Static and shared by the singleton. Interceptors added to it stay for every client built
     * later, because each RefrofitGsonParse call builds a fresh client from it. The constructor
     * assigns it, and the constructor runs only once.
     */
    private static OkHttpClient.Builder builder;

    //最后再创建一个该类的实例，即一个单例类
    private volatile static HttpMethods INSTANCE;

    //获得单例
    public static HttpMethods getInstance(final String cookie) {

        // Double-checked locking: volatile INSTANCE lets the unlocked first check see a fully
        // built object, and the second check inside the lock stops two threads from each creating
        // one.
        if (INSTANCE == null) {
            synchronized (HttpMethods.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpMethods(cookie);
                }
            }

            // the first call's cookie is added like any later one's
            return cookie == null ? INSTANCE : getInstance(cookie);

        } else if(cookie!=null){
            // Each call with a non-null cookie appends one more interceptor, and nothing here
            // removes them. OkHttp runs interceptors in the order they were added, and header()
            // replaces an earlier Cookie value, so the most recently added cookie is the one sent.
            // The client returned by build() is not kept; the interceptor takes effect when a
            // request method next calls builder.build().
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Copies the request with the Cookie header set to COOKIE followed by the
                    // cookie value captured when this interceptor was added.
                    return chain.proceed(chain.request().newBuilder().header("Cookie", COOKIE + cookie).build());
                }
            })
                    .build();
        }

        // On a later call with a null cookie, the singleton is returned with its builder
        // unchanged.
        return INSTANCE;
    }


    //定义一个私有的构造方法
    private HttpMethods(String cookie) {
        //创建okhttpClient对像
        builder = new OkHttpClient.Builder();
        //设置默认超时时间
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

    }


    private LoginInterface mLoginInterface;


    /**
     * Sends jsonStr through LoginInterface and emits the unwrapped CodeLoginBean on the main
     * thread; errors, including a null reply, reach onError.
     */
    public void getLogin(Subscriber<CodeLoginBean> subscriber, String jsonStr) {
        RefrofitGsonParse();

        mLoginInterface = retrofit.create(LoginInterface.class);

        Observable<CodeLoginBean> tokenBeanObservable = mLoginInterface.getLogin(jsonStr)
                .map(new HttpResultFunc<CodeLoginBean>());

        toSubscribe(tokenBeanObservable, subscriber);
    }

    //获取配置文件地址
    public void getConfig(Subscriber<CodeConfigBean> subscriber) {
        // Same sequence as getLogin: rebuild retrofit from the current builder, create the
        // interface, unwrap with HttpResultFunc, then subscribe.
        RefrofitGsonParse();
        ConfigInterface mConfigInterface = retrofit.create(ConfigInterface.class);
        Observable<CodeConfigBean> codeConfigBeanObservable = mConfigInterface.getConfigInfo()
                .map(new HttpResultFunc<CodeConfigBean>());
        toSubscribe(codeConfigBeanObservable, subscriber);

    }

    public void registerGetcode(Subscriber<RegisterGetcodeBean> subscriber, String phonenumber) {
        RefrofitGsonParse();
        GetCodeInterface mGetCodeInterface = retrofit.create(GetCodeInterface.class);
        Observable<RegisterGetcodeBean> tokenBeanObservable = mGetCodeInterface.getRegisterCode(phonenumber)
                .map(new HttpResultFunc<RegisterGetcodeBean>());
        toSubscribe(tokenBeanObservable, subscriber);

    }

    /**
     * Registration and the recovery-code request below share the RegisterGetcodeBean reply type
     * with registerGetcode.
     */
    public void userRegister(Subscriber<RegisterGetcodeBean> subscriber, String requstStr) {
        RefrofitGsonParse();
        RegisterInterface mRegisterInterface = retrofit.create(RegisterInterface.class);
        Observable<RegisterGetcodeBean> tokenBeanObservable = mRegisterInterface.getRegister(requstStr)
                .map(new HttpResultFunc<RegisterGetcodeBean>());
        toSubscribe(tokenBeanObservable, subscriber);

    }

    public void FindPassGetcode(Subscriber<RegisterGetcodeBean> subscriber, String account) {
        RefrofitGsonParse();
        FindPassCodeInterface mFindPassCodeInterface = retrofit.create(FindPassCodeInterface.class);
        Observable<RegisterGetcodeBean> tokenBeanObservable = mFindPassCodeInterface.getFindPassCode(account)
                .map(new HttpResultFunc<RegisterGetcodeBean>());
        toSubscribe(tokenBeanObservable, subscriber);
    }

    public void reSetPass(Subscriber<SetPassBean> subscriber, String requstStr) {
        RefrofitGsonParse();
        ResetPassInterface mResetPassInterface = retrofit.create(ResetPassInterface.class);
        Observable<SetPassBean> tokenBeanObservable = mResetPassInterface.getResetPass(requstStr)
                .map(new HttpResultFunc<SetPassBean>());
        toSubscribe(tokenBeanObservable, subscriber);

    }


    public void isLoginOnline(Subscriber<IsLoginBean> subscriber, String cookie) {
        RefrofitGsonParse();
        IsOnLineInterface mIsOnLineInterface = retrofit.create(IsOnLineInterface.class);
        Observable<IsLoginBean> isLoginBeanObservable = mIsOnLineInterface.getIsLogin()
                .map(new HttpResultFunc<IsLoginBean>());

        toSubscribe(isLoginBeanObservable, subscriber);
    }

    //登出服务器
    public void logout(Subscriber<LogoutBean> subscriber, String logtoutJson) {
        RefrofitGsonParse();
        LogoutInterface mlogoutInterface = retrofit.create(LogoutInterface.class);
        Observable<LogoutBean> logoutBeanObservable = mlogoutInterface.getLogout(logtoutJson)
                .map(new HttpResultFunc<LogoutBean>());

        toSubscribe(logoutBeanObservable, subscriber);
    }

    //获取我的课程数据
    public void getCourse(Subscriber<CourseBean> subscriber, String userId) {
        RefrofitGsonParse();
        CourseInterface mCourseInterface = retrofit.create(CourseInterface.class);
        // The path argument is the user id with .shtml appended, so user id 42 is passed as
        // 42.shtml.
        Observable<CourseBean> courseBeanObservable = mCourseInterface.getCourses(userId + ".shtml").map(new HttpResultFunc<CourseBean>());
        toSubscribe(courseBeanObservable, subscriber);
    }

    //获取我的课程进度数据
    public void getCourseProgress(Subscriber<CourseProgressBean> subscriber, String cookie, final String cids) {
        RefrofitGsonParse();
        CourseProgressInterface mCourseProgressInterface = retrofit.create(CourseProgressInterface.class);
        Observable<CourseProgressBean> courseProgressBeanObservable = mCourseProgressInterface.getCoursesProgress(cids)
                .map(new HttpResultFunc<CourseProgressBean>());
        toSubscribe(courseProgressBeanObservable, subscriber);
    }

    //上传
    public void getUpload(Subscriber<UploadReturnBean> subscriber, String imgPath, final String action) {
        //以下是写文件上传用到的
        File file = new File(imgPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        // Multipart form with one part named Image, carrying the file name taken from imgPath.
        final RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Image", file.getName(), requestFile)
                .build();
        // Rewrites whatever request passes through into a POST carrying the multipart body, so it
        // must be on the builder when RefrofitGsonParse builds this call's client just below.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder().post(requestBody).build());
            }
        })
                .build();

        // Builds the client that still holds the upload interceptor. The removal that follows only
        // affects clients built later. It takes the last interceptor in the list, so nothing may
        // be appended to the builder between adding and removing it.
        RefrofitGsonParse();
        // The client for this call is built; the avatar interceptor leaves the shared builder again.
        builder.interceptors().remove(builder.interceptors().size() - 1);
        UploadPhotoface mUploadPhotoface = retrofit.create(UploadPhotoface.class);
        // action goes to the upload interface; the multipart body comes from the interceptor, not
        // from this call's arguments.
        Observable<UploadReturnBean> uploadReturnBeanObservable = mUploadPhotoface.getUploadReturn(action)
                .map(new HttpResultFunc<UploadReturnBean>());
        toSubscribe(uploadReturnBeanObservable, subscriber);

    }

    //课程详情
    public void getCourseDetial(Subscriber<CourseDetialBean> subscriber, final String url) {
        // Splits url into its scheme-and-host base and the remaining path; the base becomes this
        // call's Retrofit base url, and only the last path segment is sent.
        String[] urls = getDomainName(url);
        Log.e("urls=", urls[0] + "===========" + urls[1]);
        // For path a/b/c.json the segments are a, b and c.json, and c.json is passed on; split
        // drops trailing empty strings, so a/b/ yields b as the last segment.
        String[] subUrls = urls[1].split("/");
        int size = subUrls.length;
        // Uses the host taken from url instead of BASE_URL; getDomainName always ends this base
        // with a slash, as Retrofit requires.
        RefrofitGsonParse(urls[0]);
        CourseDetialInterface mCourseDetialInterface = retrofit.create(CourseDetialInterface.class);
        Observable<CourseDetialBean> courseDetialBeanObservable = mCourseDetialInterface.getCourseDetial(subUrls[size - 1])
                .map(new HttpResultFunc<CourseDetialBean>());
        toSubscribe(courseDetialBeanObservable, subscriber);

    }

    //获取其他课程
    public void getCourseOther(Subscriber<CourseOtherBean> subscriber) {
        RefrofitGsonParse();
        CourseOtherInterface mCourseOtherInterface = retrofit.create(CourseOtherInterface.class);
        Observable<CourseOtherBean> courseOtherBeanObservable = mCourseOtherInterface.getCourseOther()
                .map(new HttpResultFunc<CourseOtherBean>());
        toSubscribe(courseOtherBeanObservable, subscriber);

    }

    //获取考试数据
    public void getExam(Subscriber<ExamBean> subscriber, String userId) {
        RefrofitGsonParse();
        ExamInterface mExamInterface = retrofit.create(ExamInterface.class);
        // As in getCourse, the user id has .shtml appended before it is passed on.
        Observable<ExamBean> examBeanObservable = mExamInterface.getExamData(userId + ".shtml").map(new HttpResultFunc<ExamBean>());
        toSubscribe(examBeanObservable, subscriber);
    }

    //获取考试进度数据
    public void getExamProgress(Subscriber<ExamProgressBean> subscriber, final String cids) {
        RefrofitGsonParse();
        ExamProgressInterface mExamProgressInterface = retrofit.create(ExamProgressInterface.class);
        Observable<ExamProgressBean> examProgressBeanObservable = mExamProgressInterface.getExamProgress(cids)
                .map(new HttpResultFunc<ExamProgressBean>());
        toSubscribe(examProgressBeanObservable, subscriber);
    }

    public void getExamQuestionDdata(Subscriber<ExamQuestionBean> subscriber, final String url) {
        RefrofitGsonParse();
        ExamDataInterface mExamQuestionInterface = retrofit.create(ExamDataInterface.class);
        Observable<ExamQuestionBean> examQuestionBeanObservable = mExamQuestionInterface.getExamQuestion(url)
                .map(new HttpResultFunc<ExamQuestionBean>());
        toSubscribe(examQuestionBeanObservable, subscriber);

    }

    /**
     * This reply is not wrapped in HttpResult, so HttpResultFunc1 only checks it for null and
     * passes it on whole.
     */
    public void postCoursePlayData(Subscriber<SubHttpResult> subscriber, String url) {
        RefrofitGsonParse();
        CommitCoursInterface mCommitCoursInterface = retrofit.create(CommitCoursInterface.class);
        Observable<SubHttpResult> courseReturnBeanObservable = mCommitCoursInterface.getCommitCourseInfo(url)
                .map(new HttpResultFunc1<SubHttpResult>());
        toSubscribe(courseReturnBeanObservable, subscriber);
    }

    public void postExamData(Subscriber<ExamReturnBean> subscriber, String url) {
        // Points retrofit at BASE_URL2; the field keeps that base until the next request method
        // rebuilds it.
        RefrofitGsonParse2();
        CommitExamResultInterface mCommitExamResultInterface = retrofit.create(CommitExamResultInterface.class);
        Observable<ExamReturnBean> examReturnBeanObservable = mCommitExamResultInterface.getExamResultInfo(url)
                .map(new HttpResultFunc<ExamReturnBean>());
        toSubscribe(examReturnBeanObservable, subscriber);

    }

    public void isBinderAcounter(Subscriber<IsBindBean> subscriber, String openId) {
        RefrofitGsonParse();
        IsBindedInterface mIsBindedInterface = retrofit.create(IsBindedInterface.class);
        Observable<IsBindBean> isBindBeanObservable = mIsBindedInterface.getIsBindInfo(openId)
                .map(new HttpResultFunc<IsBindBean>());
        toSubscribe(isBindBeanObservable, subscriber);
    }


    //校验返回结果不为空后原样返回给subscriber
    private class HttpResultFunc1<T> implements Func1<T, T> {

        @Override
        public T call(T result) {
            Log.e("=courseReturn=", String.valueOf(result));
            // A null result throws ApiException with code 100; thrown inside map, RxJava routes it
            // to the subscriber's onError instead of onNext.
            if (result == null || "".equals(result)) {
                throw new ApiException(100);
            }

            return result;
        }
    }


    //校验返回结果,并将HttpResult的Content部分剥离出来返回给subscriber
    private class HttpResultFunc<T> implements Func1<HttpResult<T>, T> {

        @Override
        public T call(HttpResult<T> httpResult) {
            Log.e("httpResult=", String.valueOf(httpResult));
            // A null reply becomes ApiException(100) and is delivered through onError, just as in
            // HttpResultFunc1.
            if (httpResult == null || "".equals(httpResult)) {
                throw new ApiException(100);
            }
            // Only getContent() is emitted; the rest of the HttpResult wrapper is dropped here and
            // never reaches the subscriber.
            return httpResult.getContent();
        }
    }

    /**
     * 在io线程请求，在主线程回调subscriber
     *
     * @param t
     * @param subscriber
     * @param <T>        由HttpResult<T>的Data直接转来
     */
    private <T> void toSubscribe(Observable<T> t, Subscriber<T> subscriber) {
        // The request and unsubscription run on the io scheduler, while onNext, onError and
        // onCompleted reach the subscriber on the Android main thread, so subscribers may update
        // views directly.
        t.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 不带Gson解析的Retrofit
     */
    private void RefrofitNoGsonParse() {
        // With no converter, interface methods built from this retrofit can only use types
        // Retrofit handles natively, such as ResponseBody.
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
    }


    private void RefrofitGsonParse() {
        // Calls builder.build() each time, so the client reflects the builder's current
        // interceptors and timeout; request methods must call this before create.
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())    //实体解析基于gson
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
    }

    private void RefrofitGsonParse(String baseUrl) {
        // Same as above but with a caller-supplied base url, which must end in a slash or
        // Retrofit's builder throws IllegalArgumentException.
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())    //实体解析基于gson
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    private void RefrofitGsonParse1() {
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())    //实体解析基于gson
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL1)
                .build();
    }

    private void RefrofitGsonParse2() {
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())    //实体解析基于gson
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL2)
                .build();
    }


    public String[] getDomainName(String url) {
        // 判断url
        if (url == null || "".equals(url))
            new Throwable("地址不能为空！").toString();

        String staticUrl = "";
        // 判断是否是http
        if (url.startsWith("http://")) {
            staticUrl = "http://"
                    + url.replace("http://", "").split("/")[0] + "/";
        } else {
            staticUrl = "https://"
                    + url.replace("https://", "").split("/")[0] + "/";
        }

        // 域名后面的地址
        String path = url.replace(staticUrl, "");

        if ("".equals(staticUrl) || "".equals(path)) {
            new Throwable("地址格式不正确！").toString();
        }

        // Index 0 is the base url and index 1 the path; getCourseDetial relies on this order.
        return new String[]{staticUrl, path};
    }

}
