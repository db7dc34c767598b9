package com.code.camsky.applicatioin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3Client;
import com.code.camsky.dagger.component.AppComponent;
import com.code.camsky.service.RtcEngineManager;
import com.code.camsky.netty.PreInitializationComponent;
import com.code.library.app.LibApp;
import com.code.library.utils.S3OSSHelper;
import com.code.library.utils.SPCommonBase;
import com.code.library.utils.SPUserBase;
import com.code.library.utils.SPUserBaseOther;
import com.code.library.utils.SPUserKeyBase;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Iapplication extends Application {
    private static Iapplication instance;
    private AppComponent appComponent;
    private final Handler delyHander = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();
    private final ConcurrentHashMap<String, Long> downLoadList = new ConcurrentHashMap<>();
    private final ConcurrentLinkedQueue<String> mTimeMsgTaskList = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<String> mSingleVoiceMsgTaskList = new ConcurrentLinkedQueue<>();
    private final Map<String, String> awsTranslateMap = new HashMap<>();
    private AmazonS3Client ossClient;
    private Activity mActivity;
    /** True while no activity of the app is started. */
    public boolean isRunInBackground = true;
    private int startedActivities;

    public static Iapplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LibApp.init(this);
        // utilcode's own start-up provider is not in the manifest; NetworkUtils needs the app.
        com.blankj.utilcode.util.Utils.init(this);
        SPCommonBase.initContent(this);
        SPUserBase.initContent(this);
        SPUserBaseOther.initContent(this);
        SPUserKeyBase.initContent(this);
        appComponent = new AppComponent() {
        };
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                isRunInBackground = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                isRunInBackground = startedActivities <= 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            // The last screen is kept when it is destroyed: the service still reads its
            // resources for notifications while no screen is open.
            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Database, local folders and the file-server loops, on a pool thread.
        new PreInitializationComponent().initComment(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    /** A handler on the main looper, for delayed work from any thread. */
    public Handler getDelyHander() {
        return delyHander;
    }

    public Gson getmGson() {
        return mGson;
    }

    /** File keys of the downloads in progress, with their start times. */
    public ConcurrentHashMap<String, Long> getDownLoadList() {
        return downLoadList;
    }

    public ConcurrentLinkedQueue<String> getmTimeMsgTaskList() {
        return mTimeMsgTaskList;
    }

    public ConcurrentLinkedQueue<String> getmSingleVoiceMsgTaskList() {
        return mSingleVoiceMsgTaskList;
    }

    /** The translation credentials: AccessKeyId, SecretAccessKey and SessionToken. */
    public Map<String, String> getAwsTranslateMap() {
        return awsTranslateMap;
    }

    /** The storage client; null until the server hands the file token after login. */
    public AmazonS3Client getOssClient() {
        return ossClient;
    }

    public void initAliOSSClient(Context context, String fileToken, String uid, String tag) {
        ossClient = S3OSSHelper.getInstance().createClient(context, fileToken, uid, tag);
    }

    public RtcEngineManager getRtcEngineManager() {
        return RtcEngineManager.getRtcEngineManager();
    }

    /** The activity in front, or null when none is. */
    public Activity getmActivity() {
        return mActivity;
    }

    public void clearCache() {
        downLoadList.clear();
        mTimeMsgTaskList.clear();
        mSingleVoiceMsgTaskList.clear();
    }
}
