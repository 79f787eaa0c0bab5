/*
 * Drives MainActivity end to end under Robolectric, with media rows inserted through
 * GalleryStart.add. It checks the album grid, sorting, permissions, the drawer, pick mode,
 * AlbumActivity and SettingsActivity's effect on the next start. setUp calls device() before every
 * test, so each starts with the provider registered and the permissions granted. Rows are compared
 * as "title | count" strings, and names keeps just the titles.
 */
package com.nortaro.galeriapic;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.nortaro.galeriapic.GalleryStart.add;
import static com.nortaro.galeriapic.GalleryStart.rows;
import static com.nortaro.galeriapic.GalleryStart.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Base time in seconds; tests add small offsets so the date order is decided by the offset
     * alone.
     */
    static final long T = 1700000000L;
    static final String MAIN = Intent.ACTION_MAIN;
    /**
     * The default preferences file, the same one SettingsActivity writes the "sorting" mode to.
     */
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        GalleryStart.device();
    }

    static String names(List<String> rows) {
        // Splits on the literal " | " separator that rows writes, so "Beach | 2 " gives Beach.
        return rows.stream().map(row -> row.split(" \\| ")[0]).collect(Collectors.joining(" "));
    }

    /** Each sort mode orders these otherwise. */
    static void threeAlbums() {
        // The newest photo per album is Beta T+3, Alpha T+2 and Gamma T+1, so the two date orders
        // differ from both name orders.
        add("/s/Alpha/a.jpg", T + 2);
        add("/s/Beta/b.jpg", T + 3);
        add("/s/Gamma/c.jpg", T + 1);
    }

    @Test
    public void albumGrid() throws Exception {
        preferences.edit().putInt("sorting", 3).commit(); // date ascending
        add("/s/Beach/a.jpg", T + 1);
        // A video with no modification time still counts toward Beach's total of 2.
        add("/s/Beach/h.mp4", null);
        add("/s/Mixed/c.jpg", T + 2);
        add("/s/Mixed/d.png", T + 2);
        add("/s/Mixed/e.mp4", T + 4);
        add("/s/Cats/f.jpg", T + 3);
        add("/s/Clips/g.mp4", T + 5);
        // The order is ascending by each album's newest item: Beach T+1 (the undated video does
        // not raise it), Cats T+3, Mixed T+4 from its video, then Clips T+5. The counts include
        // videos, so Mixed shows 3.
        List<String> grid = Arrays.asList("Beach | 2 ", "Cats | 1 ", "Mixed | 3 ", "Clips | 1 ");
        assertEquals(grid, rows(start(MAIN)));
        // The next start shows the stored albums at once; its scan starts only in onResume
        assertEquals(grid, rows(Robolectric.buildActivity(MainActivity.class, new Intent(MAIN)).create().get()));
    }

    @Test
    public void permissions() throws Exception {
        // Both storage permissions start denied, so MainActivity has to request them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        add("/s/Cats/f.jpg", T);
        MainActivity activity = start(MAIN);
        // The request MainActivity made on start; its code and permission list are replayed below.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();

        // -1 is PackageManager.PERMISSION_DENIED for both permissions, and the activity answers
        // with this toast.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        assertEquals("You must accept permissions.", ShadowToast.getTextOfLatestToast());
        // 0 is PERMISSION_GRANTED. The grant starts the load, which loaded waits for before the
        // grid shows Cats.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        assertEquals("Cats", names(rows(GalleryStart.loaded(activity))));
    }

    @Test
    public void sortItems() throws Exception {
        threeAlbums();
        MainActivity activity = start(MAIN);
        // The sort actions are items of the toolbar's menu, performed as if tapped.
        Menu menu = activity.<Toolbar>findViewById(R.id.toolbar).getMenu();
        // A first tap on a sort item gives its descending mode, and a repeat tap flips to
        // ascending. Name gives 0 then 2, and date gives 1 then 3.
        int[] modes = {0, 2, 1, 3}; // name, name, date, date
        String[] orders = {"Gamma Beta Alpha", "Alpha Beta Gamma", "Beta Alpha Gamma", "Gamma Alpha Beta"};
        // Only the active sort item's title ends with an arrow character after a space, and the
        // two arrow characters alternate with direction.
        String[] titles = {".*name .*\u2b06\\|.*date", ".*name .*\u2b07\\|.*date", ".*name\\|.*date .*\u2b06", ".*name\\|.*date .*\u2b07"};
        for (int i = 0; i < modes.length; i++) {
            // i < 2 taps the name item for the first two rounds and the date item after.
            menu.performIdentifierAction(i < 2 ? R.id.action_sort : R.id.action_sort_date, 0);
            assertEquals(orders[i], names(rows(activity)));
            // Both titles are joined with | so that one regex checks which item carries the arrow.
            String shown = menu.findItem(R.id.action_sort).getTitle() + "|" + menu.findItem(R.id.action_sort_date).getTitle();
            assertTrue(shown, shown.matches(titles[i]));
            // The -1 default makes a missing write fail the check.
            assertEquals(modes[i], preferences.getInt("sorting", -1));
        }
    }

    @Test
    public void unknownSortModeSortsByDateDescending() throws Exception {
        // 7 is outside modes 0 to 3, and the start falls back to the same date-descending order as
        // mode 1 in sortItems.
        preferences.edit().putInt("sorting", 7).commit();
        threeAlbums();
        assertEquals("Beta Alpha Gamma", names(rows(start(MAIN))));
    }

    @Test
    public void filterItem() throws Exception {
        Menu menu = start(MAIN).<Toolbar>findViewById(R.id.toolbar).getMenu();
        // Performing the item once leaves it checked. Only the check state is tested, not the
        // grid's contents.
        menu.performIdentifierAction(R.id.filtergifs, 0);
        assertTrue(menu.findItem(R.id.filtergifs).isChecked());
    }

    @Test
    public void launcherStartAndDrawer() throws Exception {
        MainActivity activity = start(MAIN);
        assertEquals("Gallery", activity.<Toolbar>findViewById(R.id.toolbar).getTitle().toString());
        HeaderGridView grid = activity.findViewById(R.id.galleryGridView);
        // Position 0 is the header row, whose wrapper's first child is an ImageView.
        assertTrue(((ViewGroup) grid.getAdapter().getView(0, null, grid)).getChildAt(0) instanceof ImageView);
        Menu drawerMenu = activity.<NavigationView>findViewById(R.id.nav_view).getMenu();
        // Share, rate and settings are the drawer's only items.
        assertEquals(3, drawerMenu.size());

        ShadowActivity shadow = shadowOf(activity);
        drawerMenu.performIdentifierAction(R.id.nav_share, 0);
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so both actions and the
        // shared text are checked together.
        Intent chooser = shadow.getNextStartedActivity(), send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " https://play.google.com/store/apps/details?id=com.nortaro.galeriapic",
                chooser.getAction() + " " + send.getAction() + " " + send.getStringExtra(Intent.EXTRA_TEXT));
        drawerMenu.performIdentifierAction(R.id.nav_rate, 0);
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.nortaro.galeriapic", rate.getAction() + " " + rate.getData());
        drawerMenu.performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(Gravity.START, false);
        // With the drawer open, back closes it instead of finishing the activity.
        activity.onBackPressed();
        // Drawn frames move the closing slide
        for (int i = 0; i < 100 && drawer.isDrawerOpen(Gravity.START); i++) {
            // Each 16 ms step stands for about one frame, and computeScroll advances the drawer's
            // scroller. The loop is capped at 100 frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
        // With the drawer closed, a second back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickMode() throws Exception {
        add("/s/Cats/f.jpg", T);
        // ACTION_PICK puts MainActivity in pick mode.
        MainActivity main = start(Intent.ACTION_PICK);
        GridView grid = main.findViewById(R.id.galleryGridView);
        // Position getNumColumns() is the first album, right after the header row and its fillers;
        // with one album that is Cats.
        grid.performItemClick(null, grid.getNumColumns(), 0);
        // In pick mode the album is opened for a result, and pick=true is passed on.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AlbumActivity.class.getName() + " Cats true",
                open.getComponent().getClassName() + " " + open.getStringExtra("name") + " " + open.getBooleanExtra("pick", false));

        // Built from the intent MainActivity made, so the album runs in pick mode.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        album.<GridView>findViewById(R.id.albumGridView).performItemClick(null, 0, 0);
        // receiveResult hands the album's result code and intent to MainActivity as its activity
        // result.
        shadowOf(main).receiveResult(open, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertTrue(main.isFinishing());
        // MainActivity turns the returned path into a file URI on its own result and finishes.
        assertEquals(Activity.RESULT_OK + " file:///s/Cats/f.jpg", shadowOf(main).getResultCode() + " " + shadowOf(main).getResultIntent().getData());
        // An explicit intent with no action opens the gallery, not pick mode
        assertFalse(Robolectric.buildActivity(MainActivity.class, new Intent(main, MainActivity.class)).setup().get().pickMode);
    }

    @Test
    public void albumActivity() throws Exception {
        add("/s/Mixed/old.jpg", T + 1);
        add("/s/Mixed/new.mp4", T + 3);
        add("/s/Mixed/mid.png", T + 2);
        add("/s/Other/x.jpg", T + 4);
        MainActivity main = start(MAIN);
        GridView grid = main.findViewById(R.id.galleryGridView);
        // The default order is date descending, so Other (T+4) comes first and Mixed second, at
        // position getNumColumns() + 1 past the header row.
        grid.performItemClick(null, grid.getNumColumns() + 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        // A normal start passes pick=false; the true default would expose a missing extra.
        assertEquals("Mixed false", open.getStringExtra("name") + " " + open.getBooleanExtra("pick", true));

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        // Newest first: new.mp4 T+3, mid.png T+2, old.jpg T+1.
        assertEquals("new.mp4 mid.png old.jpg", names(rows(album)));
        // Position 0 is the video, so the tap opens Trimmer with its path instead of an image
        // viewer.
        album.<GridView>findViewById(R.id.albumGridView).performItemClick(null, 0, 0);
        Intent trim = shadowOf(album).getNextStartedActivity();
        assertEquals(Trimmer.class.getName() + " /s/Mixed/new.mp4", trim.getComponent().getClassName() + " " + trim.getStringExtra("filepath"));
    }

    @Test
    public void settings() throws Exception {
        threeAlbums();
        // The buttons are built from the sort_modes array, and the loop finds the wanted one by
        // its label.
        RadioGroup group = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.sortGroup);
        for (int i = 0; i < group.getChildCount(); i++)
            if ("Name, ascending".contentEquals(((RadioButton) group.getChildAt(i)).getText()))
                group.getChildAt(i).performClick();
        // That label sits at index 2, which is the mode stored, so the next MainActivity start
        // sorts names ascending.
        assertEquals(2, preferences.getInt("sorting", -1));
        assertEquals("Alpha Beta Gamma", names(rows(start(MAIN))));
    }
}
