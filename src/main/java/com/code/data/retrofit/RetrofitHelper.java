package com.code.data.retrofit;

import android.content.Context;

import com.code.library.MyConfig;

import java.util.concurrent.TimeUnit;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the Retrofit services of the app's HTTP API. */
public class RetrofitHelper {

    /**
     * Base URL of the HTTP API. The setting camsky.http.base replaces the built-in address (e.g.
     * http://127.0.0.1:PORT/app/v1/); it is read once, when this class is first used.
     */
    public static final String AWS_API = withSlash(System.getProperty("camsky.http.base",
            MyConfig.HTTP_HEADS + MyConfig.HTTP_BODY_AWS));

    private static final int TIMEOUT_SECONDS = 15;

    public <T> T createApi(Class<T> service, Context context, String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /** Runs the request on the I/O scheduler and hands the answer to the main thread. */
    public static <T> ObservableTransformer<T, T> schedulersTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Retrofit wants a base URL that ends with a slash. */
    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
