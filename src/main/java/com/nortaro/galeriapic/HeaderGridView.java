package com.nortaro.galeriapic;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView whose headers each span one full row. The wrapper adapter gives every header
 * numColumns cells. The first cell holds the header frame, the rest are invisible fillers, and the
 * frame is measured to the grid's whole inner width.
 */
public class HeaderGridView extends GridView {
    private ArrayList<HeaderInfo> headerViews = new ArrayList<>();

    public HeaderGridView(Context context) {
        super(context);
        disableChildClipping();
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableChildClipping();
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableChildClipping();
    }

    /**
     * Child clipping has to stay off because a header frame is wider than the column cell it sits
     * in, and it would otherwise be cut at the cell edge. Calls that would turn clipping on are
     * dropped.
     */
    @Override
    public void setClipChildren(boolean clipChildren) {
        // ignore
    }

    // but we still need to make sure, that we set clip=false
    private void disableChildClipping() {
        // This goes straight to the superclass, since this class's own setClipChildren ignores
        // every call.
        super.setClipChildren(false);
    }

    /**
     * Add a fixed view to appear at the top of the grid. If addHeaderView is
     * called more than once, the views will appear in the order they were
     * added. <br>
     * <br>
     * <b>NOTE:</b> Call this before calling setAdapter. This is so HeaderGridView
     * can wrap the supplied adapter with one that will also account for header
     * views.
     * 
     * @param v
     *            The view to add.
     */
    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    /**
     * Add a fixed view to appear at the top of the grid. If addHeaderView is
     * called more than once, the views will appear in the order they were
     * added. <br>
     * <br>
     * <b>NOTE:</b> Call this before calling setAdapter. This is so HeaderGridView
     * can wrap the supplied adapter with one that will also account for header
     * views.
     * 
     * @param view
     *            The view to add.
     * @param data
     *            Data returned as the item of the header.
     * @param isSelectable
     *            Whether the header can be selected.
     */
    public void addHeaderView(View view, Object data, boolean isSelectable) {
        ListAdapter adapter = getAdapter();
        // A plain adapter set earlier has no room for headers, so adding one now is refused. Once
        // a wrapper is set it shares this header list, so adding to the list here is enough.
        if ((adapter != null) && !(adapter instanceof HeaderWrapperAdapter)) {
            throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
        }

        HeaderInfo info = new HeaderInfo();
        // The view is wrapped so that it gets the full-width measuring below.
        HeaderFrameLayout hfl = new HeaderFrameLayout(getContext());
        hfl.addView(view);
        info.view = hfl;
        info.data = data;
        info.selectable = isSelectable;
        headerViews.add(info);

        // in the case of re-adding a header view, or adding one later on,
        // we need to notify the observer
        if (adapter != null)
            ((HeaderWrapperAdapter) adapter).notifyDataSetChanged();
    }

    /**
     * Returns the numbers of headers in this GridView.
     * 
     * @return The number of headers appearing in in this GridView.
     */
    public int getHeaderViewCount() {
        return headerViews.size();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The column count is only final after measuring, so it is handed to the wrapper here.
        // setNumColumns notifies only when the count changes, so repeated measure passes cost
        // nothing.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ListAdapter adapter = getAdapter();
        if ((adapter != null) && (adapter instanceof HeaderWrapperAdapter)) {
            ((HeaderWrapperAdapter) adapter).setNumColumns(getNumColumns());
        }
    }

