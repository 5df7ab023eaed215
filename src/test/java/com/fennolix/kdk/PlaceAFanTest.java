/*
 * Robolectric tests for PlaceAFanActivity, run with native graphics so drawn pixels can be read
 * back. Each test reaches the screen through MainActivity's group 5 with storage already granted,
 * then feeds it results as the system would. These come from the background selector, the photo
 * picker, the camera and the fan picker, each built from the intent the screen started and
 * answered through receiveResult. Helpers sample the background colour, render the fan view to a
 * bitmap to read single pixels, and dispatch synthetic drags and two-finger pinches.
 */
package com.fennolix.kdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennolix.photopicker.PhotoPickerActivity;
import com.fennolix.scrollgalleryview.ScrollGalleryView;
import com.fennolix.tools.Images;
import com.fennolix.tools.VirtualFanView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

@RunWith(KdkTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceAFanTest {

    private static PlaceAFanActivity open() throws Exception {
        // Answered as granted before, so the storage request does not stay pending.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = TestSupport.startMain();
        // Group 5 of the drawer starts PlaceAFanActivity; follow builds the activity from the
        // intent that was started.
        TestSupport.tapGroup(main, 5);
        return TestSupport.follow(main, PlaceAFanActivity.class).get();
    }

    /** The colour in the middle of the background once Picasso has put a picture there. */
    private static int backgroundColour(PlaceAFanActivity place) throws Exception {
        // Samples the horizontal centre one eighth down from the top. It returns 0 while no bitmap
        // is shown, which matches none of the opaque colours the tests wait for, so the waits keep
        // going.
        Bitmap shown = bitmapOf(((ImageView) place.findViewById(R.id.imageViewBackground)).getDrawable());
        return shown == null ? 0 : shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 8);
    }

    private static Bitmap bitmapOf(Drawable d) {
        // Only a BitmapDrawable yields a bitmap; any other drawable, or none, gives null.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static Intent tapInSheet(PlaceAFanActivity place, int id) {
        // Opens the background sheet, taps one of its options and returns the intent that tap
        // started, or null if none was started.
        place.findViewById(R.id.btn_choose_bg).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(id).performClick();
        return TestSupport.started(place);
    }

    @Test
    public void defaultBackgroundIsPickedInTheGalleryAndReturned() throws Exception {
        TestSupport.stopServer();
        PlaceAFanActivity place = open();
        // Waits for the first picture, shown with the server stopped, before changing it.
        TestSupport.waitFor(() -> backgroundColour(place) == Color.rgb(0xD7, 0xCC, 0xA8));

        Intent pick = tapInSheet(place, R.id.bs_iv_default);
        assertEquals(BackgroundSelectorActivity.class.getName(), pick.getComponent().getClassName());
        BackgroundSelectorActivity selector = Robolectric.buildActivity(BackgroundSelectorActivity.class, pick).setup().get();
        ScrollGalleryView gallery = selector.findViewById(R.id.scroll_background_gallery_view);
        // The thumbnails sit in the first child of the gallery's second child, one per entry of
        // Images.backgroundDrawables.
        ViewGroup thumbnails = (ViewGroup) ((ViewGroup) gallery.getChildAt(1)).getChildAt(0);
        assertEquals(Images.backgroundDrawables.length, thumbnails.getChildCount());
        // Taps the third thumbnail; the select action then returns its drawable id under
        // picker_result.
        thumbnails.getChildAt(2).performClick();
        Toolbar toolbar = selector.findViewById(R.id.toolbar_background_picker);
        toolbar.getMenu().performIdentifierAction(R.id.action_select, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent result = shadowOf(selector).getResultIntent();
        assertEquals(Images.backgroundDrawables[2], result.getIntExtra("picker_result", 0));

        // Handing the result back makes the screen load that drawable, which shows as a new colour
        // at the sample point.
        shadowOf(place).receiveResult(pick, Activity.RESULT_OK, result);
        TestSupport.waitFor(() -> backgroundColour(place) == Color.rgb(0xC8, 0xE6, 0xC9));
    }

    @Test
    public void galleryPictureAndCameraPhotoBecomeTheBackground() throws Exception {
        TestSupport.stopServer();
        // Mounted storage plus one red 40×20 PNG under Pictures gives the photo picker exactly one
        // picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        pictures.mkdirs();
        File room = new File(pictures, "room.png");
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(room)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PlaceAFanActivity place = open();

        Intent pick = tapInSheet(place, R.id.bs_iv_gallery);
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is limited to one picture.
        assertEquals(1, pick.getIntExtra("max_num", 0));
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        // The picker's grid is the first child of its content view.
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, grid.getAdapter().getCount());
        // One tap sets the picker's result to the path of the single file.
        shadowOf(grid).performItemClick(0);
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("picker_result");
        assertEquals(room.getPath(), picked.get(0));
        shadowOf(place).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestSupport.waitFor(() -> backgroundColour(place) == Color.RED);

        // Camera: a refused permission says so; once allowed, the capture is rotated 90 degrees.
        Intent request = tapInSheet(place, R.id.bs_iv_camera);
        // An interrupted request brings no results and changes nothing.
        place.onRequestPermissionsResult(777124, new String[0], new int[0]);
        // A denial shows the toast checked below and starts nothing.
        place.onRequestPermissionsResult(777124, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("PLease allow the app to use camera app", ShadowToast.getTextOfLatestToast());

        shadowOf(place.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registers an activity for the capture action, so the intent resolves and the next tap
        // starts the camera.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(place.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent capture = tapInSheet(place, R.id.bs_iv_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output URI is issued under the app's file provider authority.
        assertEquals("com.fennolix.kdk.provider", ((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // Writes the 40×20 red image into the photo file the activity reads back, as a camera
        // would.
        File photo = place.getPhotoFileUri("camera_capture.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An empty result intent is enough, since the photo is read from the file.
        shadowOf(place).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Bitmap shown = bitmapOf(((ImageView) place.findViewById(R.id.imageViewBackground)).getDrawable());
        // 40×20 turned by 90 degrees gives 20 wide and 40 high.
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());

        // A large photo, returned to a screen made anew while the camera ran, is read reduced to
        // no less than the screen; a file that is no picture leaves the background as it is.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The 4000×2000 picture turned is 2000 wide and 4000 high. After reduction it must
            // stay between one and two screen lengths tall, with its width half its height.
            Bitmap.createBitmap(4000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A fresh activity built from the same intent stands for the screen rebuilt while the
        // camera ran; the result goes to it directly.
        PlaceAFanActivity anew = Robolectric.buildActivity(PlaceAFanActivity.class, place.getIntent()).setup().get();
        anew.onActivityResult(4, Activity.RESULT_OK, new Intent());
        ImageView background = anew.findViewById(R.id.imageViewBackground);
        shown = bitmapOf(background.getDrawable());
        int screen = Math.max(anew.getResources().getDisplayMetrics().widthPixels, anew.getResources().getDisplayMetrics().heightPixels);
        assertTrue(shown.getHeight() >= screen && shown.getHeight() < 2 * screen);
        assertEquals(shown.getHeight() / 2, shown.getWidth());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("no picture".getBytes());
        }
        // A file holding text fails to decode, and the very same bitmap object stays shown.
        anew.onActivityResult(4, Activity.RESULT_OK, new Intent());
        assertEquals(shown, bitmapOf(background.getDrawable()));
    }

    @Test
    public void aChosenFanIsDrawnMovedScaledDescribedAndSaved() throws Exception {
        TestSupport.startServer();
        PlaceAFanActivity place = open();
        // The fan button starts VirtualFanActivity, whose carousel is filled from server data.
        place.findViewById(R.id.btn_choose_fan).performClick();
        Intent pick = TestSupport.started(place);
        VirtualFanActivity fans = Robolectric.buildActivity(VirtualFanActivity.class, pick).setup().get();
        VirtualFanFragment carousel = (VirtualFanFragment) fans.getSupportFragmentManager().findFragmentById(R.id.frame_container_fan);
        View page = TestSupport.page(carousel, carousel.pager, carousel.firstPage);
        assertEquals("Server Fan F56", ((TextView) page.findViewById(R.id.virtualfan_titleTextView)).getText().toString());
        // Waits until the thumbnail has a bitmap before choosing, since the page is built before
        // its image arrives.
        TestSupport.waitFor(() -> bitmapOf(((ImageView) page.findViewById(R.id.virtualfan_thumbImageView)).getDrawable()) != null);
        // Tapping the page sets the result: the fan's description and its image as bytes.
        page.findViewById(R.id.root).performClick();
        Intent fan = shadowOf(fans).getResultIntent();
        assertEquals("Served fan for Place A Fan", fan.getStringExtra("description"));
        assertNotNull(fan.getByteArrayExtra("picker_result"));

        shadowOf(place).receiveResult(pick, Activity.RESULT_OK, fan);
        // The fan view is found by type anywhere under the window's decor view.
        VirtualFanView fanView = findFanView(place.getWindow().getDecorView());
        int cx = fanView.getViewWidth() / 2, cy = fanView.getViewHeight() / 2;
        // The fan (a dark grey disc of 160 px) starts in the middle; dragging moves it 60 px right,
        // and pinching makes it twice as large (the scale starts past the minimum span and the touch
        // slop, at a span of 400 px, and ends at 800 px).
        int fanColour = Color.rgb(0x26, 0x32, 0x38);
        // The sample point lies 60 px left and 40 px down of the centre, about 72 px away, inside
        // the 80 px radius.
        assertEquals(fanColour, pixel(fanView, cx - 60, cy + 40));
        touch(fanView, MotionEvent.ACTION_DOWN, cx, cy + 40);
        touch(fanView, MotionEvent.ACTION_MOVE, cx + 60, cy + 40);
        touch(fanView, MotionEvent.ACTION_UP, cx + 60, cy + 40);
        // After the 60 px drag the centre is at cx + 60. The old point is now about 126 px away
        // and outside, cx + 120 is about 72 px away and inside, and cx - 90 is about 155 px away
        // and outside.
        assertEquals(Color.TRANSPARENT, pixel(fanView, cx - 60, cy + 40));
        assertEquals(fanColour, pixel(fanView, cx + 120, cy + 40));
        assertEquals(Color.TRANSPARENT, pixel(fanView, cx - 90, cy + 40));
        // The pinch is centred on the moved fan. With the radius doubled to 160 px, cx - 90 at
        // about 155 px now falls inside.
        pinch(fanView, cx + 60, cy, 200, 400);
        assertEquals(fanColour, pixel(fanView, cx - 90, cy + 40));

        // The info dialog repeats the title and description that came back from the fan picker.
        place.findViewById(R.id.info_button).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Server Fan F56", ((TextView) info.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Served fan for Place A Fan", ((TextView) info.findViewById(R.id.txt_message)).getText().toString());

        // A save that fails says so, and not that it saved.
        File folder = new File(Environment.getExternalStorageDirectory(), "KDK");
        // A plain file named KDK takes the folder's place, so the save cannot make its folder.
        assertTrue(folder.createNewFile());
        place.findViewById(R.id.btn_capture).performClick();
        assertEquals("Sorry! Failed to save image", ShadowToast.getTextOfLatestToast());
        // No new dialog appeared: the info dialog is still the latest.
        assertEquals(info, ShadowDialog.getLatestDialog());
        // Removed so the next capture can create the real folder.
        assertTrue(folder.delete());

        // A locale whose dates hold slashes (2026/12/17) still saves in KDK/.
        Locale locale = Locale.getDefault();
        // Restored in finally so later tests keep the default locale even if the capture throws.
        Locale.setDefault(Locale.JAPAN);
        try {
            place.findViewById(R.id.btn_capture).performClick();
        } finally {
            Locale.setDefault(locale);
        }
        Dialog saved = ShadowDialog.getLatestDialog();
        assertEquals("Saved...", ((TextView) saved.findViewById(R.id.txt_title)).getText().toString());
        // Exactly one image, so the failed attempt left no file behind.
        File[] images = folder.listFiles();
        assertEquals(1, images.length);
        assertTrue(images[0].getName().endsWith(".jpg") && images[0].length() > 0);
    }

    @Test
    public void menuOpensTheGuideAndHomeGoesBackToTheMainScreen() throws Exception {
        TestSupport.stopServer();
        PlaceAFanActivity place = open();
        // The options item opens the guide page loaded from the app's assets.
        place.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        PlaceFanGuideActivity guide = TestSupport.follow(place, PlaceFanGuideActivity.class).get();
        android.webkit.WebView page = guide.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/www/place_fan_guide.html", shadowOf(page).getLastLoadedUrl());

        // Home starts MainActivity with FLAG_ACTIVITY_CLEAR_TASK, so the old task is cleared
        // rather than returned to.
        place.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent home = TestSupport.started(place);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    private static VirtualFanView findFanView(View view) {
        // Depth-first search that returns the first VirtualFanView met, or null; for a view that
        // is not a group the loop ends at once.
        if (view instanceof VirtualFanView) {
            return (VirtualFanView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            VirtualFanView found = findFanView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int pixel(VirtualFanView view, int x, int y) {
        // Renders the view into a fresh bitmap on each call, so every sample reflects the latest
        // drag or scale.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(b));
        return b.getPixel(x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event whose down time equals its event time, with no modifier state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger on (x, y), then two fingers around it moving apart from a span of 2 * from to 2 * to. */
    private static void pinch(View view, float x, float y, float from, float to) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        // With from 200 and to 400 the half-spans are 0, 100, 200, 400 and 400. The span goes from
        // 200 to 400 to 800, so scaling from 400 to 800 gives a factor of 2.
        float[] steps = {0, from / 2, from, to, to};
        // First finger down, pointer 1 down, two moves, pointer 1 up; the shift puts pointer index
        // 1 into the action.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int i = 0; i < steps.length; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = x - steps[i];
            a.y = y;
            b.x = x + steps[i];
            b.y = y;
            // The first event carries only finger 0, and the rest carry both.
            int count = i == 0 ? 1 : 2;
            // Events share down time t and come 20 ms apart.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], count, props,
                    new MotionEvent.PointerCoords[] {a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Finger 0 lifts at its last position, x - to, which ends the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - to, y, 0));
    }
}
