/*
 * Robolectric tests for MainActivity's navigation: the expandable drawer whose child lists come
 * from the test server, group rows that swap fragments or start activities, the options item and
 * back key, the home slideshow with its offline retry panel, the news list and the guide carousel.
 * Each test sets the server state, builds MainActivity through TestSupport and drives its views.
 * It then checks what TestSupport.shown and TestSupport.started report.
 */
package com.fennolix.kdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.fennolix.kdk.model.VLNewsModel;
import com.fennolix.vllistview.vlsimple.EntryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(KdkTestRunner.class)
public class MenuTest {

    @Test
    public void drawerChildrenComeFromTheServerAndRowsOpenTheirScreens() throws Exception {
        TestSupport.startServer();
        MainActivity main = TestSupport.startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The four groups' child lists hold what the server sent, in its order, by the time
        // startMain returns.
        assertEquals(Arrays.asList("Ceiling Fans", "Ventilating Fans", "Wall Fans"), main.catalogueGroup.children);
        assertEquals(Arrays.asList("Selangor", "Sabah"), main.DealerGroup.children);
        assertEquals(Arrays.asList("East Malaysia"), main.ServAgentGroup.children);
        assertEquals(Arrays.asList("Ceiling Fan", "General Fan", "Ventilating Fan", "Industrial Wall Fan", "Air Curtains"),
                main.InstMGroup.children);

        // Each pair is a drawer group position and the fragment class it must put on screen.
        Object[][] rows = {{6, NewsListFragment.class}, {8, GuideMainFragment.class}, {10, VideoMainFragment.class},
                {0, SlideshowFragment.class}};
        for (Object[] row : rows) {
            // Reopened without animation for every row, since each tap must close the left drawer
            // again.
            drawer.openDrawer(Gravity.LEFT, false);
            TestSupport.tapGroup(main, (Integer) row[0]);
            assertEquals(row[1], TestSupport.shown(main).getClass());
            assertFalse(TestSupport.drawerOpen(drawer, Gravity.LEFT));
        }

        // Group 7 opens the right drawer instead of showing a screen.
        TestSupport.tapGroup(main, 7);
        assertTrue(TestSupport.drawerOpen(drawer, Gravity.RIGHT));
        drawer.closeDrawer(Gravity.RIGHT, false);

        // Group 5 starts an activity rather than swapping a fragment.
        TestSupport.tapGroup(main, 5);
        assertEquals(PlaceAFanActivity.class.getName(), TestSupport.started(main).getComponent().getClassName());
    }

