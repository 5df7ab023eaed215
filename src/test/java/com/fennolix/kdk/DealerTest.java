/*
 * Exercises the dealer, service agent, map and contact screens reached from MainActivity's drawer,
 * mostly with the local server stopped. Helpers read a TextView by id and collect the text shown
 * inside a map panel; map waits until that text shows a marker. Further tests cover a downloaded
 * logo and its cache entry, rows without a logo or a position, lists whose background load runs
 * only after the activity was paused and resumed, maps built from an address or kept across
 * recreation, agents skipped for lacking numeric coordinates, and the mail and office entries of
 * the contact group.
 */
package com.fennolix.kdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennolix.kdk.model.VLServAgentDMHelper;
import com.google.android.gms.maps.model.LatLng;
import com.fennolix.tools.VLCache;
import com.fennolix.tools.VLUtils;
import com.fennolix.vllistview.vlsection.SectionItem;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(KdkTestRunner.class)
public class DealerTest {

    /**
     * Throws if the id is missing or is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What the map stand-in shows, once the map is ready. */
    private static String map(MainActivity main, View record) throws Exception {
        // The map fills in asynchronously, so the test polls until marker text appears, then reads
        // it once more for the caller.
        TestSupport.waitFor(() -> mapText(record.findViewById(R.id.map_panel)).contains("Marker"));
        return mapText(record.findViewById(R.id.map_panel));
    }

