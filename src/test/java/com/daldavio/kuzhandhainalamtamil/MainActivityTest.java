/*
 * Robolectric tests use the home screen as a user would and check the screens it starts through
 * the intents Robolectric records. Each test begins with an empty databases folder, so creating
 * MainActivity copies the bundled database first. Helpers open the drawer, tap menu items, idle
 * the main looper and advance the drawer's slide frame by frame before they read the next started
 * intent. items, onlyStarted and freshDeviceDatabase are shared with the story screens' tests.
 */
package com.daldavio.kuzhandhainalamtamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The home screen, its drawer and its options menu. Running this class alone starts the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Package-visible and static so StoryScreensTest can empty the same folder through
     * freshDeviceDatabase.
     */
    static final File DATABASES = new File("/data/data/com.daldavio.kuzhandhainalamtamil/databases/");
    private static final String STORE_PAGE =
            "https://play.google.com/store/apps/details?id=com.daldavio.kuzhandhainalamtamil";

    /** Does the phone's part: Android makes the app's databases folder; each test starts anew. */
    @Before
    public void freshDeviceDatabase() {
        DATABASES.mkdirs();
        // Removing every file makes each test look like a first start, so the database copy runs
        // again; mkdirs comes first because listFiles gives null for a folder that does not exist.
        for (File file : DATABASES.listFiles()) {
            file.delete();
        }
    }

    @Test
    public void firstStartCopiesTheAssetListsEachTypeOnceAndOpensATappedType() {
        // The file must be absent beforehand so the next check proves that creating the activity
        // made the copy.
        assertFalse(new File(DATABASES, "kidstamil.sqlite").exists());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(new File(DATABASES, "kidstamil.sqlite").exists());

        ListView list = activity.findViewById(R.id.list);
        List<String> types = items(list);
        // Sorting keeps the check independent of the order the query returns types in, and exactly
        // two entries show each type is listed once.
        Collections.sort(types);
        assertEquals(Arrays.asList("Animals", "Moral"), types);

        // Taps position 1 with id 1 and no row view; the expected extra is read back from that
        // same position, since the list's own order is not fixed.
        list.performItemClick(null, 1, 1);
        Intent started = onlyStarted(activity);
        assertEquals(StoryListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(list.getItemAtPosition(1), started.getStringExtra("cat"));
    }

    @Test
    public void toggleOpensTheDrawerAndBackClosesItBeforeLeaving() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicking every ImageButton child of the toolbar reaches the drawer toggle, which the
        // toolbar holds as such a button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer counts as open only once its slide has run, so frames are drawn before the
        // check.
        drawFrames(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The first back press only closes the open drawer and keeps the activity; the second,
        // with the drawer closed, finishes it.
        activity.onBackPressed();
        drawFrames(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerItemsStartTheirScreensAndCloseTheDrawer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Each call reads the one intent its own tap started; nav_camera starts the home screen
        // again.
        assertEquals(MainActivity.class.getName(),
                chooseDrawerItem(activity, R.id.nav_camera).getComponent().getClassName());
        assertEquals(FavouriteListActivity.class.getName(),
                chooseDrawerItem(activity, R.id.nav_fav).getComponent().getClassName());

        Intent moreApps = chooseDrawerItem(activity, R.id.nav_gallery);
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer",
                moreApps.getDataString());
        Intent rate = chooseDrawerItem(activity, R.id.nav_slideshow);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_PAGE, rate.getDataString());

        assertSharesTheApp(chooseDrawerItem(activity, R.id.nav_share));
    }

    @Test
    public void optionsShareSharesTheAppAndAnyOtherItemGoesBack() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Runs the toolbar menu's share action directly, as a tap on that item would.
        toolbar.getMenu().performIdentifierAction(R.id.share, 0);
        assertSharesTheApp(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /**
     * Casts each entry to String, so this suits only adapters that hold strings; entries keep
     * adapter order from 0 to getCount()-1.
     */
    static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add((String) list.getItemAtPosition(i));
        }
        return items;
    }

    /** The one screen that a tap starts, once the ad load that the tap asks for has failed. */
    static Intent onlyStarted(Activity activity) {
        // Running the main looper's posted tasks delivers the ad-load failure; without it there
        // would be no started intent to read here.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A second queued intent would mean one tap started two screens.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return started;
    }

    private static Intent chooseDrawerItem(MainActivity activity, int id) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer at once with no slide, so only the close after the tap
        // needs frames.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(id, 0);
        drawFrames(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Does the phone's part: the drawer slides only as frames are drawn. */
    private static void drawFrames(DrawerLayout drawer) {
        // 40 steps of 16 ms move the looper clock 640 ms in all, and each computeScroll call moves
        // the drawer one step further in its settle.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static void assertSharesTheApp(Intent share) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Compared verbatim, including the space after the store link, so any change to the share
        // wording fails here.
        assertEquals("Very usefull app குழந்தைகள் நலன் for all your kids needs kinly have a try "
                + STORE_PAGE + " ", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
