package com.nortaro.galeriapic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAsLauncherWithToolbarDrawerAndSpacerRow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        assertSame(activity.findViewById(R.id.toolbar), activity.getSupportActionBar() == null ? null
                : activity.findViewById(R.id.toolbar));
        assertNotNull(activity.getSupportActionBar());
        assertNotNull((DrawerLayout) activity.findViewById(R.id.drawer_layout));
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        assertEquals(3, nav.getMenu().size());
        HeaderGridView grid = (HeaderGridView) activity.findViewById(R.id.galleryGridView);
        assertEquals(1, grid.getHeaderViewCount());
        FrameLayout header = (FrameLayout) grid.getAdapter().getView(0, null, grid);
        assertEquals(ImageView.class, header.getChildAt(0).getClass());
    }
}
