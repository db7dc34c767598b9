package com.code.data.api;

import com.code.library.bean.requestbean.AwsBean;
import com.code.library.bean.requestbean.FaceTBean;
import com.code.library.bean.requestbean.NumberBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The app's HTTP API, relative to RetrofitHelper.AWS_API. */
public interface HttpApiService {

    /** Temporary credentials for the translation service. */
    @GET("translate/credentials")
    Observable<AwsBean> getTranslate(@Query("file_token") String fileToken, @Query("uid") int uid);

    /** The similarity threshold of the face check. */
    @GET("face/threshold")
    Observable<FaceTBean> getFaceT(@Query("file_token") String fileToken);

    /** How many users are online. */
    @GET("user/online_num")
    Observable<NumberBean> getOnlinePeopleNum(@Query("file_token") String fileToken, @Query("uid") int uid);
}
