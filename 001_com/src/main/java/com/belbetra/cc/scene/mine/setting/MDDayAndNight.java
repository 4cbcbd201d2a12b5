/*
 * Provides the settings screen for the day/night display mode, with four choices indexed 0..3:
 * day, night, auto by time zone, and auto with set daytime hours. The list adapter builds four
 * rows and checks the box whose row index equals the stored navigation day/night mode. The last
 * row also shows the saved start and end times. Tapping a row saves the new mode, switches the
 * display immediately for day or night, and for index 3 opens MDTimeToast. The list is redrawn on
 * activation and when MDTimeToast reports a time change.
 */
package com.belbetra.cc.scene.mine.setting;

import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.setting.CldSetting;

public class MDDayAndNight extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, HFExpandableListWidget.HFOnListGroupClickInterface, HFSwitchWidget.HFOnWidgetCheckedChangeInterface
{
	
	public static final String STR_MODULE_NAME = "DayAndNight";

	public MDDayAndNight(HMIModuleFragment mdFragment)
	{
		super(mdFragment);
	}

	/**
	 * Labels are ordered by mode index. getCurrSelectMode returns "" for any index outside 0..3.
	 */
	public static final String[] DayAndNightArrays = { 
        "白天", 
        "黑夜",
         "自动(根据时区切换)",
         "自动(设置白天时间)" };

	
	public static String getCurrSelectMode(int index)
	{
		if(index>=0&&index<DayAndNightArrays.length)
		{
			return DayAndNightArrays[index];
		}
		return "";
	}

	
	
	/**
	 * Ids equal the ordinals, since id() adds 0. toEnum returns null for none, for Max and for
	 * anything outside them, so onClick ignores those ids.
	 */
	enum MoudleBtnWidgets implements IWidgetsEnum {
	    none,
	    btnReturn, //返回
	    // 列表
	    cbSwitch,
	    cbSwitch1,
	    cbSwitch2,
	    cbSwitch3,
	    btnOnekeyBack,
	    imgOnekeyBack,
	    Max;
	    public int id() {
	        return this.ordinal() + 0;
	    }

	    public static MoudleBtnWidgets toEnum(int index) {
	        if (index > none.ordinal() && index < Max.ordinal()) {
	            return MoudleBtnWidgets.values()[index];
	        } else {
	            return null;
	        }
	    }
	    
	}

	@Override
	public void onClick(HFBaseWidget hfBaseWidget)
	{
		if(hfBaseWidget==null)
		{
			return ;
		}
		MoudleBtnWidgets widgetId = MoudleBtnWidgets.toEnum(hfBaseWidget.getId());
		if(widgetId==null)
		{
			return ;
		}
		switch (widgetId) {
		case btnReturn:
			mModuleMgr.returnModule();
			break;
		case btnOnekeyBack:
		case imgOnekeyBack:
			exitModule();
			break;
		default:
			break;
		}
	}

	@Override
	public String getLayFileName()
	{
		return STR_MODULE_NAME;
	}

	@Override
	public void onActive(int showType)
	{
		super.onActive(showType);
		refreshList();
	}

	@Override
	public void onLoadChildLayer()
	{
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer layer)
	{
		if (layer.getName().equals("ModeLayer"))
		{
			
			mList = layer.getList("lstListBox");
			mList.setAdapter(new ListAdapter());
			mList.setOnGroupClickListener(this);
			for (MoudleBtnWidgets widgetIdx : MoudleBtnWidgets.values()) {
	            layer.bindWidgetListener(widgetIdx.name(), widgetIdx.id(), this);
	        }
			//根据宏开关，显示或隐藏一键返回
            if (!CldConfig.getIns().isShow1KeyBack()) {
            	layer.getButton(MoudleBtnWidgets.btnOnekeyBack.name()).setVisible(false);
            }

		}
	}
	
	/////////////////////////////////////////////////////////////////列表start
	HFExpandableListWidget mList;
    HFLabelWidget lblTime;
	/**
	 * Constant names must match the row layer names, because OnClick maps a tapped layer by name.
	 * Each ordinal also equals the group position used in getGroupData.
	 */
	public  enum ListLayer {
		DayLayer,
		NightLayer,
		AutoLayer,
		AutoLayer1,
		MaxNum;
		public static ListLayer toEnum(int index)
        {
           if(index<MaxNum.ordinal()&&index>=0)
           {
        	   return ListLayer.values()[index]; 
           }
            return null;
        }
		public static ListLayer toEnum(String name)
        {
			if(name==null||TextUtils.isEmpty(name))
			{
				return null;
			}
           ListLayer[] widgets = ListLayer.values();
           for(ListLayer widget:widgets)
           {
        	   String wN= widget.name();
        	   if(wN.equals(name))
        	   {
        		   return widget;
        		   
        	   }
           }
           return null;
        }
	}
	private class ListAdapter extends HMIExpandableListAdapter
	{

		@Override
		public int getGroupCount()
		{
			// MaxNum's ordinal gives 4 rows, one for each mode.
			return ListLayer.MaxNum.ordinal();
		}

