/*
 * Shows a list menu as a dialog that displays itself as soon as it is constructed, with an
 * optional title and message above the list. The static createMenuDialog overloads resolve
 * resource ids to strings and forward to the full constructor. That constructor only stores its
 * arguments and calls show(); the window sizing, header visibility and list wiring happen later in
 * onCreate. Rows come either from a caller-supplied adapter or from the nested CldAdapter built
 * over the string array. A tapped row dismisses the dialog and then reports its position to the
 * listener, and the back key reports onBack before the default key handling runs.
 */
package com.belbetra.cc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belbetra.navi.cc.R;

public class CldMenuDialog extends Dialog {
    /**
     * Receives item positions and back-key presses; when null, both events are dropped without
     * error.
     */
    private CldListItemClickListener clickListener;
    /**
     * A null or empty title or message hides its own view; when both are empty the whole header
     * row is hidden.
     */
    private String msg = "";
    private String title = "";
    /**
     * Row labels for the default adapter; unused when a caller-supplied adapter is given.
     */
    private String[] list;
    private Context mContext;
    /**
     * When still null in onCreate, it is replaced by a CldAdapter over list.
     */
    private BaseAdapter adapter;

    /** 是否可以触屏取消 */
    private boolean canceledOnTouchOutside = true;
    /** 按返回按键是否可以取消 */
    private boolean cancelable = true;

    /**
     * onDialogItemClick gets the zero-based row position after dismiss() has been called; onBack
     * fires on every back key-down, whether or not the dialog is cancelable.
     */
    public interface CldListItemClickListener {
        public void onDialogItemClick(int index);

        public void onBack();
    }

    /**
     * Marker for the int overloads meaning no string: getString turns it into null, which hides
     * that header view.
     */
    public final static int RES_NONE_STRING = -1;

    /**
     * Uses STYLE_CENTER; the new instance shows itself, so no reference is returned.
     */
    public static void createMenuDialog(Context context, String title, String msg, String[] list, CldListItemClickListener clickListener, boolean canceledOnTouchOutside,
            boolean cancelable) {
        new CldMenuDialog(context, title, msg, list, null, clickListener, STYLE_CENTER, canceledOnTouchOutside, cancelable);
    }

    public static void createMenuDialog(Context context, int title, int msg, String[] list, CldListItemClickListener clickListener, boolean canceledOnTouchOutside,
            boolean cancelable) {
        new CldMenuDialog(context, getString(context, title), getString(context, msg), list, null, clickListener, STYLE_CENTER, canceledOnTouchOutside, cancelable);
    }

    public static void createMenuDialog(Context context, String title, String msg, String[] list, CldListItemClickListener clickListener, int style,
            boolean canceledOnTouchOutside, boolean cancelable) {
        new CldMenuDialog(context, title, msg, list, null, clickListener, style, canceledOnTouchOutside, cancelable);
    }

    public static void createMenuDialog(Context context, int title, int msg, int list, CldListItemClickListener clickListener, int style, boolean canceledOnTouchOutside,
            boolean cancelable) {
        // The list id must name a string array; unlike the title and message lookups, an unknown
        // id here throws instead of yielding null.
        new CldMenuDialog(context, getString(context, title), getString(context, msg), context.getResources().getStringArray(list), null, clickListener, style, canceledOnTouchOutside, cancelable);
    }

    /**
     * Passes a null list so the given adapter alone supplies the rows.
     */
    public static void createMenuDialog(Context context, int title, int msg, BaseAdapter adapter, CldListItemClickListener clickListener, int style,
            boolean canceledOnTouchOutside, boolean cancelable) {
        new CldMenuDialog(context, getString(context, title), getString(context, msg), null, adapter, clickListener, style, canceledOnTouchOutside, cancelable);
    }

