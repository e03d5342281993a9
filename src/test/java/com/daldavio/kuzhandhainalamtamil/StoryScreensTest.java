/*
 * Robolectric tests of the story list, the story reader and the favourites list, each started with
 * the intent extras the app passes between them. Each test first empties the databases folder and
 * creates the home screen, so the bundled database is copied. reader opens story id 5 with a
 * chosen favourite flag, and favouriteIds reads the stored favourites back through
 * KidsDatabaseHelper to check what a tap wrote.
 */
package com.daldavio.kuzhandhainalamtamil;

import static com.daldavio.kuzhandhainalamtamil.MainActivityTest.items;
import static com.daldavio.kuzhandhainalamtamil.MainActivityTest.onlyStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The story list, the reader with its favourite and share, and the favourites list. */
@RunWith(RobolectricTestRunner.class)
public class StoryScreensTest {
    /**
     * Text of story 5 as held in the copied database; the list's intent and the share text must
     * carry it unchanged.
     */
    private static final String ELEPHANT = "An elephant saw a sparrow's nest about to fall from a "
            + "branch. She gently lifted it with her trunk and set it back in a safer fork of the tree.";

    /**
     * Does the phone's part: Android makes the app's databases folder; each test starts anew, from
     * the home screen, which copies the database.
     */
    @Before
    public void startFromTheHomeScreen() {
        // Reusing the other class's setup makes both classes clear the same folder; creating
        // MainActivity right after is what copies the database the other screens query.
        new MainActivityTest().freshDeviceDatabase();
        Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void storyListShowsTheTypesTitlesAndOpensATappedStoryWithItsCurrentFlag() {
        StoryListActivity activity = Robolectric.buildActivity(StoryListActivity.class,
                new Intent().putExtra("cat", "Animals")).setup().get();
        // The title is a fixed prefix followed by the type passed in "cat".
        assertEquals("\u0ba4\u0bc6\u0bbe\u0b95\u0bc1\u0baa\u0bcd\u0baa\u0bc1 Animals",
                activity.getSupportActionBar().getTitle());
        ListView list = activity.findViewById(R.id.cat);
        // Compared in order, so the list must keep the order its query returns.
        assertEquals(Arrays.asList("The Patient Tortoise", "The Kind Elephant"), items(list));

        list.performItemClick(null, 1, 1);
        // Position 1 is the elephant story, not yet a favourite, so it opens with fvt 0.
        assertOpensTheElephant(onlyStarted(activity), 0);

        // Marking it in a separate reader changes the database while this list stays open; tapping
        // the same row again gives fvt 1, so the flag is read when the row is tapped, not when the
        // list was built.
        reader(0).findViewById(R.id.favorite).performClick();
        list.performItemClick(null, 1, 1);
        assertOpensTheElephant(onlyStarted(activity), 1);
    }

    @Test
    public void readerShowsTheStoryTitleAndFavouriteImage() {
        ReadStoryActivity favourite = reader(1);
        assertEquals(ELEPHANT, ((TextView) favourite.findViewById(R.id.text)).getText().toString());
        assertEquals("The Kind Elephant", favourite.getSupportActionBar().getTitle());
        // The image follows the fvt extra: 1 shows R.drawable.on and 0 shows R.drawable.off.
        assertEquals(R.drawable.on, shownImage(favourite));

        assertEquals(R.drawable.off, shownImage(reader(0)));
    }

    @Test
    public void tappingFavouriteStoresTheFlagAndTappingAgainClearsIt() {
        ReadStoryActivity activity = reader(0);
        ImageView favourite = activity.findViewById(R.id.favorite);

        // Starting from fvt 0, the first tap stores id 5 as a favourite, swaps the image and shows
        // the added toast; the second tap undoes all three.
        favourite.performClick();
        assertEquals(Collections.singletonList(5), favouriteIds(activity));
        assertEquals(R.drawable.on, shownImage(activity));
        assertEquals("Favourite Added", ShadowToast.getTextOfLatestToast());

        favourite.performClick();
        assertEquals(Collections.emptyList(), favouriteIds(activity));
        assertEquals(R.drawable.off, shownImage(activity));
        assertEquals("Favourite Removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesListShowsOnlyMarkedStoriesAndOpensThemWithTheirCurrentFlag() {
        ListView empty = favouritesList().findViewById(R.id.cat);
        // Setup gave a fresh database, so no story is marked yet.
        assertEquals(0, empty.getCount());

        reader(0).findViewById(R.id.favorite).performClick();
        // A new instance is created so its query runs after the mark was stored.
        FavouriteListActivity activity = favouritesList();
        assertEquals("Favourite", activity.getSupportActionBar().getTitle());
        ListView list = activity.findViewById(R.id.cat);
        assertEquals(Collections.singletonList("The Kind Elephant"), items(list));

        list.performItemClick(null, 0, 0);
        assertOpensTheElephant(onlyStarted(activity), 1);

        // Unmarking through a reader while this list is open leaves its row in place, but the next
        // tap on that row already carries fvt 0.
        reader(1).findViewById(R.id.favorite).performClick();
        list.performItemClick(null, 0, 0);
        assertOpensTheElephant(onlyStarted(activity), 0);
    }

    @Test
    public void shareOffersTheTitleAndStoryThroughAChooser() {
        ReadStoryActivity activity = reader(0);
        // The chooser wraps the send intent in EXTRA_INTENT, so the send details are read from
        // there.
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("The Kind Elephant", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The expected text has a leading space and two spaces before the store link, then one
        // space and the story, and is compared verbatim.
        assertEquals(" For More Tips Download Our குழந்தைகள் நலன் app  "
                + "https://play.google.com/store/apps/details?id=com.daldavio.kuzhandhainalamtamil "
                + ELEPHANT, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upAndBackLeaveEachScreen() {
        Activity storyList = Robolectric.buildActivity(StoryListActivity.class,
                new Intent().putExtra("cat", "Moral")).setup().get();
        shadowOf(storyList).clickMenuItem(android.R.id.home);
        assertTrue(storyList.isFinishing());

        Activity favourites = favouritesList();
        shadowOf(favourites).clickMenuItem(android.R.id.home);
        assertTrue(favourites.isFinishing());

        // Up and back are checked on separate readers, because each one finishes the activity it
        // acts on.
        Activity up = reader(0);
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());

        Activity back = reader(0);
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }

    @Test
    public void unknownTypeListsNothingAndReaderWithoutIdChangesNoRow() {
        StoryListActivity unknown = Robolectric.buildActivity(StoryListActivity.class,
                new Intent().putExtra("cat", "No such type")).setup().get();
        // A type with no rows gives an empty list.
        assertEquals(0, ((ListView) unknown.findViewById(R.id.cat)).getCount());

        // This intent has neither "id" nor "fvt"; tapping favourite must then write no row, so the
        // favourites stay empty.
        Intent withoutId = new Intent().putExtra("text", ELEPHANT).putExtra("cat", "The Kind Elephant");
        ReadStoryActivity reader =
                Robolectric.buildActivity(ReadStoryActivity.class, withoutId).setup().get();
        reader.findViewById(R.id.favorite).performClick();
        assertEquals(Collections.emptyList(), favouriteIds(reader));
    }

    /** Opens the reader as the story list does for the elephant story (id 5). */
    private static ReadStoryActivity reader(int fvt) {
        // fvt is passed as given, so each test chooses whether the reader starts as a favourite.
        Intent intent = new Intent().putExtra("text", ELEPHANT).putExtra("cat", "The Kind Elephant")
                .putExtra("fvt", fvt).putExtra("id", 5);
        return Robolectric.buildActivity(ReadStoryActivity.class, intent).setup().get();
    }

    private static void assertOpensTheElephant(Intent started, int fvt) {
        assertEquals(ReadStoryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ELEPHANT, started.getStringExtra("text"));
        assertEquals("The Kind Elephant", started.getStringExtra("cat"));
        // Using -1 as the default makes a missing extra fail, since it differs from both 0 and 1.
        assertEquals(fvt, started.getIntExtra("fvt", -1));
        assertEquals(5, started.getIntExtra("id", -1));
    }

    private static FavouriteListActivity favouritesList() {
        // Each call builds and resumes a new activity, so its list shows the database as it is at
        // that moment.
        return Robolectric.setupActivity(FavouriteListActivity.class);
    }

    private static int shownImage(Activity activity) {
        ImageView image = activity.findViewById(R.id.favorite);
        // Robolectric's drawable shadow reports the resource id the drawable was loaded from,
        // which tells on and off apart.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static List<Integer> favouriteIds(Activity activity) {
        // Collects the id column of every row getFavourites returns, in cursor order, and closes
        // the cursor before returning.
        Cursor cursor = new KidsDatabaseHelper(activity).getFavourites();
        List<Integer> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(cursor.getColumnIndex("id")));
        }
        cursor.close();
        return ids;
    }
}
