/*
 * Adapts an HFListWidget to Android's ListAdapter. List style 2 means the list holds its own
 * items, each with a prebuilt layer view that is returned directly. Any other style takes the
 * count from the list's HFAdapterWidget and builds rows by cloning item 0 as a template. In both
 * cases the adapter's getItemData then fills the row for its position.
 */
package cnv.hf.widgets;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 列表适配器组件
 */
public class HFDelegateWidget implements ListAdapter
{
    /**
     * Two view types, so dividers and ordinary rows are never recycled into each other.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
    private HFListWidget mListView = null;

    public HFDelegateWidget(HFListWidget listView)
    {
        mListView = listView;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        // Returning false makes the list ask isEnabled for each row, and isEnabled accepts every
        // position.
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return true;
    }

    /**
     * 获取项目数量
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount()
    {
        int res = 0;
        int contentStyle = mListView.getListStyle();
        // Style 2 counts the list's own items; otherwise the count comes from the adapter, and it
        // is 0 when no adapter is set.
        if (contentStyle == 2)
            res = mListView.getNumOfListItems();
        else
        {
            HFListWidget.HFAdapterWidget adapter = mListView.getAdapter();
            if (adapter != null)
                res = adapter.getItemCount();
        }

        return res;
    }

    /**
     * 获取项目内容
     * @see android.widget.ListAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position)
    {
        HFListWidget.HFListItem elment = null;
        int contentStyle = mListView.getListStyle();
        if (contentStyle == 2)
            elment = mListView.getItem(position);

        return elment;
    }

    /**
     * 获取项目id
     * @see android.widget.ListAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    public int getItemViewType(int position)
    {
        int res = TYPE_ITEM;
        int contentStyle = mListView.getListStyle();
        if (contentStyle == 2)
        {
            HFListWidget.HFListItem elment = mListView.getItem(position);
            // Only style 2 can produce separators; the item at this position must exist, because
            // unlike getView this method does not check for null.
            if (elment.getListItemType() == HFListWidget.HFListItem.HFListItemType.eListItemType_Divider)
                res = TYPE_SEPARATOR;
        }

        return res;
    }

    /**
     * 获取项目类型数量
     * @see android.widget.ListAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount()
    {
        return TYPE_MAX_COUNT;
    }

    /**
     * 子项是否是稳定的，即底层数据改变，子项view是否会发生改变
     * @see android.widget.ListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    /**
     * 获取项目view
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     * ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Style 2 ignores convertView and always hands back the item's own layer widget; other
        // styles clone the template only when there is no view to reuse. If no item exists, the
        // result stays convertView, which can be null.
        View res = convertView;
        int contentStyle = mListView.getListStyle();
        if (contentStyle == 2)
        {
            HFListWidget.HFListItem element = mListView.getItem(position);
            if (element != null)
                res = element.getLayerWidget();
        }
        else
        {
            if (convertView == null)
            {
                HFListWidget.HFListItem element = mListView.getItem(0);
                if (element != null)
                {
                    HFLayerWidget lw = element.getLayerWidget();
                    res = lw.clone();
                }

            }
            else
                res = convertView;
        }

        if (res != null)
        {
            // The row view must be an HFLayerWidget; recycled views also qualify, because they
            // come from this method.
            HFLayerWidget hierarchy = (HFLayerWidget) res;
            // Blocking descendant focus lets the row itself, rather than its child widgets,
            // receive focus and clicks.
            hierarchy.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            HFListWidget.HFAdapterWidget adapter = mListView.getAdapter();
            if (adapter != null)
            {
                adapter.getItemData(position, res);
            }
        }

        return res;
    }

    /**
     * 判断列表为空后，是否显示emptyView
     * @see android.widget.ListAdapter#isEmpty()
     */
    @Override
    public boolean isEmpty()
    {
        // Always false, so the list never switches to its empty view, even when getCount is 0.
        return false;
    }

    /**
     * Observers are not kept, so the list is never told about data changes through this adapter.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
    }
}
