/*
 * Opens the About Us entries from the drawer of a started MainActivity and checks the intent each
 * one starts: the generated PDF viewer class with a title and an asset path as extras. The first
 * test also builds that viewer from the same intent and checks that it shows the title and renders
 * a single page whose sampled pixel is green. The second test runs on an extra-large screen and
 * expects the tablet version of the PDF's asset.
 */
package com.fennolix.kdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(KdkTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutUsTest {

    @Test
    public void aboutUsChildOpensItsPdfWithTheTitleAndRendersThePage() throws Exception {
        // Runs with the local server stopped, so nothing here depends on a download.
        TestSupport.stopServer();
        MainActivity main = TestSupport.startMain();
        TestSupport.tapChild(main, 1, 1);
        Intent open = TestSupport.started(main);
        // The intent must name the generated PDFViewActivity_ subclass, not the base activity.
        assertEquals(PDFViewActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("History of KDK", open.getStringExtra("title_extra"));
        assertEquals("pdf/HistoryofKDK.pdf", open.getStringExtra("assetpath_extra"));

        // The viewer is built from the very intent MainActivity started, so it reads the extras
        // exactly as the app set them.
        PDFViewActivity_ viewer = Robolectric.buildActivity(PDFViewActivity_.class, open).setup().get();
        assertEquals("History of KDK", viewer.getTitle().toString());
        LinearLayout pages = viewer.findViewById(R.id.pdf_pages);
        assertEquals(1, pages.getChildCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        // The page's band, drawn at y 600..750 of 800 in PDF units, is green (0.26, 0.63, 0.28).
        int band = page.getPixel(page.getWidth() / 2, page.getHeight() * 100 / 800);
        // Bitmap rows count from the top and PDF units from the bottom, so row 100 of 800 is 700
        // in PDF units, inside the 600..750 band.
        assertTrue(Color.green(band) > 140 && Color.red(band) < 100 && Color.blue(band) < 100);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void aTabletGetsTheTabletPdf() throws Exception {
        TestSupport.stopServer();
        MainActivity main = TestSupport.startMain();
        TestSupport.tapChild(main, 1, 0);
        Intent open = TestSupport.started(main);
        assertEquals("KDK in Malaysia", open.getStringExtra("title_extra"));
        // On a tablet the asset path gains the _tablet suffix while the title stays the same.
        assertEquals("pdf/KDKinMalaysia_tablet.pdf", open.getStringExtra("assetpath_extra"));
    }
}
