package com.fennolix.kdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared test steps: the stand-in server, the network switch, waiting for background work, and
 * following the activity a screen starts.
 */
public final class TestSupport {
    private static Process server;

    private TestSupport() {
    }

    /** Starts stubs/server once for this JVM, unless a server already answers on port 80. */
    public static synchronized void startServer() throws Exception {
        if (server != null || answers()) {
            return;
        }
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/server/StubServer.java", "stubs/server/data", "target/stub-server")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("StubServer ready")) {
            System.out.println(line);
        }
        if (line == null) {
            throw new IllegalStateException("the stand-in server did not start");
        }
        final Process started = server;
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
    }

    /** Stops the server this JVM started, so that every download fails. */
    public static synchronized void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    private static boolean answers() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 80), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity reached from the start: SplashActivity, then the activity it opens. */
    public static MainActivity startMain() throws Exception {
        return startMainController().get();
    }

    /** The same, with the controller that pauses, resumes or recreates it. */
    public static ActivityController<MainActivity> startMainController() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(splash)) != null);
        if (!next[0].getComponent().getClassName().equals(MainActivity.class.getName())) {
            throw new AssertionError("expected MainActivity to start, got " + next[0]);
        }
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup();
    }

    /** Lets a drawer finish sliding (its animation advances when it is drawn) and says if it is open. */
    public static boolean drawerOpen(DrawerLayout drawer, int gravity) {
        for (int i = 0; i < 100; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return drawer.isDrawerOpen(gravity);
    }

    /** Taps a group row of the left drawer. */
    public static void tapGroup(MainActivity main, int group) {
        ExpandableListView list = main.findViewById(R.id.left_drawer);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a child row of the left drawer, opening its group first. */
    public static void tapChild(MainActivity main, int group, int child) {
        ExpandableListView list = main.findViewById(R.id.left_drawer);
        if (!list.isGroupExpanded(group)) {
            tapGroup(main, group);
        }
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment shown in MainActivity's frame. */
    public static Fragment shown(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The list of a list screen, once its background load has filled it and closed its dialog. */
    public static ListView loadedList(FragmentActivity activity, int listId) throws Exception {
        waitFor(() -> {
            ListView list = shown(activity).getView().findViewById(listId);
            Dialog processing = ShadowDialog.getLatestDialog();
            return list.getAdapter().getCount() > 0 && (processing == null || !processing.isShowing());
        });
        return shown(activity).getView().findViewById(listId);
    }

    /** The view of a carousel page, once the pager has made it. */
    public static View page(Fragment carousel, ViewPager pager, int position) throws Exception {
        String tag = "android:switcher:" + pager.getId() + ":" + position;
        waitFor(() -> carousel.getChildFragmentManager().findFragmentByTag(tag) != null);
        return carousel.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The next activity the given one started, passing over permission requests. */
    public static Intent started(Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** The activity that the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = started(from);
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup();
    }
}
