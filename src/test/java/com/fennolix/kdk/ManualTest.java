/*
 * Robolectric tests for the installation-manual lists and downloads. Each test starts MainActivity
 * through TestSupport and taps a child of drawer group 9 to load one category's manual list. It
 * then clicks rows and checks the dialogs, the viewer intent that was started and the stored PDF.
 * Whether TestSupport's server runs decides where the data comes from, so every test first starts
 * or stops it. One test instead seeds VLCache and serves a cut-off response from its own socket.
 */
package com.fennolix.kdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fennolix.tools.VLCache;
import com.fennolix.tools.VLUtils;
import com.fennolix.vllistview.vlsection.EntryItem;
import com.fennolix.vllistview.vlsection.InterfaceItem;
import com.fennolix.vllistview.vlsection.SectionItem;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(KdkTestRunner.class)
public class ManualTest {

    /**
     * Flattens the adapter into strings so a whole list compares in one assert. Section rows get a
     * "# " prefix before their title; entry rows give their title as is.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            InterfaceItem item = (InterfaceItem) list.getAdapter().getItem(i);
            rows.add(item.isSection() ? "# " + ((SectionItem) item).getTitle() : ((EntryItem) item).title);
        }
        return rows;
    }

    @Test
    public void ventilatingFanListsItsThreeMountsAndOtherCategoriesTheirOwnManuals() throws Exception {
        TestSupport.stopServer();
        MainActivity main = TestSupport.startMain();
        // Child 2 lists the ventilating fan manuals under two mount sections, and child 0 then
        // brings the ceiling fan list, both with the server stopped.
        TestSupport.tapChild(main, 9, 2);
        assertEquals(Arrays.asList("# Ceiling Mount Manual", "17CUG Installation", "# Wall Mount Manual", "15WUD Installation"),
                rows(TestSupport.loadedList(main, R.id.listview_product_typelist)));
        TestSupport.tapChild(main, 9, 0);
        assertEquals(Arrays.asList("# Ceiling Fan Manual", "K15V0 Installation"),
                rows(TestSupport.loadedList(main, R.id.listview_product_typelist)));
    }

    @Test
    public void tappingAManualDownloadsItOnceAndOpensTheViewer() throws Exception {
        TestSupport.startServer();
        MainActivity main = TestSupport.startMain();
        TestSupport.tapChild(main, 9, 0);
        ListView list = TestSupport.loadedList(main, R.id.listview_product_typelist);
        // Position 1 is the first entry, since position 0 holds the section header.
        shadowOf(list).performItemClick(1);
        ProgressDialog downloading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Downloading...", shadowOf(downloading).getMessage().toString());
        // The progress dialog closing marks the end of the download, after which the viewer intent
        // must have been started.
        TestSupport.waitFor(() -> !downloading.isShowing());

        Intent open = TestSupport.started(main);
        assertEquals(PDFViewActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("F56 Server Installation", open.getStringExtra("title_extra"));
        // The file name carries the manual's id (31 here, 77 in the cut download test) inside the
        // InstManual folder that VLUtils picks.
        String stored = VLUtils.getExtOrCacheDir(main, "/InstManual") + "/InstManual31.pdf";
        assertEquals(stored, open.getStringExtra("file_path"));
        assertTrue(new File(stored).length() > 0);
        // Building the viewer from the same intent shows the stored copy renders, giving one page
        // view.
        PDFViewActivity_ viewer = Robolectric.buildActivity(PDFViewActivity_.class, open).setup().get();
        assertEquals(1, ((LinearLayout) viewer.findViewById(R.id.pdf_pages)).getChildCount());

        // Stored now: opened again without the server.
        TestSupport.stopServer();
        // With the server gone, a second tap can only succeed from the stored copy.
        shadowOf(list).performItemClick(1);
        // The latest dialog is this second tap's progress dialog; once it closes, the started
        // intent must carry the same stored path.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(stored, TestSupport.started(main).getStringExtra("file_path"));
    }

    @Test
    public void aDownloadBrokenOffLeavesNoFileToOpenLater() throws Exception {
        TestSupport.stopServer();
        // A server on this machine that starts a chunked PDF and hangs up in the middle.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread cut = new Thread(() -> {
            // Accepts connections until one fails; closing the server socket after the wait makes
            // accept throw and ends the thread.
            while (true) {
                try (Socket s = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Reads the request header lines up to the blank line that ends them before
                    // answering.
                    while (!request.readLine().isEmpty()) {
                    }
                    // Sends one 8-byte chunk holding the PDF header. Try-with-resources then
                    // closes the socket without the final zero-length chunk, so the body breaks
                    // off.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n8\r\n%PDF-1.4\r\n".getBytes());
                } catch (Exception e) {
                    return;
                }
            }
        });
        // Daemon, so a thread still blocked in accept cannot keep the test JVM running.
        cut.setDaemon(true);
        cut.start();
        // Seeds the cached manual list with one Ceiling Fan entry pointing at the local socket, so
        // child 0 shows it at position 1 while the server is stopped.
        VLCache.get(TestSupport.context()).put("json_inst_manual", new JSONArray("[{\"id\":\"77\",\"title\":\"Cut Manual\","
                + "\"category\":\"Ceiling Fan\",\"manual_url\":\"http://127.0.0.1:" + server.getLocalPort() + "/cut.pdf\"}]"), 600);
        MainActivity main = TestSupport.startMain();
        TestSupport.tapChild(main, 9, 0);
        shadowOf(TestSupport.loadedList(main, R.id.listview_product_typelist)).performItemClick(1);
        // ProgressDialog extends AlertDialog, so the second check waits past the downloading
        // dialog for the error alert.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        server.close();
        assertEquals("No Internet Connection", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        // No InstManual77.pdf may remain, or a later tap would find a partial file to open.
        assertFalse(new File(VLUtils.getExtOrCacheDir(main, "/InstManual") + "/InstManual77.pdf").exists());
    }

    @Test
    public void aFailedDownloadOpensNoViewerAndSaysThereIsNoConnection() throws Exception {
        TestSupport.startServer();
        MainActivity main = TestSupport.startMain();
        TestSupport.tapChild(main, 9, 1);
        ListView list = TestSupport.loadedList(main, R.id.listview_product_typelist);
        // The General Fan list from the server holds a single entry whose link fails to download.
        assertEquals(Arrays.asList("# General Fan Manual", "Broken Link Manual"), rows(list));
        shadowOf(list).performItemClick(1);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("No Internet Connection", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        // No intent was started, so a failed download never opens the viewer.
        assertNull(TestSupport.started(main));
    }
}
