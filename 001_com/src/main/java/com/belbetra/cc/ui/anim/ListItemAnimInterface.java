package com.belbetra.cc.ui.anim;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表项可以设置出现或消失时使用的动画。 进场动画
 * 
 */
public interface ListItemAnimInterface {

    /**
     * 状态发生变化时设置列表项动画
     */
    public boolean onListItemAnimSetting(AnimationDef.ListItemAnimWhen when, AbsListView listView, int position, View convertView);
}
