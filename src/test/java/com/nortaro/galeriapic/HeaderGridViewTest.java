/*
 * Checks how HeaderGridView wraps a plain adapter once a header is added. The header fills a whole
 * row by being followed by filler cells, and the items begin on the next row. The second test
 * shows that headers must be added before a plain adapter is set.
 */
package com.nortaro.galeriapic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeaderGridViewTest {

    @Test
    public void headerRowSpansAllColumnsBeforeTheItems() {
        HeaderGridView grid = new HeaderGridView(RuntimeEnvironment.getApplication());
        View header = new View(grid.getContext());
        grid.addHeaderView(header, "header", true);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<>(grid.getContext(), android.R.layout.simple_list_item_1,
                new String[]{"a", "b"}));
        // The padding of the wrapping adapter is checked only after this measure pass with 3
        // columns.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        ListAdapter adapter = grid.getAdapter();

        // 1 header plus 2 fillers to complete the 3-column row, plus 2 items, makes 5.
        assertEquals(5, adapter.getCount());
        assertEquals("header", adapter.getItem(0));
        // Filler cells hold no data item, report id -1, are disabled and render INVISIBLE, so they
        // take space without showing.
        assertNull(adapter.getItem(2));
        assertEquals("a", adapter.getItem(3));
        assertEquals(-1, adapter.getItemId(1));
        // Item ids come from the wrapped adapter: position 4 is item index 1, and ArrayAdapter
        // uses the index as the id.
        assertEquals(1, adapter.getItemId(4));
        // The header is enabled because addHeaderView was passed true for selectable.
        assertTrue(adapter.isEnabled(0));
        assertFalse(adapter.isEnabled(1));
        // The header view comes back wrapped in a FrameLayout, not returned directly.
        assertSame(header, ((FrameLayout) adapter.getView(0, null, grid)).getChildAt(0));
        assertEquals(View.INVISIBLE, adapter.getView(1, null, grid).getVisibility());
    }

    @Test
    public void refusesHeadersOnceAPlainAdapterIsSet() {
        HeaderGridView grid = new HeaderGridView(RuntimeEnvironment.getApplication());
        // A plain adapter is already set, so addHeaderView must throw IllegalStateException; fail
        // marks reaching the next line.
        grid.setAdapter(new ArrayAdapter<String>(grid.getContext(), android.R.layout.simple_list_item_1));
        try {
            grid.addHeaderView(new View(grid.getContext()));
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
