/*
 * Tests the start-up sync and the JSON helpers behind it. Offline, the splash opens MainActivity
 * at once. Online, it shows an "Updating.." dialog, opens MainActivity when done and starts
 * VLKDKService, which fills VLCache under "json_" keys and stores "lastupdate_" dates in the
 * "VLSettings" preferences. VLJSONHelper reads the cache first, then downloads, then falls back to
 * bundled data. Its update check compares against the stored date. The DM helpers' syncData keeps
 * cached rows when the download fails.
 */
package com.fennolix.kdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fennolix.kdk.model.VLDealerLocationDMHelper;
import com.fennolix.kdk.model.VLJSONHelper;
import com.fennolix.kdk.model.VLNewsDMHelper;
import com.fennolix.tools.VLCache;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(KdkTestRunner.class)
public class SyncTest {

    @Test
    public void offlineStartOpensMainActivityAtOnceAndSyncsNothing() throws Exception {
        // Only the active network info is cleared; a server left running by another test is not
        // stopped, so this start depends on the connectivity check alone.
        TestSupport.offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Read right after setup with no waitFor, so the MainActivity intent must already be
        // queued by the time setup returns.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedService());
        // No dialog at all was created, so no "Updating.." progress was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onlineStartSyncsTheServersContentThenOpensMainActivity() throws Exception {
        // startServer does nothing if a server already answers on local port 80.
        TestSupport.startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The latest dialog is the progress dialog that the splash created during setup.
        ProgressDialog updating = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(updating.isShowing());
        assertEquals("Updating..", shadowOf(updating).getMessage().toString());

        // waitFor idles the main looper in 50 ms steps so the background sync can post back. peek
        // leaves the intent queued so it can be taken again below.
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertFalse(updating.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The splash only queues the service. It is then built from that intent and given
        // startCommand with flags 0 and startId 1, and the test waits until the service stops
        // itself, which marks the end of its downloads.
        Intent service = shadowOf(splash).getNextStartedService();
        assertEquals(VLKDKService.class.getName(), service.getComponent().getClassName());
        VLKDKService running = Robolectric.buildService(VLKDKService.class, service).create().startCommand(0, 1).get();
        TestSupport.waitFor(() -> shadowOf(running).isStoppedBySelf());

        VLCache cache = VLCache.get(splash);
        // These values come from the server's data, not from the bundled defaults, so they prove
        // the download reached each cache key. An example is id 12 on the second slideshow entry.
        assertEquals(12, cache.getAsJSONArray("json_slideshow").getJSONObject(1).getInt("id"));
        assertEquals("Selangor", cache.getAsJSONArray("json_dealer_location").getJSONObject(0).getString("location"));
        assertEquals("Online Dealer", cache.getAsJSONArray("json_dealer_category").getJSONObject(1).getString("category"));
        assertEquals("11", cache.getAsJSONArray("json_dealer_details").getJSONObject(0).getString("id"));
        assertEquals("East Malaysia", cache.getAsJSONArray("json_servagent_location").getJSONObject(0).getString("category"));
        assertEquals("21", cache.getAsJSONArray("json_servagent_details").getJSONObject(0).getString("id"));
        assertEquals("Server Fan F56", cache.getAsJSONArray("json_virtual_fan").getJSONObject(0).getString("title"));
        assertEquals("Server news: new showroom", cache.getAsJSONArray("json_news").getJSONObject(0).getString("node_title"));
        assertEquals("srv_video_1", cache.getAsJSONObject("json_video").getJSONObject("data").getJSONArray("items").getJSONObject(0).getString("id"));

        // Mode 0 is Context.MODE_PRIVATE, the same preferences file that the helpers write their
        // dates to.
        SharedPreferences settings = splash.getSharedPreferences("VLSettings", 0);
        // Each synced type must hold a date shaped like "2000-01-01 00:00:00", the form also
        // passed to saveLastUpdate further down.
        for (String type : new String[] {"dealer", "service_agent", "virtual-fan", "article"}) {
            assertTrue(type, settings.getString("lastupdate_" + type, "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
        // Products are checked but never synced at the start, so their date is not taken.
        assertEquals("", settings.getString("lastupdate_product", ""));
    }

    @Test
    public void jsonComesFromTheCacheThenTheDownloadThenTheDefault() throws Exception {
        TestSupport.startServer();
        // As used here, the helper's third argument names the cache key ("news" gives "json_news")
        // and the fourth the date key ("article" gives "lastupdate_article").
        VLCache cache = VLCache.get(TestSupport.context());
        VLJSONHelper helper = new VLJSONHelper(TestSupport.context(), "/views/news", "news", "article");

        // A live entry with a lifetime of 600 is returned as is, with no download.
        cache.put("json_news", new JSONArray("[{\"node_title\":\"cached\"}]"), 600);
        assertEquals("cached", helper.getJsonArray().getJSONObject(0).getString("node_title"));

        // A lifetime of -1 makes the entry count as expired, so getJsonArray downloads and writes
        // the server's array back to the cache, as the next two lines check.
        cache.put("json_news", new JSONArray("[{\"node_title\":\"expired\"}]"), -1);
        assertEquals("Server news: new showroom", helper.getJsonArray().getJSONObject(0).getString("node_title"));
        assertEquals("Server news: new showroom", cache.getAsJSONArray("json_news").getJSONObject(0).getString("node_title"));

        // A download that fails (404 here) falls through to the bundled default.
        VLJSONHelper missing = new VLJSONHelper(TestSupport.context(), "/views/not_served", "slideshow", "");
        // The bundled fallback is returned, but it is not written to the cache, so
        // "json_slideshow" stays empty.
        assertEquals("http://service.example/files/slide1.png", missing.getJsonArray().getJSONObject(0).getString("image"));
        assertNull(cache.getAsJSONArray("json_slideshow"));
    }

    @Test
    public void updateCheckIsFalseOnlyForTheStoredDateAndTrueOnAServerError() throws Exception {
        TestSupport.startServer();
        SharedPreferences settings = TestSupport.context().getSharedPreferences("VLSettings", 0);
        VLJSONHelper news = new VLJSONHelper(TestSupport.context(), "/views/news", "news", "article");
        // With no stored date the check answers true. The assertion below shows that checking
        // alone stores nothing.
        assertTrue(news.isNeedUpdateFromServer());
        // The server's date is taken only once the sync's download succeeds.
        assertEquals("", settings.getString("lastupdate_article", ""));
        assertTrue(news.isNeedUpdateFromServer());
        // Only a successful downloadJson stores the server's date. After that, the check answers
        // false because the stored date matches.
        assertTrue(news.downloadJson().length() > 0);
        String stored = settings.getString("lastupdate_article", "");
        assertFalse(stored.isEmpty());
        assertFalse(news.isNeedUpdateFromServer());

        // An old date is stored first, so the failing download below can be shown to leave it
        // untouched.
        news.saveLastUpdate("2000-01-01 00:00:00");
        VLJSONHelper failing = new VLJSONHelper(TestSupport.context(), "/views/not_served", "news", "article");
        assertTrue(failing.isNeedUpdateFromServer());
        // A 404 makes downloadJson return an empty string rather than throw. The check still
        // answers true and the stored date is unchanged.
        assertEquals("", failing.downloadJson());
        assertTrue(failing.isNeedUpdateFromServer());
        assertEquals("2000-01-01 00:00:00", settings.getString("lastupdate_article", ""));

        // An empty path with an unknown type answers true on every call, so repeated checks never
        // settle to false.
        VLJSONHelper unknown = new VLJSONHelper(TestSupport.context(), "", "color", "no_such_type");
        assertTrue(unknown.isNeedUpdateFromServer());
        assertTrue(unknown.isNeedUpdateFromServer());
    }

    @Test
    public void aSyncWhoseDownloadFailsKeepsTheCache() throws Exception {
        // With the server down, both syncs fail to download and must leave the entries put below
        // in place.
        TestSupport.stopServer();
        VLCache cache = VLCache.get(TestSupport.context());
        cache.put("json_news", new JSONArray("[{\"node_title\":\"kept\",\"body\":\"b\",\"image\":\"\"}]"), 600);
        cache.put("json_dealer_location", new JSONArray("[{\"location\":\"Kept\"}]"), 600);
        new VLNewsDMHelper(TestSupport.context()).syncData();
        new VLDealerLocationDMHelper(TestSupport.context()).syncData();
        // Fresh helpers read back the cached rows, which shows that the failed syncs did not
        // overwrite or clear them.
        assertEquals("kept", new VLNewsDMHelper(TestSupport.context()).getNewsList().get(0).getMyTitle());
        assertEquals("Kept", new VLDealerLocationDMHelper(TestSupport.context()).getDealerLocation().get(0).getLocation());
        // Idles the main looper so that anything the syncs posted to it runs before the test ends.
        ShadowLooper.idleMainLooper();
    }
}
