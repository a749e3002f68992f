/*
 * Keeps a cached copy of the published activities current. Each start command and each login,
 * logout or host-change bus event runs fetchPublishedActivities. It cancels any fetch still
 * pending and requests the list for the current server and user type. On the main thread it then
 * stores the result as JSON and posts the event.
 */
package com.dx168.efsmobile.application;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.utils.PreferenceKey;
import com.nortevio.data.GsonUtil;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;
import com.nortevio.tools.Util;
import com.squareup.otto.Subscribe;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The app's background work: fetches the activities published for the user's server and type,
 * caches them (Util.getPublishedActivities reads them) and posts PublishedActivitiesEvent. It
 * fetches on each start and again when the user logs in or out or the environment changes.
 */
public class DxService extends Service {
    /**
     * Carries no data: subscribers read the cache, which is written just before the post.
     */
    public static class PublishedActivitiesEvent {
    }

    private Subscription subscription;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the service's whole life and unregistered in onDestroy, so bus events
        // never reach a destroyed instance.
        BusProvider.getInstance().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        fetchPublishedActivities();
        // START_STICKY lets the system recreate the service after killing it, with a null intent;
        // the intent is never read, so that case simply refetches.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Subscribe
    public void onLogin(Event.LoginEvent event) {
        fetchPublishedActivities();
    }

    @Subscribe
    public void onLogout(Event.LogoutEvent event) {
        fetchPublishedActivities();
    }

    @Subscribe
    public void onChangeHost(Event.ChangeHostEvent event) {
        fetchPublishedActivities();
    }

    private void fetchPublishedActivities() {
        // Cancelling the previous fetch keeps a slower, older answer from overwriting the cache
        // after a newer one.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        int userType = UserHelper.getInstance(this).getUser().getUserType();
        // Server and user type are read afresh at each fetch; on failure the error is only printed
        // and the previous cache stays.
        subscription = ApiFactory.getTopBannerApi().getPublishedActivities(Util.getServer(this).serverId, userType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activities -> {
                    SharedPreferenceUtil.saveString(this, PreferenceKey.KEY_CACHE_PUBLISHED_ACTIVITIES,
                            GsonUtil.getGson().toJson(activities));
                    BusProvider.getInstance().post(new PublishedActivitiesEvent());
                }, Throwable::printStackTrace);
    }
}
