/*
 * Tests the video gallery, push registration, incoming push messages and the bottom-sheet binding.
 * Tapping drawer group 10 shows VideoMainFragment. Its ViewPager pages are found through
 * TestSupport.page, and their thumbnails load in AsyncTasks into VLCache. MainActivity runs
 * mRegisterTask on start and keeps the registration id and app version in the "MainActivity"
 * preferences. The server's /rest/push_notifications list shows which ids were sent. A RECEIVE
 * broadcast reaches GcmIntentService, whose handleIntent posts the notification.
 */
package com.fennolix.kdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennolix.kdk.databinding.ModalBottomsheetBinding;
import com.fennolix.kdk.databinding.ModalBottomsheetBindingImpl;
import com.fennolix.tools.VLCache;
import com.fennolix.tools.VLUtils;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(KdkTestRunner.class)
public class VideoPushTest {

    @Test
    public void videoGalleryLoopsOverTheFeedAndOpensThePlayer() throws Exception {
        TestSupport.startServer();
        MainActivity main = TestSupport.startMain();
        TestSupport.tapGroup(main, 10);
        VideoMainFragment videos = (VideoMainFragment) TestSupport.shown(main);
        // The feed has two videos, yet the adapter reports 2000 pages, so paging wraps round the
        // feed. firstPage is where the pager starts.
        assertEquals(2, videos.totalPages);
        assertEquals(2000, videos.pager.getAdapter().getCount());

        // TestSupport.page waits for the child fragment tagged
        // "android:switcher:<pagerId>:<position>", the tag that FragmentPagerAdapter gives its
        // pages.
        View first = TestSupport.page(videos, videos.pager, videos.firstPage);
        assertEquals("Server video one", ((TextView) first.findViewById(R.id.video_titleTextView)).getText().toString());
        ImageView thumb = first.findViewById(R.id.video_thumbImageView);
        // The thumbnail arrives from a background load. Its 160-pixel width is that of the
        // server's image.
        TestSupport.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
        assertEquals(160, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        // The downloaded bitmap is also cached under "video_thumb_" plus the MD5 of its URL.
        assertTrue(VLCache.get(main).getAsBitmap("video_thumb_" + VLUtils.encodeMD5("http://service.example/files/video1.png")) != null);

        // The second video has no thumbnail in the feed, so its page falls back to the noimage
        // drawable.
        ImageView noThumb = TestSupport.page(videos, videos.pager, videos.firstPage + 1).findViewById(R.id.video_thumbImageView);
        TestSupport.waitFor(() -> noThumb.getDrawable() != null);
        assertEquals(R.drawable.noimage, shadowOf(noThumb.getDrawable()).getCreatedFromResId());

        // Clicking the page's root row starts YouTubeActivity. The player view receives the first
        // video's id from the feed.
        first.findViewById(R.id.root).performClick();
        YouTubeActivity player = TestSupport.follow(main, YouTubeActivity.class).get();
        YouTubePlayerView view = player.findViewById(R.id.youtube_view);
        assertEquals("srv_video_1", view.getVideoId());
    }

    @Test
    public void aVideoPageLeftBeforeItsThumbnailLoadsStillLoadsIt() throws Exception {
        TestSupport.stopServer();
        MainActivity main = TestSupport.startMain();
        List<Runnable> loads = new ArrayList<>();
        // Queues every AsyncTask runnable instead of running it, so the thumbnail load cannot
        // finish before the page is left.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        TestSupport.tapGroup(main, 10);
        VideoMainFragment videos = (VideoMainFragment) TestSupport.shown(main);
        ImageView thumb = TestSupport.page(videos, videos.pager, videos.firstPage).findViewById(R.id.video_thumbImageView);
        // The null override restores the normal executor before the drawer tap.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Group 0 (Home) replaces the gallery. The queued loads then run after their page is gone,
        // and the thumbnail must still receive a drawable.
        TestSupport.tapGroup(main, 0);
        assertFalse(loads.isEmpty());
        loads.forEach(Runnable::run);
        TestSupport.waitFor(() -> thumb.getDrawable() != null);
    }

    /**
     * Returns the server's token list as raw text. The tests count tokens by splitting on commas
     * and look for an id in quotes.
     */
    private static String registeredTokens() throws Exception {
        try (InputStream in = new URL("http://service.example/rest/push_notifications").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void startRegistersForPushOncePerVersionAndAVersionChangeClearsTheData() throws Exception {
        SharedPreferences gcm = TestSupport.context().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        // The back end out of reach: nothing is stored, so the next start registers again.
        TestSupport.stopServer();
        // With the server stopped, the registration task still finishes but stores no id, so the
        // next start registers again.
        MainActivity unsent = TestSupport.startMain();
        TestSupport.waitFor(() -> unsent.mRegisterTask.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(gcm.contains(MainActivity.GCM_REG_ID));

        TestSupport.startServer();
        TestSupport.startMain();
        // Once the server is up, the id is stored only after it reaches the server, together with
        // app version 1.
        TestSupport.waitFor(() -> gcm.contains(MainActivity.GCM_REG_ID));
        String regId = gcm.getString(MainActivity.GCM_REG_ID, "");
        assertTrue(registeredTokens().contains("\"" + regId + "\""));
        assertEquals(1, gcm.getInt("appVersion", 0));

        // A third start with the same version must not register again. The 500 ms sleep gives any
        // such post time to arrive before the count is taken.
        int before = registeredTokens().split(",").length;
        TestSupport.startMain();
        Thread.sleep(500);
        assertEquals(before, registeredTokens().split(",").length);

        // The marker file shows that app data is cleared. Raising versionCode to 2 makes the next
        // start clear the data, register again and store version 2, which adds one token to the
        // server list.
        File marker = new File(TestSupport.context().getFilesDir(), "marker");
        assertTrue(marker.createNewFile());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(TestSupport.context().getPackageName()).versionCode = 2;
        TestSupport.startMain();
        TestSupport.waitFor(() -> gcm.getInt("appVersion", 0) == 2);
        assertFalse(marker.exists());
        assertEquals(before + 1, registeredTokens().split(",").length);
    }

    @Test
    public void anIncomingMessageBecomesANotificationThatOpensTheApp() throws Exception {
        NotificationManager notifications = (NotificationManager) TestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "New fans in store");
        // The broadcast reaches GcmIntentService through the started-service queue. handleIntent
        // then runs it directly, in the test's thread.
        TestSupport.context().sendBroadcast(message);
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent handOver = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handOver.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, handOver).handleIntent();

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // The message becomes exactly one notification titled "KDK", with the message as its text
        // and a content intent that opens MainActivity.
        assertEquals(1, posted.size());
        assertEquals("KDK", shadowOf(posted.get(0)).getContentTitle());
        assertEquals("New fans in store", shadowOf(posted.get(0)).getContentText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void sendErrorsAndDeletionsPostTheirOwnTextAndEmptyExtrasNothing() throws Exception {
        NotificationManager notifications = (NotificationManager) TestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent empty = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(new android.os.Bundle());
        // Empty extras post no notification.
        Robolectric.buildIntentService(GcmIntentService.class, empty).handleIntent();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // A send_error message posts text beginning "Send error: ", and a deleted_messages message
        // posts text beginning "Deleted messages on server: ".
        Robolectric.buildIntentService(GcmIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "send_error").putExtra("error", "SERVICE_NOT_AVAILABLE")).handleIntent();
        assertTrue(shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString().startsWith("Send error: "));
        Robolectric.buildIntentService(GcmIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3")).handleIntent();
        assertTrue(shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString()
                .startsWith("Deleted messages on server: "));
    }

    @Test
    public void bottomSheetBindingHoldsTheFiveViewsOfItsLayout() {
        LayoutInflater inflater = LayoutInflater.from(TestSupport.context());
        // inflate returns the generated ModalBottomsheetBindingImpl, and each field is the same
        // view object that findViewById finds in its root.
        ModalBottomsheetBinding inflated = ModalBottomsheetBinding.inflate(inflater);
        assertTrue(inflated instanceof ModalBottomsheetBindingImpl);
        View root = inflated.getRoot();
        assertSame(root.findViewById(R.id.bs_iv_default), inflated.bsIvDefault);
        assertSame(root.findViewById(R.id.bs_iv_gallery), inflated.bsIvGallery);
        assertSame(root.findViewById(R.id.bs_iv_camera), inflated.bsIvCamera);
        assertSame(root.findViewById(R.id.ll_bottomSheet), inflated.llBottomSheet);
        assertSame(root.findViewById(R.id.tv_choosePhoto), inflated.tvChoosePhoto);

        View plain = inflater.inflate(R.layout.modal_bottomsheet, null);
        // bind wraps a layout inflated without the binding and gives the same views.
        ModalBottomsheetBinding bound = ModalBottomsheetBinding.bind(plain);
        assertSame(plain.findViewById(R.id.bs_iv_camera), bound.bsIvCamera);
        assertSame(plain.findViewById(R.id.tv_choosePhoto), bound.tvChoosePhoto);
    }
}
