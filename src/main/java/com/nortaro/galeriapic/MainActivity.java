package com.nortaro.galeriapic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Shows the albums in a HeaderGridView. When started with a PICK action, it passes the chosen
 * item's path back to its caller.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    ArrayList<HashMap<String, String>> albums = new ArrayList<>();
    HeaderGridView galleryGrid;

    // Pick mode for returning an item
    Boolean pickMode = false;

    // Sorting menu items
    MenuItem sortByDateItem;
    MenuItem sortByNameItem;

    /**
     * Stored under the "sorting" preference. sortAlbums treats any other value as 1.
     */
    int sortMode = 1; // 0=name dsc 1=date dsc 2=name asc 3=date asc

    MenuItem filterAllItem;
    MenuItem filterVideosItem;
    MenuItem filterGifsItem;

    LoadAlbumsTask loadTask;
    AlbumAdapter adapter;

    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    private void processIntent() {
        // Processes the intent
        Log.e("QG", "procesarIntent MainActivity");
        String action = getIntent().getAction();
        Log.e("QG", "action: " + action);

        // Any action containing PICK turns on pick mode, which makes album clicks wait for a
        // result. An intent with no action is no pick.
        pickMode = action != null && action.contains("PICK");
    }

    private void openPlayStore() {
        // Opens the app page on the Play Store

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse("market://details?id=com.nortaro.galeriapic"));
        startActivity(intent);
    }

    private void shareApp() {
        // Shares the app's Play Store link

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.nortaro.galeriapic");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.checkout));
        startActivity(Intent.createChooser(intent, getString(R.string.sharephotogallery)));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Toolbar navigation drawer
        int id = item.getItemId();

        if (id == R.id.nav_share)
            shareApp();
        else if (id == R.id.nav_rate)
            openPlayStore();
        else if (id == R.id.nav_settings)
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));

        // Close the drawer

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);

        // Done

        return true;
    }

    private ArrayList<HashMap<String, String>> sortAlbums(ArrayList<HashMap<String, String>> albs, int mode) {
        // Sorts the passed list of albums according to the passed mode:
        // name descending (0), date descending (1), name ascending (2), date ascending (3)
        // Any other mode sorts by date descending

        Comparator<HashMap<String, String>> comparator;

        switch (mode) {
            case 0:
                comparator = new AlbumComparator("album_name", "dsc");
                break;
            // default sits just above case 1 and falls through into it. Keep them adjacent so
            // unknown modes still get a comparator.
            default:
            case 1:
                comparator = new AlbumComparator("timestamp", "dsc");
                break;
            case 2:
                comparator = new AlbumComparator("album_name", "asc");
                break;
            case 3:
                comparator = new AlbumComparator("timestamp", "asc");
                break;
        }

        // This sorts in place, so the returned list is the same object that was passed in.
        Collections.sort(albs, comparator);
        return albs;
    }

    public void updateSortMenuTitles(int mode) {
        // Adjusts the menu titles according to the currently sorted category

        switch (mode) {
            // Only the active sort key gets an arrow: up for the descending modes 0 and 1, down
            // for the ascending modes 2 and 3. Other values leave the titles unchanged.
            case 0:
                sortByDateItem.setTitle(R.string.sort_by_date);
                sortByNameItem.setTitle(getResources().getString(R.string.sort_by_name) + "   \u2b06");
                break;
            case 1:
                sortByDateItem.setTitle(getResources().getString(R.string.sort_by_date) + "   \u2b06");
                sortByNameItem.setTitle(R.string.sort_by_name);
                break;
            case 2:
                sortByDateItem.setTitle(R.string.sort_by_date);
                sortByNameItem.setTitle(getResources().getString(R.string.sort_by_name) + "   \ufe0e\u2b07");
                break;
            case 3:
                sortByDateItem.setTitle(getResources().getString(R.string.sort_by_date) + "   \ufe0e\u2b07");
                sortByNameItem.setTitle(R.string.sort_by_name);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // Intercept responses from launching intents

        Log.e("QG" , "retornamos de album");
        // Any returned intent is treated as a pick result, whatever the request or result code.
        // Its "path" extra is sent back to this activity's caller as a file Uri, and this activity
        // then closes.
        if (returnedIntent != null) {

            // Pick an image mode
            Intent returnIntent = new Intent();
            returnIntent.setData(Uri.fromFile(new File(returnedIntent.getStringExtra("path"))));
            setResult(RESULT_OK, returnIntent);
            finish();

        }
    }

    @Override
    public void onBackPressed() {
        // Close the navigation view on back press

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else
            super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Do generic setup
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Sets up the toolbar

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The alpha byte 0x88 makes the toolbar and status bar semi-transparent black.
        toolbar.setBackground(new ColorDrawable(Color.parseColor("#88000000")));
        setSupportActionBar(toolbar);

        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#88000000"));
        window.setNavigationBarColor(Color.parseColor("#000000"));

        // Set up preference manager
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        // Fetch preferred sorting mode
        sortMode = preferences.getInt("sorting", 1); // Default mode is date descending (1)

        // Sets up the navigation drawer
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.app_name, R.string.cancel
        );

        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Get GridView to display albums in
        galleryGrid = (HeaderGridView) findViewById(R.id.galleryGridView);

        // Configure GridView for reasonable display across all screen sizes

        float screenWidthDp = getResources().getDisplayMetrics().widthPixels / (getApplicationContext().getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);

        // Set up header

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        // The spacer must be added before setAdapter, because HeaderGridView refuses headers once
        // a plain adapter is set.
        ImageView dummyImage = new ImageView(MainActivity.this);
        // The spacer height is the action bar height less the pixels for 10 dp. Its frame, not the
        // width of 50, decides how wide the row is.
        int spacerHeight = actionBarHeight - (Math.round(MediaUtils.dpToPx(10, MainActivity.this)));
        dummyImage.setLayoutParams(new ViewGroup.LayoutParams(50, spacerHeight));

        // Set column width

        if (screenWidthDp < 360) {
            // For lower resolution phones, set the column width to half the screen width minus a small
            // amount to make sure there's no clipping

            float columnWidth = MediaUtils.dpToPx((screenWidthDp - 17) / 2, getApplicationContext());
            // screenWidthDp is the screen width in dp, so 1080 px at 480 dpi gives 1080 / 3 = 360
            // and no override. At 320 dp each column gets (320 - 17) / 2 = 151.5 dp, rounded after
            // conversion to pixels.
            galleryGrid.setColumnWidth(Math.round(columnWidth));
        }

        // Set the header

        galleryGrid.addHeaderView(dummyImage);

        // Process the intent that launched this activity (if any)
        processIntent();

        // Obtain the list of albums from AlbumDatabase
        AlbumDatabase albumDatabase = new AlbumDatabase(this);
        // The list stored by the last load is shown at once. onResume then starts a fresh
        // MediaStore scan that replaces it.
        albums = sortAlbums(albumDatabase.getAlbums(), sortMode);

        Log.e("QG", albums.toString());

        // Save scroll position

        Parcelable state = galleryGrid.onSaveInstanceState();

        // Sets up the GridView, setting its adapter and item click handler

        adapter = new AlbumAdapter(this, albums);
        galleryGrid.setAdapter(adapter);
        // Grid positions include one header row of numColumns cells, so subtracting numColumns
        // gives the album index. With 2 columns, position 2 is album 0.
        galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Calculate actual position without counting headers

                int newPos = position - galleryGrid.getNumColumns();

                // Start AlbumActivity with the selected album

                Intent intent = new Intent(MainActivity.this, AlbumActivity.class);
                intent.putExtra("name", albums.get(newPos).get("album_name"));
                intent.putExtra("pick", pickMode);

                if (pickMode)
                    startActivityForResult(intent, 0);
                else
                    startActivity(intent);
            }
        });

        // Restore scroll position

        galleryGrid.onRestoreInstanceState(state);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Set up toolbar

        getMenuInflater().inflate(R.menu.main, menu);

        // Set up options menu

        sortByDateItem = menu.findItem(R.id.action_sort_date);
        sortByNameItem = menu.findItem(R.id.action_sort);

        filterAllItem = menu.findItem(R.id.filterall);
        filterVideosItem = menu.findItem(R.id.filtervideos);
        filterGifsItem = menu.findItem(R.id.filtergifs);

        // Done

        updateSortMenuTitles(sortMode);
        return true;
    }

    // Handle intents launched from MainActivity again, don't create a new activity
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so processIntent reads its action
        // instead of the old one.
        setIntent(intent);
        processIntent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings menu

        int id = item.getItemId();

        if (id == R.id.action_sort) {
            // Pressing name sort flips between 2 and 0. Coming from a date mode, it starts at 0,
            // name descending.
            if (sortMode == 0)
                sortMode = 2;
            else
                sortMode = 0;

            albums = sortAlbums(albums, sortMode);
        }

        else if (id == R.id.action_sort_date) {
            // Pressing date sort flips between 3 and 1. Coming from a name mode, it starts at 1,
            // date descending.
            if (sortMode == 1)
                sortMode = 3;
            else
                sortMode = 1;

            albums = sortAlbums(albums, sortMode);
        }

        else {
            // Filter items only get their check mark here; nothing else reacts to them.
            if (id == R.id.filterall)
                filterAllItem.setChecked(true);
            else if (id == R.id.filtervideos)
                filterVideosItem.setChecked(true);
            else if (id == R.id.filtergifs)
                filterGifsItem.setChecked(true);

            return super.onOptionsItemSelected(item);
        }

        // The mode is saved so that onCreate sorts the stored list the same way next time. commit
        // writes synchronously.
        preferencesEditor.putInt("sorting", sortMode);
        preferencesEditor.commit();

        // Refresh
        updateSortMenuTitles(sortMode);
        // The adapter already holds this same list object, since sorting is in place, so a change
        // notice is enough.
        adapter.notifyDataSetChanged();

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request permissions, load albums

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 is the one onResume passes. Only the first result, the write permission, is
            // checked.
            case 1: { // Request code used for the R/W permissions requested in onResume

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (loadTask != null) {
                        // The AsyncTask.Status name is matched, so a new task starts unless one is
                        // still running. A finished AsyncTask cannot be executed again, so a fresh
                        // instance is made.
                        if (!loadTask.getStatus().toString().contains("RUNNING")) {
                            loadTask = new LoadAlbumsTask(sortMode);
                            loadTask.execute();
                        }
                    }

                    else {

                        // Fetch albums

                        loadTask = new LoadAlbumsTask(sortMode);
                        loadTask.execute();

                    }

                } else {

                    Toast.makeText(this, "You must accept permissions.", Toast.LENGTH_LONG).show();

                }
            }
        }
    }

    class LoadAlbumsTask extends AsyncTask<String, Void, String> {

        ArrayList<HashMap<String, String>> albumList = new ArrayList<>();
        /**
         * The sort mode is captured when the task is created, so changing the sort while it runs
         * does not affect this load's order.
         */
        int sortMode; // Saves the sort mode

        public LoadAlbumsTask(int mode) {
            sortMode = mode;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // First clear array list to avoid duplicates

            albumList.clear();

        }

        @Override
        protected String doInBackground(String... args) {

            // Define a string array and contentURIs for external/internal storage

            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};

            // The selection text closes a parenthesis and appends GROUP BY on the bucket name, so
            // each cursor returns one row per bucket rather than one per file.
            Uri externalImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri internalImages = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

            // Query contentResolver and store in cursors for external/internal storage

            Cursor externalImagesCursor = getContentResolver().query(externalImages, projection,
                    MediaStore.Images.Media.DATA + " IS NOT NULL) GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, null, null);

            Cursor internalImagesCursor = getContentResolver().query(internalImages, projection,
                    MediaStore.Images.Media.DATA + " IS NOT NULL) GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, null, null);

            // Merge cursors to one

            Cursor imagesCursor = new MergeCursor(new Cursor[]{externalImagesCursor, internalImagesCursor});

            while (imagesCursor.moveToNext()) {

                String path = imagesCursor.getString(imagesCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String albumName = imagesCursor.getString(imagesCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                String timestamp = imagesCursor.getString(imagesCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));

                // A missing DATE_MODIFIED becomes "0", so formatDate and the later parseLong
                // comparison get a number.
                if (timestamp == null) timestamp = "0";

                String numberItems = MediaUtils.getBucketSummary(getApplicationContext(), albumName);
                String dateStamp = MediaUtils.formatDate(timestamp);

                albumList.add(MediaUtils.createAlbumMap(albumName, path, timestamp, dateStamp, numberItems, "false", "false", "0"));
            }

            imagesCursor.close();

            // Same methods to retrieve videos

            String[] videoProjection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED};

            Uri externalVideos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri internalVideos = MediaStore.Video.Media.INTERNAL_CONTENT_URI;

            Cursor externalVideosCursor = getContentResolver().query(externalVideos, videoProjection,
                    MediaStore.Images.Media.DATA + " IS NOT NULL) GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, null,  null);

            Cursor internalVideosCursor = getContentResolver().query(internalVideos, videoProjection,
                    MediaStore.Images.Media.DATA + " IS NOT NULL) GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, null,  null);

            Cursor videosCursor = new MergeCursor(new Cursor[]{externalVideosCursor, internalVideosCursor});

            while (videosCursor.moveToNext()) {

                Boolean shouldAdd = true;

                String path = videosCursor.getString(videosCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String albumName = videosCursor.getString(videosCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                String timestamp = videosCursor.getString(videosCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                if (timestamp == null) timestamp = "0";
                String numberItems = MediaUtils.getBucketSummary(getApplicationContext(), albumName);

                // First check if the album has already been added to list
                // Otherwise, duplicates can be created

                for (int i = 0; i < albumList.size(); i++) {
                    String existingName = albumList.get(i).get("album_name");
                    if (existingName == null) existingName = ""; // Initialize to empty

                    // Images and videos are matched by bucket name. A match is replaced only when
                    // the video's DATE_MODIFIED is newer, and the new entry is appended at the
                    // end, which the final sort makes irrelevant.
                    if (existingName.equals(albumName)) {
                        shouldAdd = false;

                        // Avoid creating multiple duplicates – only keep the most recently
                        // updated entry (in case of albums with more than one item)

                        if (Long.parseLong(timestamp) > Long.parseLong(albumList.get(i).get("timestamp"))) {
                            albumList.remove(i);
                            shouldAdd = true;
                        }

                        break;
                    }
                }

                if (shouldAdd)
                    albumList.add(MediaUtils.createAlbumMap(albumName, path, timestamp, MediaUtils.formatDate(timestamp), numberItems, "false", "false", "0"));
            }

            videosCursor.close();

            // Done, sort and return

            albumList = sortAlbums(albumList, sortMode);

            // The result string is unused; onPostExecute reads albumList.
            return "";

        }

        @Override
        protected void onPostExecute(String returnedString) {
            // Updates gallery by accessing the most recently updated albums list

            // Save scroll position
            Parcelable state = galleryGrid.onSaveInstanceState();

            // albums now points to the new list, which both the new adapter and the click listener
            // read.
            albums = albumList;

            AlbumDatabase db = new AlbumDatabase(getApplicationContext());

            // The table is cleared and refilled, so it holds exactly the latest load for the next
            // onCreate.
            db.deleteAll();

            for (int i = 0; i < albums.size(); i++) {
                db.insertAlbum(albums.get(i).get("album_name"), albums.get(i).get("path"), albums.get(i).get("timestamp"), albums.get(i).get("date"));
            }

            adapter = new AlbumAdapter(MainActivity.this, albums);
            // Scroll state is taken before the adapter is replaced and restored after it, so the
            // grid keeps its position.
            galleryGrid.setAdapter(adapter);

            // Update gallery

            galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    // Calculate actual position without counting headers

                    int newPos = position - galleryGrid.getNumColumns();

                    // Start AlbumActivity with the selected album

                    Intent intent = new Intent(MainActivity.this, AlbumActivity.class);
                    intent.putExtra("name", albums.get(newPos).get("album_name"));
                    intent.putExtra("pick", pickMode);

                    if (pickMode)
                        startActivityForResult(intent, 0);
                    else
                        startActivity(intent);
                }
            });

            // Restore scroll position
            galleryGrid.onRestoreInstanceState(state);

        }

    }

    @Override
    protected void onResume() {
        // Requests permissions and loads the albums

        super.onResume();

        // Both storage permissions go in one request with code 1, which onRequestPermissionsResult
        // matches.
        String[] PERMISSIONS_STORAGE = {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };

        boolean hasPermissions = MediaUtils.hasPermissions(this, PERMISSIONS_STORAGE);
        if (!hasPermissions) {
            // We don't have all permissions, request them
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
        } else {

            // We've got 'em. Let's load the albums

            if (loadTask != null) {
                // This is the same guard as in onRequestPermissionsResult: no new load starts
                // while one is running.
                if (!loadTask.getStatus().toString().contains("RUNNING")) {
                    loadTask = new LoadAlbumsTask(sortMode);
                    loadTask.execute();
                }
            }

            else {

                // Fetch albums

                loadTask = new LoadAlbumsTask(sortMode);
                loadTask.execute();

            }

        }
    }

}
