/*
 * Shows the launch top message from the home screen. The home fragment registers itself and calls
 * launch, which keeps at most one getTopMessage request in flight. Its answer arrives on the main
 * thread and goes to show. show opens the dialog only while that fragment is added and not hidden
 * and the message id differs from the saved one. unregister drops the fragment and cancels a
 * pending request.
 */
package com.dx168.efsmobile.application;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.utils.PreferenceKey;
import com.dx168.efsmobile.widgets.AdvertisementDialog;
import com.nortevio.data.TopMessage;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;
import com.nortevio.tools.Util;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The launch promotion: each time the home screen shows, fetches the newest top message for the
 * user and shows it in an AdvertisementDialog, unless its record was shown before
 * (PreferenceKey.KEY_RECORD_ID): each record pops up once.
 */
public class LaunchActivityHandler {
    private static LaunchActivityHandler instance;
    private final Context context;
    private Fragment homeFragment;
    private Subscription subscription;

    private LaunchActivityHandler(Context context) {
        // Only the application context is kept, so the singleton never holds an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized LaunchActivityHandler getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LaunchActivityHandler(context);
        }
        return instance;
    }

    public void register(Fragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void unregister() {
        homeFragment = null;
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void launch() {
        // A non-null subscription means a request is pending, so a second launch meanwhile is
        // ignored.
        if (subscription != null || homeFragment == null) {
            return;
        }
        subscription = ApiFactory.getMobileServiceApi()
                .getTopMessage(Util.getServer(context).serverId, UserHelper.getInstance(context).getUser().getUserType())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {
                    // Cleared on success and on error alike, so the next launch can request again.
                    subscription = null;
                    show(message);
                }, e -> subscription = null);
    }

    private void show(TopMessage message) {
        Fragment fragment = homeFragment;
        if (fragment != null && fragment.isAdded() && !fragment.isHidden()
                && SharedPreferenceUtil.getLong(context, PreferenceKey.KEY_RECORD_ID, -1) != message.id) {
            AdvertisementDialog dialog = new AdvertisementDialog(fragment.getActivity());
            dialog.setTopMessage(message);
            // The dialog shows only a message with a type and an image.
            dialog.show();
            // The id is saved only when the dialog actually showed, so a message it declined is
            // offered again on a later launch.
            if (dialog.isShowing()) {
                SharedPreferenceUtil.saveLong(context, PreferenceKey.KEY_RECORD_ID, message.id);
            }
        }
    }
}
