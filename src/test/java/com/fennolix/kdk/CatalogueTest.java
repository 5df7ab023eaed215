/*
 * Drives the product catalogue and the fan selector through MainActivity's drawers, with the local
 * server running or stopped, and calls VLProductDMHelper directly for the search and sync rules.
 * The UI tests tap a drawer entry, wait for the list or fragment through TestSupport, then read
 * views by id: section headers and rows, the product record's colours, images, details HTML and
 * tabs, the image preview round trip, and the selector's seek bar readouts and results. The helper
 * tests compare product titles as one string, built by titles.
 */
package com.fennolix.kdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennolix.kdk.model.VLProductDMHelper;
import com.fennolix.kdk.model.VLProductModel;
import com.fennolix.vllistview.vlsection.InterfaceItem;
import com.fennolix.vllistview.vlsection.SectionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(KdkTestRunner.class)
public class CatalogueTest {

    @Test
    public void catalogueListsProductsUnderSubcategoriesAndOpensTheRecord() throws Exception {
        // With the server running, the record shows the data the server returns, as the asserted
        // details HTML shows.
        TestSupport.startServer();
        MainActivity main = TestSupport.startMain();
        TestSupport.tapChild(main, 2, 0);
        ListView list = TestSupport.loadedList(main, R.id.listview_product_typelist);
        // Row 0 is a SectionItem header, so a count of 2 is one header and one product, and the
        // click at position 1 opens that product.
        assertEquals("Regulator Type", ((SectionItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);

        View rec = TestSupport.shown(main).getView();
        assertEquals("F56 Server Ceiling Fan", ((TextView) rec.findViewById(R.id.product_title)).getText().toString());
        ViewGroup colours = rec.findViewById(R.id.product_colorPanel);
        // Each colour is one child row holding a name and a swatch; the second row's swatch
        // background is a plain colour.
        assertEquals(2, colours.getChildCount());
        assertEquals("Red", ((TextView) colours.getChildAt(1).findViewById(R.id.product_colorTextView)).getText().toString());
        assertEquals(Color.parseColor("#E53935"),
                ((ColorDrawable) colours.getChildAt(1).findViewById(R.id.product_colorView).getBackground()).getColor());
        // The scroll view has a single child, and that child holds one view per content image.
        ViewGroup contentImages = (ViewGroup) ((ViewGroup) rec.findViewById(R.id.product_contentImageScrollView)).getChildAt(0);
        assertEquals(2, contentImages.getChildCount());
        WebView details = rec.findViewById(R.id.DetailsWebView);
        // The details HTML reaches the WebView through loadDataWithBaseURL, so the shadow's last
        // call holds it.
        assertEquals("<p>Served by the stand-in server.</p>", shadowOf(details).getLastLoadDataWithBaseURL().data);

        // The radio buttons switch between the product tab and the details tab by visibility only;
        // the views stay in the record.
        rec.findViewById(R.id.selector_DetailsRadioButton).performClick();
        assertEquals(View.GONE, rec.findViewById(R.id.tab1product_layout).getVisibility());
        assertEquals(View.VISIBLE, rec.findViewById(R.id.tab2details_layout).getVisibility());
        rec.findViewById(R.id.selector_ProductRadioButton).performClick();
        assertEquals(View.VISIBLE, rec.findViewById(R.id.tab1product_layout).getVisibility());

        // Tapping the product image opens ImagePreviewFragment with the image URL as an argument,
        // and its close button returns to the record.
        rec.findViewById(R.id.product_image).performClick();
        ImagePreviewFragment preview = (ImagePreviewFragment) TestSupport.shown(main);
        assertEquals("http://service.example/files/product_f56.png", preview.getArguments().getString("image_url"));
        preview.getView().findViewById(R.id.button_close).performClick();
        assertEquals(ProductRecFragment.class, TestSupport.shown(main).getClass());
    }

    @Test
    public void selectorFindsCeilingFansForTheRoomSize() throws Exception {
        TestSupport.startServer();
        MainActivity main = TestSupport.startMain();
        TestSupport.tapGroup(main, 7);
        // The selector is the fragment in the right drawer; its seek bars are set directly instead
        // of being dragged.
        View selector = main.getSupportFragmentManager().findFragmentById(R.id.right_drawer).getView();
        ((SeekBar) selector.findViewById(R.id.selector_heightSeekbar)).setProgress(41);
        ((SeekBar) selector.findViewById(R.id.selector_widthSeekbar)).setProgress(80);
        ((SeekBar) selector.findViewById(R.id.selector_lengthSeekbar)).setProgress(10);
        // Feet are shown with metres at 0.3048 m per foot: 12.1 x 0.3048 = 3.688 gives 3.69, and
        // 16.0 x 0.3048 = 4.877 gives 4.88.
        assertEquals("12.1 ft / 3.69 meter", ((TextView) selector.findViewById(R.id.selector_heightTextView)).getText().toString());
        assertEquals("16.0 ft / 4.88 meter", ((TextView) selector.findViewById(R.id.selector_widthTextView)).getText().toString());

        // 12.1 ft is past every fan's maximum ceiling height: no model, and OK goes back.
        selector.findViewById(R.id.selector_submitButton).performClick();
        // Even when nothing matches, the result fragment is shown first, and the Sorry dialog
        // appears over it.
        assertEquals(SelectorResultFragment.class, TestSupport.shown(main).getClass());
        AlertDialog sorry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sorry", shadowOf(sorry).getTitle().toString());
        sorry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Going back after OK runs on the main looper, so the looper is idled before the shown
        // fragment is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(SlideshowFragment.class, TestSupport.shown(main).getClass());

        ((SeekBar) selector.findViewById(R.id.selector_heightSeekbar)).setProgress(40);
        selector.findViewById(R.id.selector_submitButton).performClick();
        View result = TestSupport.shown(main).getView();
        // The CFM panel is hidden for ceiling fan results.
        assertEquals(View.GONE, result.findViewById(R.id.selector_result_cfmRelativeLayout).getVisibility());
        ListView found = result.findViewById(R.id.selector_result_listView);
        assertEquals(1, found.getAdapter().getCount());
        shadowOf(found).performItemClick(0);
        assertEquals(ProductRecFragment.class, TestSupport.shown(main).getClass());
    }

    @Test
    public void selectorShowsTheCfmOfTheAreaAndTheFirstThreeLargerVentilators() throws Exception {
        TestSupport.stopServer();
        // A controller is kept so the activity can be recreated later in the test.
        ActivityController<MainActivity> controller = TestSupport.startMainController();
        View before = controller.get().getSupportFragmentManager().findFragmentById(R.id.right_drawer).getView();
        // A bar moved for ceiling fans reads with the ventilators' minimum once they are picked.
        ((SeekBar) before.findViewById(R.id.selector_heightSeekbar)).setProgress(30);
        before.findViewById(R.id.selector_ventilatingFanRadioButton).performClick();
        // Switching to ventilators rereads the height bar against their own minimum.
        assertEquals("8.0 ft / 2.44 meter", ((TextView) before.findViewById(R.id.selector_heightTextView)).getText().toString());
        // Recreated (say, turned), the selector still searches ventilators.
        controller.recreate();
        // After recreation the old views belong to the destroyed activity, so the selector is
        // looked up again.
        MainActivity main = controller.get();
        View selector = main.getSupportFragmentManager().findFragmentById(R.id.right_drawer).getView();
        ((SeekBar) selector.findViewById(R.id.selector_heightSeekbar)).setProgress(30);
        ((SeekBar) selector.findViewById(R.id.selector_widthSeekbar)).setProgress(70);
        ((SeekBar) selector.findViewById(R.id.selector_lengthSeekbar)).setProgress(50);
        // 8 x 12 x 10 ft = 960 cubic feet, times the area's air changes per hour, over 60 minutes.
        String[] cfmByArea = {"96", "240", "80", "80", "80"};
        // Each area is selected in turn and submitted, and the CFM text is compared: 960 cubic
        // feet over 60 minutes gives 96 at 6 changes per hour, 240 at 15 and 80 at 5.
        for (int area = 0; area < cfmByArea.length; area++) {
            ((Spinner) selector.findViewById(R.id.selector_areaOfInstSpinner)).setSelection(area);
            selector.findViewById(R.id.selector_submitButton).performClick();
            View result = TestSupport.shown(main).getView();
            assertEquals(cfmByArea[area], ((TextView) result.findViewById(R.id.selector_result_cfmValue)).getText().toString());
        }
        // Kitchen, wall mount: 240 cfm needed; of 300, 600, 900 and 1200 the first three are listed.
        ((Spinner) selector.findViewById(R.id.selector_areaOfInstSpinner)).setSelection(1);
        ((Spinner) selector.findViewById(R.id.selector_typeOfInstSpinner)).setSelection(0);
        selector.findViewById(R.id.selector_submitButton).performClick();
        ListView found = TestSupport.shown(main).getView().findViewById(R.id.selector_result_listView);
        // The fourth fan, at 1200 cfm, is not listed.
        assertEquals(3, found.getAdapter().getCount());
        // The first result row hides its subtitle.
        assertEquals(View.GONE, found.getAdapter().getView(0, null, found).findViewById(R.id.listitem_vlentry_subtitle).getVisibility());
    }

    @Test
    public void searchBoundsAreInclusiveForCeilingFansAndStrictForCfm() throws Exception {
        TestSupport.stopServer();
        // The helper is built directly on the test context, with no activity involved.
        VLProductDMHelper products = new VLProductDMHelper(TestSupport.context());
        // M56SR fits 9..12 ft high, 10..16 ft wide and long.
        assertEquals("[M56SR Remote Fan]", titles(products.getSearchCeilingFan(12, 16, 16)).toString());
        // Going 0.1 ft past either the height bound or the width bound leaves nothing, while
        // exactly 12 and 16 still match.
        assertTrue(titles(products.getSearchCeilingFan(12.1f, 16, 16)).isEmpty());
        assertTrue(titles(products.getSearchCeilingFan(12, 16.1f, 16)).isEmpty());
        // At the lower bounds three fans match, and they are expected in this order.
        assertEquals("[K15V0 Ceiling Fan, K12V0 Ceiling Fan, M56SR Remote Fan]",
                titles(products.getSearchCeilingFan(9, 10, 10)).toString());
        assertEquals("[20WUD Wall Ventilator, 25WUD Wall Ventilator, 30WUD Wall Ventilator]",
                titles(products.getSearchVentilatingFan(300, "wall_mount")).toString());
        // A fractional request is passed as it stands; the ceiling-ducting type is expected to
        // return one model.
        assertEquals("[17CUG Ceiling Ventilator]", titles(products.getSearchVentilatingFan(149.5f, "ceiling_mount_ducting")).toString());
    }

    @Test
    public void productSyncRebuildsThePerCategoryLists() throws Exception {
        TestSupport.stopServer();
        VLProductDMHelper products = new VLProductDMHelper(TestSupport.context());
        // Before any sync, the category list holds the two products available with the server
        // stopped.
        assertEquals("[K15V0 Ceiling Fan, K12V0 Ceiling Fan]", titles(products.getProductByCategory("Regulator Type")).toString());
        TestSupport.startServer();
        // Starting the server alone changes nothing; the list is rebuilt only when syncData runs.
        assertEquals(2, products.getProductByCategory("Regulator Type").size());
        products.syncData();
        assertEquals("[F56 Server Ceiling Fan]", titles(products.getProductByCategory("Regulator Type")).toString());
    }

    /**
     * Keeps the models' order, so a comparison of the list as a string also checks the order.
     */
    private static ArrayList<String> titles(ArrayList<VLProductModel> models) {
        ArrayList<String> titles = new ArrayList<>();
        for (VLProductModel m : models) {
            titles.add(m.getMyTitle());
        }
        return titles;
    }
}
