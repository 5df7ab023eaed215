package com.fennolix.kdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, as Android launches it: the stand-in server, then SplashActivity (the
 * launcher activity) through to MainActivity, with a screenshot of each screen and of the open
 * left drawer in target/screens/. Run it with the start command of the README.
 */
@RunWith(KdkTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Dialog updating = ShadowDialog.getLatestDialog();
        if (updating != null) {
            Screens.shot(updating.getWindow().getDecorView(), "01-splash-updating");
        }
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent sync = shadowOf(splash).getNextStartedService();
        if (sync != null) {
            Robolectric.buildService(VLKDKService.class, sync).create().startCommand(0, 1);
        }

        MainActivity main = TestSupport.follow(splash, MainActivity.class).get();
        long settle = System.currentTimeMillis() + 4000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > settle);
        Screens.shot(main.getWindow().getDecorView(), "02-main");

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.LEFT, false);
        ((ExpandableListView) main.findViewById(R.id.left_drawer)).expandGroup(2);
        Screens.shot(main.getWindow().getDecorView(), "03-drawer");
    }
}
