package com.belromex.library.provider.serverConfig;

import com.belromex.library.provider.path.MobileServicePathname;
import com.nortevio.data.AppVersion;
import com.nortevio.data.ColumnResult;
import com.nortevio.data.FinancialCalendar;
import com.nortevio.data.ImportantEvent;
import com.nortevio.data.TopMessage;
import com.nortevio.data.qh.QHUserResult;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The mobile service (MOBILESERVICE): update check, feedback, the launch popup's top message,
 * the home news lists and columns, the financial calendar.
 */
public interface MobileServiceApi {
    @GET("api/1/app/android/version")
    Observable<AppVersion> getLatestVersion();

    /**
     * The releases of one day (date "yyyy-MM-dd"), in time order.
     */
    @GET(MobileServicePathname.getFinanceCalendar)
    Observable<QHUserResult<List<FinancialCalendar>>> getFinanceCalendar(@Query("date") String date);

    /**
     * attachment may be null; data of the answer is the feedback's number.
     */
    @Multipart
    @POST(MobileServicePathname.uploadFeedBack)
    Observable<QHUserResult<Integer>> uploadFeedback(@Part("content") RequestBody content,
                                                     @Part("contact") RequestBody contact,
                                                     @Part MultipartBody.Part attachment);

    /**
     * The newest top message for the user type; type NONE when there is none.
     */
    @GET("api/1/content/android/topmessage")
    Observable<TopMessage> getTopMessage(@Query("serverId") int serverId,
                                         @Query("userTypes") int userTypes);

    /** The newest finance news (国际资讯, 财经要闻), newest first. */
    @GET("api/1/news/android/importantevents")
    Observable<ArrayList<ImportantEvent>> getImportantEvents(@Query("limit") int limit);

    /** The newest news flashes (火线速递), newest first. */
    @GET("api/1/news/android/express")
    Observable<ArrayList<ImportantEvent>> getNewsExpress(@Query("limit") int limit);

    /** Column articles (百家专栏) published before the time (ms), newest first. */
    @GET("api/1/news/android/columns")
    Observable<ArrayList<ColumnResult>> getColumns(@Query("before") long before, @Query("limit") int limit);

    /** The column articles featured in the home screen's centre column. */
    @GET("api/1/news/android/homecolumns")
    Observable<ArrayList<ColumnResult>> getHomeColumns();
}
