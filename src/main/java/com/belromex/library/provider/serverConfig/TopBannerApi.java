/*
 * Retrofit GET call to the navigations endpoint; serverId and userTypes become query parameters,
 * and the DXActivities result arrives as an Observable.
 */
package com.belromex.library.provider.serverConfig;

import com.nortevio.data.DXActivities;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface TopBannerApi {
    @GET("api/1/content/android/navigations")
    Observable<DXActivities> getPublishedActivities(
            @Query("serverId") int serverId,
            @Query("userTypes") int userTypes);

}