    @Test
    public void optionsItemTogglesTheRightDrawerAndBackAsksBeforeExit() throws Exception {
        TestSupport.stopServer();
        MainActivity main = TestSupport.startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The same item toggles: the first call opens the right drawer, the second closes it.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertTrue(TestSupport.drawerOpen(drawer, Gravity.RIGHT));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertFalse(TestSupport.drawerOpen(drawer, Gravity.RIGHT));

        // An empty product model is enough to put a non-home fragment on screen.
        main.onProductRecordSelected(new com.fennolix.kdk.model.VLProductModel());
        assertEquals(ProductRecFragment.class, TestSupport.shown(main).getClass());
        // Remembered so the next asserts prove that back showed no dialog.
        Object before = ShadowDialog.getLatestDialog();
        // Back on a fragment other than the slideshow returns to the slideshow without asking.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(SlideshowFragment.class, TestSupport.shown(main).getClass());
        assertEquals(before, ShadowDialog.getLatestDialog());

        // Back on the slideshow asks first. The negative button keeps the activity; the positive
        // one finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit application?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled before checking, so work queued by the click has run.
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsOneSlidePerEntryOnlineAndTheRetryPanelOffline() throws Exception {
        TestSupport.startServer();
        MainActivity main = TestSupport.startMain();
        View home = TestSupport.shown(main).getView();
        SliderLayout slider = home.findViewById(R.id.slider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.nointernet_layout).getVisibility());
        ViewPagerEx pages = slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // The pager adapter wraps the slides for endless scrolling, so getRealCount gives the
        // number the server listed: two.
        assertEquals(2, ((InfinitePagerAdapter) pages.getAdapter()).getRealCount());
        assertEquals("http://service.example/files/slide1.png", slider.getCurrentSlider().getUrl());

        // Offline, reopening home through group 0 shows the retry panel instead of the slider.
        TestSupport.offline();
        TestSupport.tapGroup(main, 0);
        View offline = TestSupport.shown(main).getView();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.nointernet_layout).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.slider).getVisibility());

        // Restores a connected Wi-Fi network so the retry button finds a connection and brings the
        // slider back on the same view.
        shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                        android.net.NetworkInfo.State.CONNECTED));
        offline.findViewById(R.id.btn_retry).performClick();
        assertEquals(View.GONE, offline.findViewById(R.id.nointernet_layout).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.slider).getVisibility());
    }

    @Test
    public void newsListsTitleBodyAndTheDownloadedImage() throws Exception {
        TestSupport.startServer();
        MainActivity main = TestSupport.startMain();
        TestSupport.tapGroup(main, 6);
        ListView list = TestSupport.loadedList(main, R.id.listview_product_typelist);
        // The first news entry carries the server's title, its HTML body and the downloaded image,
        // 120 px wide.
        EntryItem item = (EntryItem) list.getAdapter().getItem(0);
        assertEquals("Server news: new showroom", item.title);
        assertTrue(item.subtitle.contains("<i>server</i>"));
        assertEquals(120, item.image.getWidth());
        // Inflating the row shows the body as rendered text, without the markup that the item's
        // subtitle still holds.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Our server showroom is open.", ((TextView) row.findViewById(R.id.listitem_vlentry_subtitle)).getText().toString().trim());
        // The model also hands back a bitmap of its own, checked here by its height of 80.
        Bitmap kept = ((VLNewsModel) item.getItemObject()).getDownloadImage(main);
        assertEquals(80, kept.getHeight());
    }

    @Test
    public void guideCarouselOpensPdfAndImagePagesAndIgnoresTheOthers() throws Exception {
        TestSupport.stopServer();
        MainActivity main = TestSupport.startMain();
        TestSupport.tapGroup(main, 8);
        GuideMainFragment guide = (GuideMainFragment) TestSupport.shown(main);
        // The carousel has four pages, built with the server stopped.
        assertEquals(4, guide.totalPages);

        // Page 0 has an empty title, and tapping its thumbnail starts nothing.
        View cover = TestSupport.page(guide, guide.pager, 0);
        assertEquals("", ((TextView) cover.findViewById(R.id.guide_titleTextView)).getText().toString());
        cover.findViewById(R.id.virtualfan_thumbImageView).performClick();
        assertNull(TestSupport.started(main));

        // Pages are turned without animation; page 1 opens PDFViewActivity_ with an asset path
        // instead of a downloaded file.
        guide.pager.setCurrentItem(1, false);
        View pdfPage = TestSupport.page(guide, guide.pager, 1);
        assertEquals("Choosing a Ceiling Fan", ((TextView) pdfPage.findViewById(R.id.guide_titleTextView)).getText().toString());
        pdfPage.findViewById(R.id.virtualfan_thumbImageView).performClick();
        Intent pdf = TestSupport.started(main);
        assertEquals(PDFViewActivity_.class.getName(), pdf.getComponent().getClassName());
        assertEquals("pdf/ChoosingACeilingFan.pdf", pdf.getStringExtra("assetpath_extra"));

        // Page 2 opens GuideImage, which shows the fan care drawable from resources.
        guide.pager.setCurrentItem(2, false);
        TestSupport.page(guide, guide.pager, 2).findViewById(R.id.virtualfan_thumbImageView).performClick();
        Intent image = TestSupport.started(main);
        assertEquals(GuideImage.class.getName(), image.getComponent().getClassName());
        GuideImage shown = Robolectric.buildActivity(GuideImage.class, image).setup().get();
        ImageView picture = shown.findViewById(R.id.iv_guide);
        assertEquals(R.drawable.guide_fan_care_page, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

}
