/*
 * Composes a picture from a background image and a draggable fan overlay, then saves the combined
 * picture as a JPEG. The background is shown in an ImageView. It comes from a built-in list, a
 * photo picker, or the camera, chosen through a bottom sheet. The fan comes from
 * VirtualFanActivity and is drawn by a VirtualFanView stacked above the layout. Each picker is
 * started with its own request code, and onActivityResult routes every result by that code.
 * onCreate must build the views before onResume and onPause touch virtualFanView. The indexing
 * client is connected in onStart and released in onStop.
 */
package com.fennolix.kdk;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.fennolix.kdk.adapter.AlertDialogManager;
import com.fennolix.photopicker.PhotoPickerActivity;
import com.fennolix.tools.Images;
import com.fennolix.tools.VirtualFanView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PlaceAFanActivity extends AppCompatActivity
{

    /**
     * Request codes for startActivityForResult; they must stay distinct so onActivityResult can
     * tell the pickers apart. The storage permission request also uses 1, but permission answers
     * arrive in onRequestPermissionsResult, so the two never meet.
     */
    private static final int PICK_DEFAULT_PHOTO = 1;
    private static final int PICK_FAN_PHOTO = 2;
    private static final int PICK_GALLERY_PHOTO = 3;
    private static final int REQUEST_CAMERA = 4;

    private ImageButton btnInfo;
    private Button btnSave;
    private Button btnChooseBg;
    private Button btnChooseFan;

    private FrameLayout mainFrameLayout;
    private FrameLayout captureEffectFrameLayout;
    private FrameLayout captureEffectFrameLayout2;

    private ImageView imageViewBackground;
    /**
     * Null until a fan is picked, so the VirtualFanView is first built with null; each fan result
     * replaces it.
     */
    private Bitmap fanImage;
    private VirtualFanView virtualFanView;
    /**
     * Text for the info dialog, taken from the fan picker's result; null until then.
     */
    private String title;
    private String description;

    Context context;
    AlertDialogManager showMSG;
    private final String APP_TAG = "KDK";
    private File photoFile;
    /**
     * A fixed name, so each camera shot overwrites the last one and onCaptureImageResult can find
     * the file again by name alone.
     */
    private String photoFileName = "camera_capture.jpg";
    private final String TAG = getClass().getSimpleName();
    /**
     * An identity matrix that nothing in this class changes, so capturePicture saves the composite
     * without transforming it.
     */
    private Matrix matrixOrientationChanged = new Matrix();

    /**
     * Only one of the two sheets is ever built: bottomSheet on API 25 and below, dialog above 25.
     */
    private BottomSheet bottomSheet;

    private BottomSheetDialog dialog;
    private ImageView bsIvDefault;
    private ImageView bsIvGallery;
    private ImageView bsIvCamera;

    // App Indexing API client
    private GoogleApiClient client;

    public PlaceAFanActivity() {
        // Created here rather than in onCreate, so the dialog helper is ready before any listener
        // can fire.
        showMSG = new AlertDialogManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must be set before initActionBar, which loads its drawable through this context.
        context = getApplicationContext();
        imageViewBackground = null;

        setContentView(R.layout.activity_place_fan);

        // On API above 25 this builds the dialog that the background button shows later; otherwise
        // it does nothing.
        init_modal_bottomsheet();

        initActionBar();

        // Only asks for the permission; its answer is not awaited, and setup continues either way.
        isStoragePermissionGranted();

        initView();

        // Built here but connected only in onStart.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void initView()
    {
        Display display = getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);

        mainFrameLayout = (FrameLayout) findViewById(R.id.frame_container_pf);
        // The cache lets capturePicture read this frame back as a bitmap.
        mainFrameLayout.setDrawingCacheEnabled(true);

        imageViewBackground = (ImageView)findViewById(R.id.imageViewBackground);
        // Starts with the first built-in background. Picasso's fit() waits until the view is
        // measured, so the image appears after layout.
        Picasso.with(this).load(Images.backgroundDrawables[0]).fit().centerInside()
                .placeholder(R.drawable.ic_background).skipMemoryCache().noFade()
                .error(R.drawable.ic_image_error).into(imageViewBackground);

        imageViewBackground.setVisibility(View.VISIBLE);

        // The fan image is still null here; the fan is added later through addImage.
        virtualFanView = new VirtualFanView(this, fanImage);
        virtualFanView.setDrawingCacheEnabled(true);

        LayoutInflater inflater = getLayoutInflater();
        ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Each addContentView places its view above the ones added before it. The result is the
        // fan over the layout, then the control layout, then the capture-effect overlay on top.
        addContentView(virtualFanView, layoutParamsControl);
        View view = inflater.inflate(R.layout.fragment_place_fan, null);
        addContentView(view, layoutParamsControl);

        View captureEffectFrameLayoutView = inflater.inflate(R.layout.view_capture_effect, null);
        addContentView(captureEffectFrameLayoutView, layoutParamsControl);
        // These lookups run after every addContentView call, so views from all the added layouts
        // can be found.
        captureEffectFrameLayout = (FrameLayout) findViewById(R.id.captureEffectFrameLayout);
        captureEffectFrameLayout2 = (FrameLayout) findViewById(R.id.captureEffectFrameLayout2);
        // Both flash layers stay hidden until a save starts.
        captureEffectFrameLayout.setVisibility(View.GONE);
        captureEffectFrameLayout2.setVisibility(View.GONE);



        btnInfo = (ImageButton) findViewById(R.id.info_button);
        btnInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showMSG.showAlertDialog(PlaceAFanActivity.this, R.drawable.ic_launcher, title, description);
            }
        });

        btnSave = (Button) findViewById(R.id.btn_capture);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on the UI thread inside the click, so the delayed runnables also run on
                // it.
                final Handler handler = new Handler();
                // Already on the UI thread, so runOnUiThread runs this at once.
                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           captureEffectFrameLayout.setVisibility(View.VISIBLE);
                        }
                    });
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        captureEffectFrameLayout2.setVisibility(View.VISIBLE);
                    }

                }, 500);

                // Runs synchronously before the delayed runnables. The flash therefore plays out
                // on the frames after the file is written.
                boolean saved = capturePicture(virtualFanView, mainFrameLayout, matrixOrientationChanged);
                // Runs 500 ms after the first runnable, so the second layer shows before this
                // hides both overlay layers.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        captureEffectFrameLayout2.setVisibility(View.GONE);
                        captureEffectFrameLayout.setVisibility(View.GONE);
                    }

                }, 1000);

                // A failed save has said so in capturePicture.
                if (saved)
                    showMSG.showAlertDialog(PlaceAFanActivity.this, R.drawable.ic_launcher, "Saved...", "Your image is saved in your photo album.");
            }
        });

        btnChooseBg = (Button) findViewById(R.id.btn_choose_bg);
        btnChooseBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Debug output to standard out.
                System.out.println("PLACE FAN before showdialog: ");
                int currentapiVersion = Build.VERSION.SDK_INT;

                // Above API 25 the ready-built BottomSheetDialog is shown. Otherwise showDialog(0)
                // goes through onCreateDialog, and Activity keeps that managed dialog after it is
                // first created.
                if (currentapiVersion > 25){
                    dialog.show();
                } else{
                    showDialog(0, null);
                }
            }
        });

        btnChooseFan = (Button) findViewById(R.id.btn_choose_fan);
        btnChooseFan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back under PICK_FAN_PHOTO with "picker_result" bytes plus
                // "title" and "description".
                Intent i = new Intent(getApplicationContext(), VirtualFanActivity.class);
                startActivityForResult(i, PICK_FAN_PHOTO);
            }
        });
    }

    /**
     * Uses the context field, so it must run after onCreate has set it.
     */
    public void initActionBar() {
        // Set the toolbar of actionbar
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);

        this.getSupportActionBar().setCustomView(R.layout.action_bar_title);

        Drawable backDrawable = ContextCompat.getDrawable(context, R.drawable.home_fan_selector);
        this.getSupportActionBar().setHomeAsUpIndicator(backDrawable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.guide_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Settings opens the guide. Home clears the task and restarts MainActivity, then falls
        // through to the superclass, whose result is returned.
        switch (id) {

            case R.id.action_settings:
                startActivity(new Intent(getApplicationContext(), PlaceFanGuideActivity.class));

                return true;
            case android.R.id.home:
                Intent move = new Intent(getApplicationContext(), MainActivity.class);
                move.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(move);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers no results: nothing was granted or refused.
        if (grantResults.length == 0)
            return;

        // Only the first entry is read, since each request here asks for one permission. This log
        // or toast runs for every request code before the per-code handling.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            Log.v(TAG, "WRITE Permission: " + permissions[0] + "was " + grantResults[0]);
        }
        else
        {
            Toast.makeText(this, "write permission not allowed", Toast.LENGTH_LONG).show();
        }

        switch (requestCode)
        {
            // The code sent by cameraIntent; a grant continues the camera tap that was waiting on
            // it.
            case 777124:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    startCameraCapture();
                else
                    Toast.makeText(getApplicationContext(), "PLease allow the app to use camera app", Toast.LENGTH_LONG).show();
                break;
        }
    }

    public void cameraIntent()
    {
        // Runtime permission exists only from API 23; below that, the camera permission is granted
        // at install.
        if(Build.VERSION.SDK_INT >= 23)
        {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 777124);
            else
                startCameraCapture();
        }
        else
            startCameraCapture();
    }

    private void startCameraCapture()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoFile = getPhotoFileUri(photoFileName);
        // No storage to take the photo: the tap does nothing.
        if (photoFile == null)
            return;
        // wrap File object into a content provider
        // required for API >= 24
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.fennolix.kdk.provider", photoFile));

        // With no app to handle the capture intent, the tap does nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null)
            startActivityForResult(takePictureIntent, REQUEST_CAMERA);
    }

    // Returns the File for a photo stored on disk given the fileName
    public File getPhotoFileUri(String fileName)
    {
        // Returns null when storage is not mounted, and callers treat null as "no photo". A failed
        // mkdirs is only logged, and the File is still returned.
        if (isExternalStorageAvailable())
        {
            // Get safe storage directory for photos
            // Use `getExternalFilesDir` on Context to access package-specific directories.
            File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG);
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs())
            {
                Log.d(APP_TAG, "failed to create directory");
            }

            // Return the file target for the photo based on filename
            return new File(mediaStorageDir.getPath() + File.separator + fileName);
        }

        return null;
    }

    private boolean isExternalStorageAvailable()
    {
        // True only when storage is mounted read-write.
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case PICK_DEFAULT_PHOTO:
                if (resultCode == RESULT_OK)
                {
                    // If the extra is missing, the first built-in background is used.
                    int resID = data.getIntExtra("picker_result", Images.backgroundDrawables[0]);

                    // Drops the fan view's cached bitmap, so the next capture rebuilds it from
                    // current content.
                    virtualFanView.destroyDrawingCache();

                    Picasso.with(this).load(resID).fit()
                            .centerInside().placeholder(R.drawable.ic_background)
                            .error(R.drawable.ic_image_error).skipMemoryCache().noFade()
                            .into(imageViewBackground);

                    mainFrameLayout.invalidate();
                }
                break;

            case PICK_FAN_PHOTO:
                if (resultCode == RESULT_OK)
                {
                    // With no bytes the fan is left as it was, but title and description are still
                    // overwritten, possibly with null, and the info button is shown.
                    byte[] byteArray = data.getByteArrayExtra("picker_result");
                    if (byteArray != null)
                    {
                        fanImage = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        // Clearing before adding keeps a single fan on screen.
                        virtualFanView.removeAllImages();
                        virtualFanView.addImage(this, fanImage);
                        virtualFanView.invalidate();
                    }

                    title = data.getStringExtra("title");
                    description = data.getStringExtra("description");

                    btnInfo.setVisibility(View.VISIBLE);
                }
                break;

            case PICK_GALLERY_PHOTO:
                if (resultCode == RESULT_OK)
                {
                    ArrayList<String> photos = data.getStringArrayListExtra("picker_result");
                    // The picker was launched with max_num 1, so only the first path is used.
                    String picturePath = photos.get(0);
                    Picasso.with(this).load(new File(picturePath)).fit()
                            .centerInside().placeholder(R.drawable.ic_background)
                            .error(R.drawable.ic_image_error).skipMemoryCache().noFade()
                            .into(imageViewBackground);

                    mainFrameLayout.invalidate();
                }
                break;

            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    // The intent is not read; the photo is read from the file the camera wrote.
                    onCaptureImageResult(data);
                }
                break;
        }
    }

    private void onCaptureImageResult(Intent data)
    {
        // The same fixed file that startCameraCapture gave the camera app; the field is gone if this
        // process was restarted meanwhile.
        File f = getPhotoFileUri(photoFileName);
        if (f == null)
            return;

        // Decoded at the largest power-of-two reduction that still covers the screen, so a full
        // camera photo and its rotated copy fit in memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), options);
        int screen = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        options.inSampleSize = 1;
        // Example: a 4000x3000 photo on a 1920-pixel screen. 4000/2 = 2000 ≥ 1920, so the size
        // becomes 2; then 4000/4 = 1000 < 1920 stops, giving 2000x1500. If the bounds cannot be
        // read, the outputs are -1, the loop never runs, and the decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / (2 * options.inSampleSize) >= screen)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(f.getPath(), options);
        // Not an image (or no file): the background stays as it was.
        if (bitmap == null)
            return;
        Matrix matrix = new Matrix();
        // Always turned 90 degrees clockwise, whatever the photo's stored orientation; 2000x1500
        // becomes 1500x2000.
        matrix.postRotate(90);
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageViewBackground.setImageBitmap(rotateBitmap);
    }

    private boolean capturePicture(final VirtualFanView mVirtualFanView, final FrameLayout mMainFrameLayout, final Matrix matrix)
    {
        // The output takes the fan view's size; the background frame is scaled to fit it.
        Bitmap inputBitmap = Bitmap.createBitmap(mVirtualFanView.getViewWidth(), mVirtualFanView.getViewHeight(), Bitmap.Config.ARGB_8888);

        Canvas mCanvas = new Canvas(inputBitmap);

        // Both caches depend on setDrawingCacheEnabled from initView.
        Bitmap fanBitmap = mVirtualFanView.getDrawingCache();

        Bitmap frameBitmap = mMainFrameLayout.getDrawingCache();

        Drawable drWall = new BitmapDrawable(fanBitmap);
        Drawable drBack = new BitmapDrawable(frameBitmap);

        // draw backgound before
        Rect rectBack = new Rect(0, 0, mVirtualFanView.getViewWidth(), mVirtualFanView.getViewHeight());
        drBack.setBounds(rectBack);

        //draw fan view bitmap after
        Rect rectWall = new Rect(0, 0, mVirtualFanView.getViewWidth(), mVirtualFanView.getViewHeight());
        drWall.setBounds(rectWall);

        drBack.draw(mCanvas);
        drWall.draw(mCanvas);

        // Create a bitmap transformed by the given matrix
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap, 0, 0, inputBitmap.getWidth(), inputBitmap.getHeight(), matrix, true);

        // The root of shared external storage, unlike the app-private folder used for camera
        // photos; writing here relies on the permission requested in onCreate.
        File sd = Environment.getExternalStorageDirectory();
        Log.d("sd", sd.toString());
        String appFolder = "/KDK/";

        File dest = new File(sd, appFolder);
        Log.d("sd/file", dest.toString());
        // The mkdir result is ignored. If the folder is still missing, the FileOutputStream below
        // throws FileNotFoundException, an IOException, and the catch reports it.
        dest.mkdir();
        // The name uses the default locale's date-time format, so its characters vary by locale;
        // its slashes and colons become dashes, so the file stays in this folder under a legal
        // name. Two saves within the format's resolution get the same name, and the later one
        // overwrites.
        File file = new File(dest, "Image@"+ DateFormat.getDateTimeInstance().format(new Date()).replaceAll("[/:]", "-")+".jpg");
        Log.d("sd/img", file.toString());
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            outputBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            // Scanning lets the gallery list the new file.
            MediaScannerConnection.scanFile(this, new String[] {file.getPath()}, null, null);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Sorry! Failed to save image", Toast.LENGTH_SHORT).show();
            // Null marks the failure for the return value.
            file = null;
        }

        // Freed whether or not the save worked, so the next capture redraws from current views.
        mMainFrameLayout.destroyDrawingCache();
        mVirtualFanView.destroyDrawingCache();
        return file != null;
    }

    /** Checks whether external storage is mounted read-only. */

    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * Below API 23 write access is granted at install, so this is true. Otherwise it returns the
     * current state and, if denied, asks with request code 1. onCreate ignores the return value.
     */
    public boolean isStoragePermissionGranted()
    {
        if (Build.VERSION.SDK_INT >= 23)
        {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
            {
                Log.v(TAG,"Permission is granted");
                return true;
            }
            else
            {
                Log.v(TAG,"Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else
        { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }

    /**
     * Reached only through showDialog on API 25 and below; the id is ignored. The listener's which
     * is the chosen menu item id, and the three cases mirror the three image views of
     * init_modal_bottomsheet.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args)
    {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion > 25){
            return null;
        } else{
            bottomSheet = new BottomSheet.Builder(this).title("Choose a Photo from...").sheet(R.menu.bottomsheet_list).listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case R.id.bs_default: {
                            Intent intent = new Intent(PlaceAFanActivity.this, BackgroundSelectorActivity.class);
                            intent.putExtra("default_background", true);
                            startActivityForResult(intent, PICK_DEFAULT_PHOTO);
                            break;
                        }
                        case R.id.bs_gallery: {
                            Intent i = new Intent(PlaceAFanActivity.this, PhotoPickerActivity.class);
                            i.putExtra("is_show_camera", true);
                            // max_num 1 matches the get(0) in the PICK_GALLERY_PHOTO result.
                            i.putExtra("select_mode", 0);
                            i.putExtra("max_num", 1);

                            startActivityForResult(i, PICK_GALLERY_PHOTO);
                            break;
                        }
                        case R.id.bs_camera:
                            cameraIntent();
                            break;
                    }
                }
            }).grid().build();

            return bottomSheet;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fullscreen is set through a window flag below API 16 and through the system UI flag from
        // 16 up. It is re-applied on every resume.
        if(Build.VERSION.SDK_INT < 16)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // Paired with unloadImages in onPause, so the fan's images are held only while the screen
        // is in the foreground.
        virtualFanView.loadImages(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.e(TAG, "virtualFanView.unloadImages()");
        virtualFanView.unloadImages();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Built the same way as in onStart, so end matches the view that start opened; the client
        // is disconnected only after that.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "PlaceAFan Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.fennolix.kdk/http/host/path")
        );

        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The D-pad center press goes to the fan view and is consumed there.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
        {
            virtualFanView.trackballClicked();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connects before start is called on the client.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "PlaceAFan Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.fennolix.kdk/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    private void init_modal_bottomsheet(){

        LayoutInflater inflater = this.getLayoutInflater();
        int currentapiVersion = Build.VERSION.SDK_INT;

        // Above API 25 only; below, these fields stay null and the background button uses
        // onCreateDialog instead.
        if (currentapiVersion > 25){
            View view = inflater.inflate(R.layout.modal_bottomsheet, null);
            dialog =new BottomSheetDialog(this);
            dialog.setContentView(view);
            // The sheet closes on an outside touch or on Back.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            bsIvDefault = (ImageView) view.findViewById(R.id.bs_iv_default);
            bsIvGallery = (ImageView) view.findViewById(R.id.bs_iv_gallery);
            bsIvCamera = (ImageView) view.findViewById(R.id.bs_iv_camera);

            bsIvDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(PlaceAFanActivity.this, BackgroundSelectorActivity.class);
                    intent.putExtra("default_background", true);
                    startActivityForResult(intent, PICK_DEFAULT_PHOTO);
                    // Each option starts its action first, then closes the sheet.
                    dialog.dismiss();
                }
            });

            bsIvCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    cameraIntent();
                    dialog.dismiss();
                }
            });

            bsIvGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                            Intent i = new Intent(PlaceAFanActivity.this, PhotoPickerActivity.class);
                            i.putExtra("is_show_camera", true);
                            i.putExtra("select_mode", 0);
                            i.putExtra("max_num", 1);

                            startActivityForResult(i, PICK_GALLERY_PHOTO);
                            dialog.dismiss();
                }
            });

        }
    }

}
