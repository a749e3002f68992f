package com.dx168.efsmobile.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.me.Event;
import com.nortevio.tools.BusProvider;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AvatarSelectWindowTest {
    private String uploaded;

    @Subscribe
    public void onUpload(Event.UploadAvatarEvent event) {
        uploaded = event.avatarPath;
    }

    @Test
    public void anAlbumImageGoesOutAsUploadAvatarEventWithItsCopy() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AvatarSelectWindow window = new AvatarSelectWindow(host);
        window.getContentView().findViewById(R.id.tv_choose_album).performClick();
        Intent pickIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(AvatarSelectWindow.PickActivity.class.getName(), pickIntent.getComponent().getClassName());

        File picked = File.createTempFile("album", ".jpg");
        byte[] image = {1, 2, 3, 4};
        Files.write(picked.toPath(), image);
        BusProvider.getInstance().register(this);
        try {
            Activity pick = Robolectric.buildActivity(AvatarSelectWindow.PickActivity.class, pickIntent).setup().get();
            Intent request = shadowOf(pick).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, request.getAction());
            shadowOf(pick).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        } finally {
            BusProvider.getInstance().unregister(this);
        }
        assertArrayEquals(image, Files.readAllBytes(new File(uploaded).toPath()));
    }
}