    /**
     * Sets the adapter for the GridView. If addHeaderView was called, a wrapper
     * will be added as well. It won't fail if addHeaderView was not previously
     * called.
     * 
     * @see GridView
     * 
     * @param adapter
     *            The adapter to associate with this GridView.
     */

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Without headers the adapter is set unwrapped, and headers cannot be added afterwards.
        if (headerViews.size() > 0) {
            HeaderWrapperAdapter wrappedAdapter = new HeaderWrapperAdapter(headerViews, adapter);
            int numColumns = getNumColumns();
            // Counts under 2 are skipped. The wrapper already starts at 1 and rejects anything
            // below 1, and onMeasure sets the real count later.
            if (numColumns > 1) {
                wrappedAdapter.setNumColumns(numColumns);
            }
            super.setAdapter(wrappedAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    private static class HeaderInfo {
        public ViewGroup view;

        public Object data;

        public boolean selectable;
    }

    /**
     * Frame that measures its content to the full inner width of the grid.
     */
    private class HeaderFrameLayout extends FrameLayout {
        public HeaderFrameLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            // The width is the grid's measured width minus its horizontal padding, keeping the
            // incoming mode. For example, 1080 wide with 16 on each side gives 1048.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                            - HeaderGridView.this.getPaddingRight(), MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);

        }
    }

    /**
     * Positions run header rows first, numColumns cells per header, then the wrapped items. With 2
     * headers and 3 columns, 0 and 3 are header frames, 1, 2, 4 and 5 are fillers, and 6 is
     * wrapped item 0. The wrapped adapter may be null, which leaves only header rows.
     */
    private static class HeaderWrapperAdapter implements WrapperListAdapter, Filterable {
        boolean headersSelectable;

        ArrayList<HeaderInfo> headerInfos;

        private final ListAdapter wrappedAdapter;

        private final DataSetObservable observable = new DataSetObservable();

        private final boolean wrappedIsFilterable;

        private int numColumns = 1;


        public HeaderWrapperAdapter(ArrayList<HeaderInfo> headerInfos, ListAdapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
            this.wrappedIsFilterable = (wrappedAdapter instanceof Filterable);

            if (headerInfos == null) {
                throw new IllegalArgumentException("headerViewInfos cannot be null");
            }

            this.headerInfos = headerInfos;
            this.headersSelectable = allHeadersEnabled(headerInfos);
        }

        /**
         * An empty list counts as all selectable.
         */
        private boolean allHeadersEnabled(ArrayList<HeaderInfo> headerViewInfos) {
            if (headerViewInfos != null) {
                for (HeaderInfo headerViewInfo : headerViewInfos) {
                    if (!headerViewInfo.selectable) {
                        return false;
                    }
                }
            }

            return true;
        }

        /**
         * Return number of headers in this adapter.
         * 
         * @return Number of headers in this adapter.
         */
        public int getHeaderCount() {
            return headerInfos.size();
        }


        public void setNumColumns(int numColumns) {
            if (numColumns < 1) {
                throw new IllegalArgumentException("Number of columns must be 1 or more");
            }
            if (this.numColumns != numColumns) {
                this.numColumns = numColumns;
                notifyDataSetChanged();
            }
        }

        public boolean areAllItemsEnabled() {
            return ((wrappedAdapter == null) || (headersSelectable && wrappedAdapter.areAllItemsEnabled()));
        }

        public void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        public int getCount() {
            // For example, 2 headers, 3 columns and 10 wrapped items give 16.
            return ((wrappedAdapter != null) ? (getHeaderCount() * this.numColumns + wrappedAdapter.getCount())
                    : (getHeaderCount() * this.numColumns));
        }

        public Filter getFilter() {
            return (wrappedIsFilterable ? ((Filterable) wrappedAdapter).getFilter() : null);
        }

        public Object getItem(int position) {
            int headerCount = getHeaderCount() * this.numColumns;
            if (position < headerCount) {
                // Only the first cell of a header row returns the header's data; fillers return
                // null.
                if ((position % this.numColumns) == 0)
                    return headerInfos.get(position / numColumns).data;
                else
                    return null;
            }
            if (wrappedAdapter != null && ((position -= headerCount) < wrappedAdapter.getCount())) {
                return wrappedAdapter.getItem(position);
            } else {
                throw new ArrayIndexOutOfBoundsException(position + headerCount);
            }
        }

        public long getItemId(int position) {
            int headerCount = getHeaderCount() * this.numColumns;
            // Header and filler cells always get id -1.
            return ((wrappedAdapter != null) && (position >= headerCount) && (position - headerCount < wrappedAdapter
                    .getCount())) ? wrappedAdapter.getItemId(position - headerCount) : -1;
        }

        public int getItemViewType(int position) {
            int headerCount = getHeaderCount() * this.numColumns;
            if (position < headerCount && ((position % numColumns) != 0)) {
                // Fillers get the extra view type counted in getViewTypeCount, so a recycled
                // filler view is only handed back for another filler.
                return (wrappedAdapter != null) ? wrappedAdapter.getViewTypeCount() : 1;
            }
            if (wrappedAdapter != null && (position >= headerCount)
                    && ((position - headerCount) < wrappedAdapter.getCount())) {
                return wrappedAdapter.getItemViewType(position - headerCount);
            } else {
                // Header frames use the header/footer type, which the grid does not recycle.
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER; // HEADER/FOOTER
            }
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCount = getHeaderCount() * this.numColumns;
            if (position < headerCount) {
                HeaderInfo info = headerInfos.get(position / numColumns);
                View header = info.view;
                if ((position % numColumns) == 0) {
                    return header;
                } else {
                    // Invisible filler cells keep the header row at the header's height

                    View v = convertView == null ? new View(parent.getContext()) : convertView;
                    v.setVisibility(View.INVISIBLE);
                    // Before the header's first layout its height is 0, so until then the filler
                    // has no minimum.
                    v.setMinimumHeight(header.getHeight());

                    return v;
                }
            }
            if (wrappedAdapter != null && ((position -= headerCount) < wrappedAdapter.getCount())) {
                return wrappedAdapter.getView(position, convertView, parent);
            } else {
                throw new ArrayIndexOutOfBoundsException(position + headerCount);
            }
        }

        /*
         * +1 because of our header or footer
         */
        public int getViewTypeCount() {
            // With no wrapped adapter, type 0 is unused and fillers are type 1.
            return (wrappedAdapter != null) ? wrappedAdapter.getViewTypeCount() + 1 : 2;
        }

        public ListAdapter getWrappedAdapter() {
            return wrappedAdapter;
        }

        public boolean hasStableIds() {
            return (wrappedAdapter != null) ? wrappedAdapter.hasStableIds() : false;
        }

        public boolean isEmpty() {
            // Any header at all makes the adapter non-empty.
            return ((wrappedAdapter == null || wrappedAdapter.isEmpty()) && getHeaderCount() == 0);
        }

        public boolean isEnabled(int position) {
            int headerCount = getHeaderCount() * this.numColumns;
            if (position < headerCount) {
                // Fillers are never enabled; a header cell follows its selectable flag.
                return ((position % numColumns) == 0) && headerInfos.get(position / numColumns).selectable;
            }
            if (wrappedAdapter != null && ((position -= headerCount) < wrappedAdapter.getCount())) {
                return wrappedAdapter.isEnabled(position);
            } else {
                throw new ArrayIndexOutOfBoundsException(position + headerCount);
            }
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            // The grid's observer is also registered on the wrapped adapter, so that adapter's own
            // change notices reach the grid directly. This observable carries header and column
            // changes.
            observable.registerObserver(observer);

            if (wrappedAdapter != null) {
                wrappedAdapter.registerDataSetObserver(observer);
            }
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);

            if (wrappedAdapter != null) {
                wrappedAdapter.unregisterDataSetObserver(observer);
            }
        }
    }

}
