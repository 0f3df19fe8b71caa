package com.garvavia.jxjy.subscribers;

import android.app.Dialog;
import android.content.Context;

import com.garvavia.jxjy.R;

import rx.Subscriber;

/**
 * Hands the result of a request to a SubscriberOnNextListener and, when asked, shows a progress
 * dialog from the start of the request until it completes or fails.
 */
public class ProgressSubscriber<T> extends Subscriber<T> {

    private SubscriberOnNextListener<T> mSubscriberOnNextListener;
    private Context context;
    private boolean showProgress;
    private Dialog progressDialog;

    public ProgressSubscriber(SubscriberOnNextListener<T> mSubscriberOnNextListener, Context context, boolean showProgress) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        this.showProgress = showProgress;
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            // Needs a context that can show a window, such as an Activity. It is not cancelable,
            // so it closes only on completion or error.
            progressDialog = new Dialog(context, R.style.dialog_progress_style);
            progressDialog.setContentView(R.layout.prograsslayout_wihte);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Set to null so a later start builds a new dialog.
            progressDialog = null;
        }
    }

    /**
     * Called when the request is subscribed, on the caller's (main) thread.
     */
    @Override
    public void onStart() {
        if (showProgress) {
            showProgressDialog();
        }
    }

    @Override
    public void onCompleted() {
        // The listener is not told of completion; only onNext and onError reach it.
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        // The dialog is dismissed before the listener hears of the error.
        mSubscriberOnNextListener.onError(e);
    }

    @Override
    public void onNext(T t) {
        mSubscriberOnNextListener.onNext(t);
    }
}