    /**
     * Returns null both for RES_NONE_STRING and when the lookup throws, so a bad id gives a hidden
     * header view rather than an exception.
     */
    private static String getString(Context context, int res) {
        String result = null;
        if (res != RES_NONE_STRING) {
            try {
                result = context.getResources().getString(res);
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Unlike the static helpers, this shorter constructor defaults to STYLE_BOTTOM.
     */
    public CldMenuDialog(Context context, String title, String msg, String[] list, CldListItemClickListener clickListener, boolean canceledOnTouchOutside,
            boolean cancelable) {
        this(context, title, msg, list, null, clickListener, STYLE_BOTTOM, canceledOnTouchOutside, cancelable);
    }

    /**
     * Every field must be set before show(), because the first show() runs onCreate, which reads
     * style, the texts and the list to build the window.
     */
    public CldMenuDialog(Context context, String title, String msg, String[] list, BaseAdapter adapter, CldListItemClickListener clickListener, int style,
            boolean canceledOnTouchOutside, boolean cancelable) {
        super(context);
        mContext = context;
        this.title = title;
        this.msg = msg;
        this.list = list;
        this.adapter = adapter;
        this.clickListener = clickListener;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.cancelable = cancelable;
        this.style = style;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(R.style.menu_dialog);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setCancelable(cancelable);
        Window win = this.getWindow();
        // Removing the decor view's padding lets the content reach the window edges.
        win.getDecorView().setPadding(0, 0, 0, 0);
        LayoutParams lp = win.getAttributes();
        // A style other than the two constants keeps the window's default width and gravity; only
        // the height is forced to WRAP_CONTENT.
        if (style == STYLE_BOTTOM) {
            lp.width = LayoutParams.FILL_PARENT;
            lp.gravity = Gravity.BOTTOM;
        } else if (style == STYLE_CENTER) {
            lp.width = LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
        }
        lp.height = LayoutParams.WRAP_CONTENT;
        setContentView(R.layout.dialog_list_layout);
        // The edited attributes take effect only when handed back through setAttributes.
        win.setAttributes(lp);
        LinearLayout lay = (LinearLayout) findViewById(R.id.content_lay);
        // 未设置title和msg，不显示第一排和line
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(msg)) {
            lay.setVisibility(View.GONE);
        } else {
            // The separator line below the header is shown whenever either text is present.
            View title_msg = findViewById(R.id.msg_line);
            lay.setVisibility(View.VISIBLE);
            title_msg.setVisibility(View.VISIBLE);
        }

        TextView titletv = (TextView) findViewById(R.id.title);
        if (titletv != null) {
            if (!TextUtils.isEmpty(title)) {
                titletv.setVisibility(View.VISIBLE);
                titletv.setText(title);
            } else {
                titletv.setVisibility(View.GONE);
            }
        }

        TextView msgtv = (TextView) findViewById(R.id.msg);
        if (msgtv != null) {
            if (!TextUtils.isEmpty(msg)) {
                msgtv.setVisibility(View.VISIBLE);
                msgtv.setText(msg);
            } else {
                msgtv.setVisibility(View.GONE);
            }
        }
        final ListView listView = (ListView) findViewById(R.id.content_list);
        // Center style adds a rounded dialog background and 5 dp of padding below the list.
        if (style == STYLE_CENTER) {
            View container = findViewById(R.id.dialog_container);
            container.setBackgroundResource(R.drawable.dialog_bg);
            listView.setPadding(0, 0, 0, dp2px(getContext(), 5));
        }
        // A supplied adapter wins; otherwise the array is wrapped, and a null array yields an
        // empty list because CldAdapter reports a count of zero.
        if (adapter == null) {
            adapter = new CldAdapter(mContext, list);
        }
        listView.setAdapter(adapter);

        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before the callback, so the dialog is already closing when
                // onDialogItemClick runs.
                CldMenuDialog.this.dismiss();
                if (clickListener != null) {
                    clickListener.onDialogItemClick(position);
                }
                listView.requestFocus();
            }
        });
    }

    /**
     * Converts dp to pixels with the display density and rounds to nearest: 5 dp at density 2.0
     * gives 10 px, and at 1.5 gives 7.5, which rounds to 8.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
        return Math.round(scale);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // onBack is reported on key-down; the default handling that follows decides whether the
        // dialog actually cancels, according to cancelable.
        if (keyCode == KeyEvent.KEYCODE_BACK && clickListener != null) {
            clickListener.onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Default row adapter: one text row per string, with a separator line under every row except
     * the last.
     */
    public static class CldAdapter extends BaseAdapter {

        private Context context;
        private String[] list;

        public CldAdapter(Context context, String[] list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list != null ? list.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return list != null ? list[position] : null;
        }

        /**
         * Every id is 0, so rows are identified only by position in the click callback.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in the view tag instead of looking up the
            // child views again.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                if (list != null) {
                    convertView = View.inflate(context, R.layout.dialog_list_item, null);
                    holder.text = (TextView) convertView.findViewById(R.id.msg);
                    holder.line = convertView.findViewById(R.id.line);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(list[position]);
            // One fixed label gets color c_434343 and every other label gets c_00C670; the color
            // is set on every bind because rows are recycled.
            if (!"取消".equals(list[position])) {
                holder.text.setTextColor(context.getResources().getColor(R.color.c_00C670));
            } else {
                holder.text.setTextColor(context.getResources().getColor(R.color.c_434343));
            }
            // Only the last row hides its separator: with 3 items, position 2 gets INVISIBLE,
            // which keeps its space, while positions 0 and 1 show it.
            if (getCount() - 1 == position) {
                holder.line.setVisibility(View.INVISIBLE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        public static class ViewHolder {
            TextView text;
            View line;
        }
    }

    /** 弹框显示在底部 */
    public static final int STYLE_BOTTOM = 0;
    /** 弹框显示在中间 */
    public static final int STYLE_CENTER = 1;
    /**
     * Set from the field initializer before the constructor body runs, then overwritten there with
     * the style argument.
     */
    private int style = STYLE_BOTTOM;
}
