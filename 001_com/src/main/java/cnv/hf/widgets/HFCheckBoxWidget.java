/*
 * Checkbox widget that keeps all HFSwitchWidget behaviour and only replaces the wrapped view with
 * a plain Android CheckBox.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.widget.CheckBox;

public class HFCheckBoxWidget extends HFSwitchWidget
{
    public HFCheckBoxWidget(Context context, Object widgetData)
    {
        super(context, widgetData);
    }

    protected void setHolder(Context context, Object widgetData)
    {
        setObject( new CheckBox(context));
    }
}
