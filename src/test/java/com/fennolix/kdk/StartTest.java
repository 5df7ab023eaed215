/*
 * Checks that an offline start goes from SplashActivity to MainActivity, and that MainActivity's
 * left drawer lists the twelve expected groups and their children. TestSupport.follow builds
 * MainActivity from the intent the splash queued. The adapter's groups are cast to Group so their
 * label and children lists can be compared.
 */
package com.fennolix.kdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(KdkTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToMainActivityWithTheTwelveDrawerGroups() throws Exception {
        // With the server stopped and no active network, the splash takes the offline path. On
        // that path it queues MainActivity straight away, so follow can read the intent without
        // waiting for a sync.
        TestSupport.stopServer();
        TestSupport.offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = TestSupport.follow(splash, MainActivity.class).get();

        ExpandableListAdapter drawer = ((ExpandableListView) main.findViewById(R.id.left_drawer)).getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < drawer.getGroupCount(); i++) {
            groups.add(((Group) drawer.getGroup(i)).label);
        }
        assertEquals(Arrays.asList("Home", "About Us", "Catalogue", "Dealer", "Service Agent", "Place A Fan", "News",
                "Selector", "Guide", "Installation Manual", "Commercial Video Gallery", "Contact Us"), groups);
        // Group indexes follow the list above: 2 is Catalogue, 3 is Dealer and 4 is Service Agent.
        assertEquals(Arrays.asList("Ceiling Fans", "Ventilating Fans"), ((Group) drawer.getGroup(2)).children);
        assertEquals(Arrays.asList("Kuala Lumpur", "Penang", "Johor"), ((Group) drawer.getGroup(3)).children);
        assertEquals(Arrays.asList("Central", "Northern"), ((Group) drawer.getGroup(4)).children);
        // Group 9 (Installation Manual) has five children, group 1 (About Us) two and group 11
        // (Contact Us) three, as the adapter reports them.
        assertEquals(5, drawer.getChildrenCount(9));
        assertEquals(2, drawer.getChildrenCount(1));
        assertEquals(3, drawer.getChildrenCount(11));
        // frame_container is the frame that TestSupport.shown reads the displayed fragment from.
        assertTrue(main.findViewById(R.id.frame_container) != null);
    }
}