    /**
     * Joins the text of every TextView below view, depth first in child order; any other leaf view
     * adds nothing.
     */
    private static String mapText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        String text = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += mapText(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    @Test
    public void dealerRecordShowsTheDownloadedLogoAndTheMap() throws Exception {
        // The server must be running, because the dealer's logo is downloaded.
        TestSupport.startServer();
        MainActivity main = TestSupport.startMain();
        TestSupport.tapChild(main, 3, 0);
        ListView list = TestSupport.loadedList(main, R.id.listview_product_typelist);
        // One header and one dealer, so the click at position 1 opens the dealer.
        assertEquals("Authorised Dealer", ((SectionItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);

        View rec = TestSupport.shown(main).getView();
        assertEquals("Selangor Server Dealer", text(rec, R.id.dealer_name));
        assertEquals("1, Jalan Server", text(rec, R.id.dealer_address));
        assertEquals("03-1234 0011", text(rec, R.id.dealer_phone));
        assertEquals("03-4321 0011", text(rec, R.id.dealer_fax));
        ImageView logo = rec.findViewById(R.id.dealer_dealerlogo);
        // The logo arrives asynchronously; until then the ImageView holds another drawable.
        TestSupport.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
        assertEquals(160, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        // The downloaded logo is cached under dealer_logo_ followed by the MD5 of its URL, the
        // same key VLUtils.encodeMD5 produces.
        assertNotNull(VLCache.get(main).getAsBitmap("dealer_logo_" + VLUtils.encodeMD5("http://service.example/files/dealer_logo.png")));
        assertEquals(View.VISIBLE, rec.findViewById(R.id.map_panel).getVisibility());
        assertTrue(map(main, rec).contains("Marker: Selangor Server Dealer at lat/lng: (3.07"));
    }

    @Test
    public void dealersAreGroupedInCategoryOrderAndOneWithoutLogoOrPositionShowsNeither() throws Exception {
        TestSupport.stopServer();
        MainActivity main = TestSupport.startMain();
        TestSupport.tapChild(main, 3, 0);
        ListView list = TestSupport.loadedList(main, R.id.listview_product_typelist);
        // Position 2 is the Showroom header, so positions 1 and 3 are dealers of two categories.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Showroom", ((SectionItem) list.getAdapter().getItem(2)).getTitle());
        shadowOf(list).performItemClick(1);
        assertEquals("12, Jalan Ampang & Jalan Tun Razak", text(TestSupport.shown(main).getView(), R.id.dealer_address));
        // Going back from the record, the test waits for the list fragment before looking the list
        // up again.
        main.getSupportFragmentManager().popBackStack();
        TestSupport.shown(main);

        list = TestSupport.loadedList(main, R.id.listview_product_typelist);
        shadowOf(list).performItemClick(3);
        View rec = TestSupport.shown(main).getView();
        assertEquals("Bintang Home Store", text(rec, R.id.dealer_name));
        // A dealer without a logo shows the app's logo resource, and one without a position leaves
        // the map panel invisible, still taking its space.
        assertEquals(R.drawable.kdk_logo, shadowOf(((ImageView) rec.findViewById(R.id.dealer_dealerlogo)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, rec.findViewById(R.id.map_panel).getVisibility());
    }

    @Test
    public void serviceAgentsAreListedUnderTheSubcategoriesAndOpenTheirRecord() throws Exception {
        TestSupport.stopServer();
        MainActivity main = TestSupport.startMain();
        TestSupport.tapChild(main, 4, 0);
        ListView list = TestSupport.loadedList(main, R.id.listview_product_typelist);
        // The location headers are at positions 0 and 2, each followed by one agent.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Selangor", ((SectionItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Kuala Lumpur", ((SectionItem) list.getAdapter().getItem(2)).getTitle());
        shadowOf(list).performItemClick(1);

        View rec = TestSupport.shown(main).getView();
        assertEquals("Selangor Fan Service", text(rec, R.id.tvservice_agent_Title));
        assertEquals("Encik Ahmad 1", text(rec, R.id.tvservice_agent_ContactPerson));
        assertEquals("03-5555 0001", text(rec, R.id.tvservice_agent_phoneTextView));
        assertEquals("03-5556 0001", text(rec, R.id.tvservice_agent_faxTextView));
        assertEquals("012-300 0001", text(rec, R.id.tvservice_agent_mobileTextView));
        assertEquals("1, Jalan Servis, Selangor", text(rec, R.id.tvservice_agent_Address));
        assertTrue(map(main, rec).contains("Marker: Selangor Fan Service"));

        main.getSupportFragmentManager().popBackStack();
        TestSupport.shown(main);
        // The agent at position 3 has no position, so its map panel is invisible.
        shadowOf(TestSupport.loadedList(main, R.id.listview_product_typelist)).performItemClick(3);
        assertEquals(View.INVISIBLE, TestSupport.shown(main).getView().findViewById(R.id.map_panel).getVisibility());
    }

    @Test
    public void listsPausedWhileLoadingStillFillAndCloseTheirDialog() throws Exception {
        TestSupport.stopServer();
        ActivityController<MainActivity> controller = TestSupport.startMainController();
        MainActivity main = controller.get();
        // Catalogue, Dealer, Service Agent and News lists, each left (home) and resumed before its load runs.
        for (int group : new int[] {2, 3, 4, 6}) {
            List<Runnable> loads = new ArrayList<>();
            ShadowPausedAsyncTask.overrideExecutor(loads::add);
            // The News group is tapped as a group, the others through their first child.
            if (group == 6)
                TestSupport.tapGroup(main, group);
            else
                TestSupport.tapChild(main, group, 0);
            // The activity goes through a full leave-and-return cycle while the loads are still
            // waiting.
            controller.pause().stop().restart().start().resume();
            ShadowPausedAsyncTask.overrideExecutor(null);
            // The executor is restored before the captured loads run, and each list must still
            // fill, with its dialog closed.
            loads.forEach(Runnable::run);
            assertTrue(TestSupport.loadedList(main, R.id.listview_product_typelist).getAdapter().getCount() > 0);
        }
    }

    @Test
    public void mapsMadeFromAnAddressOrRecreatedKeepTheirPlace() throws Exception {
        TestSupport.stopServer();
        ActivityController<MainActivity> controller = TestSupport.startMainController();
        // From an address: geocoded once attached; this machine's geocoder finds no place, so no marker.
        controller.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, VLMapFragment.newInstance("1, Jalan Server", "By Address")).commitNow();
        View byAddress = TestSupport.shown(controller.get()).getView();
        // Geocoding runs after the fragment is attached; with no place found, the panel shows only
        // its Map text and no marker.
        TestSupport.waitFor(() -> mapText(byAddress).startsWith("Map"));
        assertEquals("Map", mapText(byAddress));

        controller.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, VLMapFragment.newInstance(new LatLng(3.1, 101.5), "Kept")).commitNow();
        controller.recreate();
        View restored = TestSupport.shown(controller.get()).getView();
        TestSupport.waitFor(() -> mapText(restored).contains("Marker: Kept at lat/lng: (3.1,101.5)"));
    }

    @Test
    public void anAgentWithoutNumericCoordinatesIsSkippedAndTheOthersListed() throws Exception {
        TestSupport.stopServer();
        // The cached details list two agents in one location: one with empty latitude and
        // longitude strings, one with numeric values.
        VLCache.get(TestSupport.context()).put("json_servagent_details", new JSONArray("["
                + "{\"id\":\"1\",\"company_name\":\"No Position\",\"address\":\"a\",\"phone\":\"p\",\"fax\":\"f\",\"mobile_phone\":\"m\","
                + "\"contact_person\":\"c\",\"location\":\"Selangor\",\"latitude\":\"\",\"longitude\":\"\"},"
                + "{\"id\":\"2\",\"company_name\":\"Placed\",\"address\":\"a\",\"phone\":\"p\",\"fax\":\"f\",\"mobile_phone\":\"m\","
                + "\"contact_person\":\"c\",\"location\":\"Selangor\",\"latitude\":\"3.1\",\"longitude\":\"101.5\"}]"), 600);
        List<String> names = new ArrayList<>();
        new VLServAgentDMHelper(TestSupport.context()).getServeAgentByCategory("Selangor").forEach(a -> names.add(a.getMyTitle()));
        // The agent with empty coordinates is skipped, not failed on, and the other is still
        // returned.
        assertEquals("[Placed]", names.toString());
    }

    @Test
    public void contactUsSendsMailOrSaysThereIsNoMailAppAndShowsTheOfficeMap() throws Exception {
        TestSupport.stopServer();
        MainActivity main = TestSupport.startMain();
        TestSupport.tapChild(main, 11, 1);
        // The mail child starts a chooser that wraps the mail intent with its address and subject.
        Intent chooser = TestSupport.started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("enquiry@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Enquiry", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With checkActivities on, starting an activity that no app resolves fails, so the app
        // shows a toast instead.
        shadowOf(main.getApplication()).checkActivities(true);
        TestSupport.tapChild(main, 11, 0);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());

        // This child shows the office record with a map marker at a fixed position.
        TestSupport.tapChild(main, 11, 2);
        View office = TestSupport.shown(main).getView();
        assertEquals("KDK Office", text(office, R.id.dealer_name));
        assertTrue(map(main, office).contains("Marker: KDK Office at lat/lng: (3.0738,101.5183)"));
    }
}
