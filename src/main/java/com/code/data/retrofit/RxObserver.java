package com.code.data.retrofit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Receives one HTTP reply. A reply body goes to Success, typed, and then to FeedSuccess, untyped;
 * a failed request (no answer, or an HTTP error status) goes to error with the status code, or -1
 * when there was no answer.
 */
public abstract class RxObserver<T> implements Observer<T> {

    public abstract void Success(T t, String msg);

    public abstract void FeedSuccess(Object t);

    public abstract void error(int code, String error);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        Success(t, "success");
        FeedSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            error(((HttpException) e).code(), e.getMessage());
        } else {
            error(-1, e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }
}