		@Override
		public View getGroupData(int childPosition, View recycledView)
		{
			// Each row checks its box only when the stored mode equals that row's index, so at
			// most one box is checked. The listener is attached on every redraw.
			HMILayer tmpLayer = (HMILayer) recycledView;
			if(childPosition==ListLayer.DayLayer.ordinal())
			{
			    boolean isOn = CldNvSetting.SwitchDayNightMode.getNaviDayNightMode() == 0 ? true
						: false;
				HFCheckBoxWidget box = tmpLayer.getCheckBox(MoudleBtnWidgets.cbSwitch.name());
				box.setOnCheckedChangeListener(MDDayAndNight.this);
				box.setChecked(isOn);
			}else if(childPosition==ListLayer.NightLayer.ordinal())
			{
			    boolean isOn = CldNvSetting.SwitchDayNightMode.getNaviDayNightMode() == 1 ? true
						: false;
				HFCheckBoxWidget box = tmpLayer.getCheckBox(MoudleBtnWidgets.cbSwitch1.name());
				box.setOnCheckedChangeListener(MDDayAndNight.this);
				box.setChecked(isOn);
			}else if(childPosition==ListLayer.AutoLayer.ordinal())
			{
			    boolean isOn = CldNvSetting.SwitchDayNightMode.getNaviDayNightMode() == 2 ? true
						: false;
				HFCheckBoxWidget box = tmpLayer.getCheckBox(MoudleBtnWidgets.cbSwitch2.name());
				box.setOnCheckedChangeListener(MDDayAndNight.this);
				box.setChecked(isOn);
			}else if(childPosition==ListLayer.AutoLayer1.ordinal())
			{
			    lblTime=tmpLayer.getLabel("lblTime");
				// When no times have been saved, the row shows the defaults "06:30-18:30".
				String transferTime = CldSetting.getString("cld_time_start", "06:30");
				String transferEndTime = CldSetting.getString("cld_time_END", "18:30");
				lblTime.setText(transferTime + "-" + transferEndTime);
			    boolean isOn = CldNvSetting.SwitchDayNightMode.getNaviDayNightMode() == 3 ? true
						: false;
				HFCheckBoxWidget box = tmpLayer.getCheckBox(MoudleBtnWidgets.cbSwitch3.name());
				box.setOnCheckedChangeListener(MDDayAndNight.this);
				box.setChecked(isOn);
			}
			return recycledView;
		}


	}

	@Override
	public void OnClick(HFBaseWidget hfBaseWidget, HFLayerWidget hfLayerWidget, int index)
	{
		HMILayer tmpLayer=(HMILayer)hfLayerWidget;
		ListLayer layout = ListLayer.toEnum(tmpLayer.getName());
       if(layout==null)
		{
			refreshList();
			return ;
		}
        // selectMode stays -1 when no row matches, and the stored mode is then left unchanged. For
        // example, tapping NightLayer switches the display with 1, saves 1, and redraws.
        int selectMode = -1;
		switch (layout)
		{
		case DayLayer:
			selectMode = 0;
			CommonActionExecutor.switchDayNightMode(0);
			break;
		case NightLayer:
			selectMode = 1;
			CommonActionExecutor.switchDayNightMode(1);
			break;
		case AutoLayer:
			selectMode = 2;
			break;
		case AutoLayer1:
			selectMode = 3;
            // The current mode is read before mode 3 is saved below, so MDTimeToast receives the
            // previous mode, for example 0 when day was active.
            SomeArgs someArgs = new SomeArgs();
            int curDayNightMode = CldNvSetting.SwitchDayNightMode.getNaviDayNightMode();
            someArgs.arg1 = curDayNightMode;
            mModuleMgr.appendModule(MDTimeToast.class, someArgs);
			break;

		default:
			break;
		}
		if(-1!=selectMode){
		    CldNvSetting.SwitchDayNightMode.setNaviDayNightMode(selectMode);
		}
		refreshList();
	}
	public void refreshList()
	{
		if (mList != null)
		{
			mList.notifyDataChanged();
		}
	}
	@Override
	public void onCheckedChanged(HFBaseWidget view, boolean isChecked)
    {

        // Only a box turning on has any effect. Day or night is switched only when the stored mode
        // differs, which avoids repeating a switch already in place.
        if (isChecked && view.getName().equals(MoudleBtnWidgets.cbSwitch.name()))
        {
            if (CldNvSetting.SwitchDayNightMode.getNaviDayNightMode() != 0)
            {
                CommonActionExecutor.switchDayNightMode(0);
            }
        }
        else if (isChecked && view.getName().equals(MoudleBtnWidgets.cbSwitch1.name()))
        {
            if (CldNvSetting.SwitchDayNightMode.getNaviDayNightMode() != 1)
            {
                CommonActionExecutor.switchDayNightMode(1);
            }
        }
        else if (isChecked && view.getName().equals(MoudleBtnWidgets.cbSwitch2.name()))
        {
            if (CldNvSetting.SwitchDayNightMode.getNaviDayNightMode() != 2)
            {
            }
        }
        else if (isChecked && view.getName().equals(MoudleBtnWidgets.cbSwitch3.name()))
        {
        }
    }

    @Override
    public void onReciveMsg(int msgID, Object msgBody)
    {
        super.onReciveMsg(msgID, msgBody);
        // Redrawing lets the last row show the newly saved start and end times.
        if (msgID == MDTimeToast.MSG_ID_CHANGE_TIME_OF_DAY)
        {
            refreshList();
        }
    }

}
