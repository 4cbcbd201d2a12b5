/*
 * Lets the user set over-speed warnings for one road type at a time (highway, fast road or normal
 * road), chosen by the Integer parameter that onActive reads. onActive picks one of three adapters
 * over the shared expandable list. Each adapter draws group 0 as an on/off row bound to a CbID
 * checkbox, and later groups as speed choices taken from overSpeedValue. Toggle clicks go through
 * onClick or OnClick into CldNvSetting, and choosing a speed goes through onCheckedChanged. After
 * each change the list is refreshed, so that getGroupData re-reads the stored settings and
 * re-derives the checked and enabled states.
 */
package com.belbetra.cc.scene.mine.setting;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFCheckBoxWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFSwitchWidget;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.setting.CldNvSetting;

import hmi.packages.HPGuidanceAPI;

public class MDSpeedSet extends HMIModule implements  HFBaseWidget.HFOnWidgetClickInterface, HFExpandableListWidget.HFOnListGroupClickInterface, HFSwitchWidget.HFOnWidgetCheckedChangeInterface{
	// 设置界面内的按钮控件
    enum MoudleBtnWidgets implements IWidgetsEnum {
        none,
        btnReturn, 
        btnOnekeyBack, 
      
        Max;

        public  int id() {
            return ordinal();
        }

        /**
         * Accepts only values strictly between none and Max, so 0 and anything from 3 upward map
         * to null, including every checkbox and list id.
         */
        public static MoudleBtnWidgets toEnum(int val) {
            return (val > none.ordinal() && val < Max.ordinal()) ? values()[val]
                    : null;
        }
    }

    /**
     * Each ordinal is a style index handed to setGroupIndexsMapping: 0 for the first (toggle)
     * group and 1 for each speed-option group.
     */
    enum ListStyle {
    	
        ChoiceList,  
        NightLayer, 
        
        MaxNum
    }

    
    // 设置界面内的列表项控件
    enum ListLayer implements IWidgetsEnum {
    	/**
    	 * Highway groups: the first constant is the toggle row and the next ten are speed options
    	 * that line up with the ten values in overSpeedValue[0].
    	 */
    	speed6Layer{
    		public  int listStyle(){
    			return ListStyle.ChoiceList.ordinal();
    		}
    	},
    	
    	speed7Layer{
    		public  int listStyle(){
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed8Layer{
    		public  int listStyle(){
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed9Layer{
    		public  int listStyle(){
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	
    	speed10Layer{
    		public  int listStyle(){
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed11Layer{
    		public  int listStyle(){
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed12Layer{
    		public  int listStyle(){
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed13Layer{
    		public  int listStyle(){
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	
    	speed14Layer{
    		public  int listStyle(){
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	
    	speed15Layer{
    		public  int listStyle(){
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	
    	speed16Layer{
    		public  int listStyle(){
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	


        Max;
        
        /**
         * Default style, reached only by Max because every other constant overrides it;
         * updateListMap never includes Max.
         */
        public  int listStyle(){
			return 0;
		}

        /**
         * Ids run from 6 up to 16 (Max is 17), so an id is turned back into an ordinal by
         * subtracting the offset; for example, id 9 gives values()[3], which is speed9Layer.
         */
        public static ListLayer toEnum(int val) {
            return (val >= speed6Layer.id() && val < Max.id()) ? values()[val - ID_OFFSET_CbWidgets]
                    : null;
        }


        public static ListLayer toEnum(String name) {
            if (!TextUtils.isEmpty(name)) {
                for (ListLayer widgEnum : values()) {
                    if (widgEnum.name().equals(name)) {
                        return widgEnum;
                    }
                }
                return null;
            }
            return null;
        }

        @Override
        public int id() {
            // Adds ID_OFFSET_CbWidgets (6) so that list ids never collide with button ids 0 to 2
            // or toggle ids 3 to 5.
            return ordinal() + ID_OFFSET_CbWidgets;
        }
    }
    
    /**
     * Fast-road groups: the toggle row plus nine speed options matching the nine values in
     * overSpeedValue[1]; ids run from 17 to 26.
     */
    enum ListLayer1 implements IWidgetsEnum {
    	speed3Layer {
    		public int listStyle() {
    			return ListStyle.ChoiceList.ordinal();
    		}
    	},
    	
    	speed4Layer {
    		public int listStyle() {
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed5Layer {
    		public int listStyle() {
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed6Layer {
    		public int listStyle() {
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	
    	speed7Layer {
    		public int listStyle() {
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed8Layer {
    		public int listStyle() {
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed9Layer {
    		public int listStyle() {
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed10Layer {
    		public int listStyle() {
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed11Layer {
    		public int listStyle() {
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed12Layer {
    		public int listStyle() {
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	

    	
         Max;
    	
        
        public  int listStyle(){
			return 0;
		}

        /**
         * Valid ids lie in [17, 27); for example, id 19 gives values()[2], which is speed5Layer.
         */
        public static ListLayer1 toEnum(int val) {
            return (val >= speed3Layer.id() && val < Max.id()) ? values()[val - ID_OFFSET_ListLayerWidgets]
                    : null;
        }

        public static ListLayer1 toEnum(String name) {
            if (!TextUtils.isEmpty(name)) {
                for (ListLayer1 widgEnum : values()) {
                    if (widgEnum.name().equals(name)) {
                        return widgEnum;
                    }
                }
                return null;
            }
            return null;
        }

        @Override
        public int id() {
            return ordinal() + ID_OFFSET_ListLayerWidgets;
        }
    }
    
    /**
     * Normal-road groups: the toggle row plus eight speed options matching the eight values in
     * overSpeedValue[2]; ids run from 27 to 35.
     */
    enum ListLayer2 implements IWidgetsEnum {
    	speed1Layer {
    		public int listStyle() {
    			return ListStyle.ChoiceList.ordinal();
    		}
    	},
    	
    	speed2Layer {
    		public int listStyle() {
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed3Layer {
    		public int listStyle() {
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed4Layer {
    		public int listStyle() {
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed5Layer {
    		public int listStyle() {
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed6Layer {
    		public int listStyle() {
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed7Layer {
    		public int listStyle() {
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed8Layer {
    		public int listStyle() {
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	speed9Layer {
    		public int listStyle() {
    			return ListStyle.NightLayer.ordinal();
    		}
    	},
    	

    	
         Max;
    	
    	
        public  int listStyle(){
			return 0;
		}

        /**
         * Valid ids lie in [27, 36); anything outside that range returns null.
         */
        public static ListLayer2 toEnum(int val) {
            return (val >= speed1Layer.id() && val < Max.id()) ? values()[val - ID_OFFSET_ListLayer1Widgets]
                    : null;
        }

        public static ListLayer2 toEnum(String name) {
            if (!TextUtils.isEmpty(name)) {
                for (ListLayer2 widgEnum : values()) {
                    if (widgEnum.name().equals(name)) {
                        return widgEnum;
                    }
                }
                return null;
            }
            return null;
        }

        @Override
        public int id() {
            return ordinal() + ID_OFFSET_ListLayer1Widgets;
        }
    }

    /**
     * Ids for the three road-type toggles, offset past the title buttons: Id is 3 (highway), Id1
     * is 4 (fast road) and Id2 is 5 (normal road).
     */
    enum CbID implements IWidgetsEnum {
        Id, 
        Id1,
        Id2,
        
        Max;

        public  int id() {
            return ordinal() + ID_OFFSET_BtnWidgets;
        }

        public static CbID toEnum(int val) {
            return (val >= Id.id() && val < Max.id()) ? values()[val - ID_OFFSET_BtnWidgets]
                    : null;
        }
    }
	
	/**
	 * Values that onActive compares against its parameter to choose which road type, adapter and
	 * overSpeedValue row to use.
	 */
	public static final int MSG_ID_HIGHSPEED = CldMsgId.getAutoMsgID();
	public static final int MSG_ID_RAPIDSPEED = CldMsgId.getAutoMsgID();
	public static final int MSG_ID_NOMALSPEED = CldMsgId.getAutoMsgID();
	
	/**
	 * Each offset is the Max id of the previous range, which chains the id ranges: buttons 0 to 2,
	 * toggles 3 to 5, highway 6 to 16, fast road 17 to 26 and normal road 27 onward.
	 */
	public static final int ID_OFFSET_BtnWidgets = MoudleBtnWidgets.Max
            .ordinal();
	public static final int ID_OFFSET_CbWidgets = CbID.Max.id();
	public static final int ID_OFFSET_ListLayerWidgets = ListLayer.Max.id();

	public static final int ID_OFFSET_ListLayer1Widgets = ListLayer1.Max.id();

	
	/**
	 * Set in onBindCtrl when ModeLayer binds; updateListMap and refreshList skip their work while
	 * it is still null.
	 */
	private HMIExpandableListWidget mList;
	/**
	 * Toggle checkboxes captured when each adapter draws group 0; onClick and OnClick read and
	 * flip them, so they must be drawn before either runs.
	 */
	public HFCheckBoxWidget cbSwitch;
	public HFCheckBoxWidget cbSwitch2;
	public HFCheckBoxWidget cbSwitch3;
	/**
	 * Road-type flag from the module parameter; OnClick and onCheckedChanged branch on it, so it
	 * has to be set by onActive before they are called.
	 */
	private Integer curFlag;
	
	private String STR_MODULE_NAME = "SpeedSet";
	private HPGuidanceAPI pGuidanceApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
	/**
	 * One reusable buffer that getVoiceSettings fills on each draw; the option rows compare their
	 * speed against its per-road value.
	 */
	private HPGuidanceAPI.HPGDVoiceSettings voiceSettings = new HPGuidanceAPI.HPGDVoiceSettings();
	/**
	 * Row of overSpeedValue used by the active adapter: 0 for highway, 1 for fast road, 2 for
	 * normal road. It is rewritten on every getGroupData call, and onCheckedChanged reads it too.
	 */
	int curIndex = 0;
	
	private String TAG = "MDSpeedSet";
	
	/**
	 * Speed choices in km/h, one row per road type; column k belongs to list group k+1 because
	 * group 0 is the toggle.
	 */
	public static int[][] overSpeedValue =
		{
			{ 60, 70, 80, 90, 100, 110, 120, 130, 140, 150 },
			{ 40, 50, 60, 70, 80, 90, 100, 110, 120 },
			{ 20, 30, 40, 50, 60, 70, 80, 90 }
		};
	
	public MDSpeedSet(HMIModuleFragment hmiFragment) {
		super(hmiFragment);
	}
	
	
	/**
	 * Builds one style index per group from the chosen enum and hands the array to the list; a
	 * flag that matches none of the three ids leaves the mapping unchanged.
	 */
	public void updateListMap(int flag){

		if (mList != null) {
	
			if(flag == MSG_ID_HIGHSPEED){
				int[] groupIndexsMapping = new int[ListLayer.Max.ordinal()];
				for (int i=0;i<ListLayer.Max.ordinal();i++) {
					ListLayer map = ListLayer.values()[i];
					groupIndexsMapping[i] = map.listStyle();
				}
				mList.setGroupIndexsMapping(groupIndexsMapping);
			}else if(flag == MSG_ID_RAPIDSPEED){
				int[] groupIndexsMapping = new int[ListLayer1.Max.ordinal()];
				for (int i=0;i<ListLayer1.Max.ordinal();i++) {
					ListLayer1 map = ListLayer1.values()[i];
					groupIndexsMapping[i] = map.listStyle();
				}
				mList.setGroupIndexsMapping(groupIndexsMapping);
			}else if(flag == MSG_ID_NOMALSPEED){
				int[] groupIndexsMapping = new int[ListLayer2.Max.ordinal()];
				for (int i=0;i<ListLayer2.Max.ordinal();i++) {
					ListLayer2 map = ListLayer2.values()[i];
					groupIndexsMapping[i] = map.listStyle();
				}
				mList.setGroupIndexsMapping(groupIndexsMapping);
			}
			
			
		}
	}
	
	/**
	 * Makes the list redraw its groups, which re-runs getGroupData so that checked and enabled
	 * states follow the saved settings.
	 */
	public void refreshList() {

		if (mList != null) {
			mList.notifyDataChanged();
		}

	}
	
	
	/**
	 * Highway adapter, with eleven groups: the toggle and then ten speeds from 60 to 150 km/h.
	 */
	public class ListAdpater extends HMIExpandableListAdapter {

		public int getGroupCount() {
			return ListLayer.Max.ordinal();
		}

		public View getGroupData(int groupIndex, View view) {
		
			// 如果是第一级列表项，根据不同的列表需要在此处设置不同的值
			HMILayer childLayer = (HMILayer) view;

			// Points the shared speed table at row 0 before any option row is drawn.
			curIndex = 0;

			// The toggle row binds its checkbox to CbID.Id so that onClick can tell it apart, and
			// shows the stored highway warning flag.
			if (groupIndex == ListLayer.speed6Layer.ordinal()) {
				HFLabelWidget lblTip = childLayer.getLabel("lblTip");
				cbSwitch = childLayer.getCheckBox("cbSwitch");
				childLayer.bindWidgetListener("cbSwitch", CbID.Id.id(), MDSpeedSet.this);

				cbSwitch.setId(CbID.Id.id());

				pGuidanceApi.getVoiceSettings(voiceSettings);
				lblTip.setText("高速公路");

				cbSwitch.setChecked(CldNvSetting.getPlayOverSpeedOfHighway());

			}
			ListLayer[] map = ListLayer.values();
			// Starts at 1 to skip the toggle; because the constants are in ordinal order, only the
			// entry whose ordinal equals groupIndex matches.
			for (int i = 1;i < map.length; i++) {
			
		
				if (groupIndex == map[i].ordinal()){
					HFCheckBoxWidget cbSwitch1 = childLayer
							.getCheckBox("cbSwitch1");

					// Group 3 reads overSpeedValue[0][2] and shows "80km/h".
					cbSwitch1.setText(overSpeedValue[curIndex][groupIndex - 1] + "km/h");
					cbSwitch1.setOnCheckedChangeListener(MDSpeedSet.this);
					cbSwitch1.setId(map[i].id());
					pGuidanceApi.getVoiceSettings(voiceSettings);
					// Only the option equal to the stored highway speed is checked, so at most one
					// row in the list appears checked.
					if (voiceSettings.getHighWay() == overSpeedValue[curIndex][groupIndex - 1]) {
						cbSwitch1.setChecked(true);
					} else {
						cbSwitch1.setChecked(false);
					}

					// While the highway warning toggle is off, the speed options stay greyed out.
					if (!CldNvSetting.getPlayOverSpeedOfHighway()) {
						
						cbSwitch1.setEnabled(false);
						
					} else {
						cbSwitch1.setEnabled(true);
					}
					
				}
			}

			return view;
		}
	}
	
	/**
	 * Fast-road adapter: the toggle plus nine speeds from 40 to 120 km/h; for example, group 2
	 * shows overSpeedValue[1][1], which is 50km/h.
	 */
	public class ListAdpater1 extends HMIExpandableListAdapter {

		public int getGroupCount() {
			return ListLayer1.Max.ordinal();
		}

		public View getGroupData(int groupIndex, View view) {
			// 如果是第一级列表项，根据不同的列表需要在此处设置不同的值
			HMILayer childLayer = (HMILayer) view;
			// Selects row 1 of overSpeedValue for both drawing and onCheckedChanged.
			curIndex = 1;
			if (groupIndex == ListLayer1.speed3Layer.ordinal()) {
				HFLabelWidget lblTip = childLayer.getLabel("lblTip");
				cbSwitch2 = childLayer.getCheckBox("cbSwitch");
				childLayer.bindWidgetListener("cbSwitch", CbID.Id1.id(), MDSpeedSet.this);
				cbSwitch2.setId(CbID.Id1.id());
				pGuidanceApi.getVoiceSettings(voiceSettings);
			
				lblTip.setText("快速道路");

				cbSwitch2.setChecked(CldNvSetting.getPlayOverSpeedOfFastway());

			}
			ListLayer1[] map = ListLayer1.values();
			for (int i = 1;i < map.length; i++) {
				
				
			
				if (groupIndex == map[i].ordinal()) {
					HFCheckBoxWidget cbSwitch1 = childLayer.getCheckBox("cbSwitch1");

					cbSwitch1.setText(overSpeedValue[curIndex][groupIndex - 1] + "km/h");
					cbSwitch1.setOnCheckedChangeListener(MDSpeedSet.this);
					cbSwitch1.setId(map[i].id());
					pGuidanceApi.getVoiceSettings(voiceSettings);
					if (voiceSettings.getExpressWay() == overSpeedValue[curIndex][groupIndex - 1]) {
						cbSwitch1.setChecked(true);
						
					} else {
						cbSwitch1.setChecked(false);
					}

					if (!CldNvSetting.getPlayOverSpeedOfFastway()) {
						cbSwitch1.setEnabled(false);
					} else {
						cbSwitch1.setEnabled(true);
					}
					

					
				}
			}

			return view;
		}
	}
	
	/**
	 * Normal-road adapter: the toggle plus eight speeds from 20 to 90 km/h, with its toggle bound
	 * to CbID.Id2.
	 */
	public class ListAdpater2 extends HMIExpandableListAdapter {

		public int getGroupCount() {
			return ListLayer2.Max.ordinal();
		}

		public View getGroupData(int groupIndex, View view) {
			HMILayer childLayer = (HMILayer) view;
			curIndex = 2;
			if (groupIndex == ListLayer2.speed1Layer.ordinal()) {
				HFLabelWidget lblTip = childLayer.getLabel("lblTip");
				cbSwitch3 = childLayer.getCheckBox("cbSwitch");
				
				cbSwitch3.setId(CbID.Id2.id());
				childLayer.bindWidgetListener("cbSwitch", CbID.Id2.id(), MDSpeedSet.this);
				pGuidanceApi.getVoiceSettings(voiceSettings);
				lblTip.setText("一般道路");

				cbSwitch3.setChecked(CldNvSetting.getPlayOverSpeedOfNormalway());
				
			}
			ListLayer2[] map = ListLayer2.values();
			for (int i = 1; i < map.length; i++) {
				
				
				if (groupIndex == map[i].ordinal()) {
					
					HFCheckBoxWidget cbSwitch1 = childLayer.getCheckBox("cbSwitch1");
					cbSwitch1.setText(overSpeedValue[curIndex][groupIndex - 1] + "km/h");
					cbSwitch1.setOnCheckedChangeListener(MDSpeedSet.this);
					cbSwitch1.setId(map[i].id());
					pGuidanceApi.getVoiceSettings(voiceSettings);
					if (voiceSettings.getNormalWay() == overSpeedValue[curIndex][groupIndex - 1]) {
						cbSwitch1.setChecked(true);
					} else {
						cbSwitch1.setChecked(false);
					}
					
					// Enabled state is updated only once cbSwitch3 has been captured by drawing
					// group 0; before that, the row keeps whatever state it already had.
					if(cbSwitch3 != null && !CldNvSetting.getPlayOverSpeedOfNormalway()){		
						cbSwitch1.setEnabled(false);
					}else if(cbSwitch3 != null && CldNvSetting.getPlayOverSpeedOfNormalway()){
						cbSwitch1.setEnabled(true);
					}
					
					
					
				}
			}

			return view;
		}
	}
	

	/**
	 * Title buttons navigate away, and toggle ids copy the checkbox state into CldNvSetting. Any
	 * non-null widget, buttons included, then saves the settings and refreshes the list.
	 */
	@Override
	public void onClick(HFBaseWidget view) {
		if (view != null) {
			MoudleBtnWidgets btnId = MoudleBtnWidgets.toEnum(view
					.getId());
			if (btnId != null) {
				switch (btnId) {
				case btnReturn:
					mModuleMgr.returnModule();
					break;
				case btnOnekeyBack:
					exitModule();
					break;
				}
			}
			
			// Reads the checkbox state that the widget already holds, so the stored flag follows
			// what the user sees.
			if (view.getId() == CbID.Id.id()) {
				CldNvSetting.setPlayOverSpeedOfHighway(cbSwitch.getChecked());

			} else if (view.getId() == CbID.Id1.id()) {
				CldNvSetting.setPlayOverSpeedOfFastway(cbSwitch2.getChecked());
			
			}else if (view.getId() == CbID.Id2.id()){
				CldNvSetting.setPlayOverSpeedOfNormalway(cbSwitch3.getChecked());
			}
			
			// Saving and then redrawing re-enables or disables the speed options to match the new
			// toggle state.
			CldNvSetting.saveParams();
			refreshList();
		}

	}

	@Override
	public String getLayFileName() {
		return STR_MODULE_NAME;
	}

	/**
	 * The parameter has to be an Integer equal to one of the three MSG_ID values, or the cast
	 * fails or no adapter is chosen; without a parameter, nothing is changed.
	 */
	@Override
	public void onActive(int flag) {

		super.onActive(flag);


		Object data = getParams();
		if (data != null) {
			curFlag = (Integer) data;
			
			// The group style mapping is set before the adapter is swapped, so the new adapter's
			// groups get the right layout when they are first drawn.
			updateListMap(curFlag);
			
			if(curFlag.intValue() == MSG_ID_HIGHSPEED){	
				mList.setAdapter(new ListAdpater());
			}else if(curFlag.intValue() == MSG_ID_RAPIDSPEED){
				mList.setAdapter(new ListAdpater1());
			}else if(curFlag.intValue() == MSG_ID_NOMALSPEED){
				mList.setAdapter(new ListAdpater2());
			}
		
			// Posting defers the scroll to the top until the view has handled the adapter change.
			mList.getObject().post(new Runnable() {
				public void run() {
					// 滚动回列表顶部
					((ExpandableListView)mList.getObject()).setSelectionFromTop(0, 0);
				}
			});
			refreshList();
		}
	}
	

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	/**
	 * Wires the named child layers as they bind; FlipLayer uses mList, so ModeLayer must already
	 * have been bound at that point.
	 */
	@Override
	public void onBindCtrl(HMILayer layer) {
		if (layer.getName().equals("ModeLayer")) {
			mList = layer.getHmiList("lstListBox");
			mList.setOnGroupClickListener(MDSpeedSet.this);
			mList.setAdapter(new ListAdpater());
			
		} 		
		if (layer.getName().equals("TitleLayer")) {
			// Binds every constant by name, including the none and Max sentinels; clicks from
			// those ids fall through toEnum as null.
			MoudleBtnWidgets[] btns = MoudleBtnWidgets.values();
			for (MoudleBtnWidgets widgEnum : btns) {
				layer.bindWidgetListener(widgEnum.name(), widgEnum.id(),
						MDSpeedSet.this);
			}
		} 
		if (layer.getName().equals("FlipLayer")) {
			mList.setListOptWidget(new HMIListOptWidget(layer));
		}
	}

	/**
	 * Group-row click handler: only a click on group 0 does anything, flipping that road's toggle
	 * and storing the new value without calling saveParams.
	 */
	@Override
	public void OnClick(HFBaseWidget view, HFLayerWidget layer,
			int groupIndex) {
		if(curFlag.intValue() == MSG_ID_HIGHSPEED){

			// groupIndex indexes values() directly, so the index has to fall within the current
			// adapter's group count.
			ListLayer childId = ListLayer.values()[groupIndex];

			if (childId != null) {
				switch (childId) {
				case speed6Layer:
					cbSwitch.setChecked(cbSwitch.getChecked() ? false : true);
					CldNvSetting.setPlayOverSpeedOfHighway(cbSwitch.getChecked());

					break;

				}
			}
		}else if(curFlag.intValue() == MSG_ID_RAPIDSPEED){

			ListLayer1 childId = ListLayer1.values()[groupIndex];

			if (childId != null) {
				switch (childId) {
				case speed3Layer:
					cbSwitch2.setChecked(cbSwitch2.getChecked() ? false : true);
					CldNvSetting.setPlayOverSpeedOfFastway(cbSwitch2.getChecked());

					break;

				}
			}
		}else if(curFlag.intValue() == MSG_ID_NOMALSPEED){

			ListLayer2 childId = ListLayer2.values()[groupIndex];
			if (childId != null) {
				switch (childId) {
				case speed1Layer:
					cbSwitch3.setChecked(cbSwitch3.getChecked() ? false : true);
					CldNvSetting.setPlayOverSpeedOfNormalway(cbSwitch3.getChecked());

					break;

				}
			}
		}
		
		// Redraws even when the click was on a speed row, re-deriving every row from the stored
		// settings.
		refreshList();
	}


	/**
	 * Handles the speed-option checkboxes: when one becomes checked, the matching speed becomes
	 * the stored limit for the current road type.
	 */
	@Override
	public void onCheckedChanged(HFBaseWidget paramHFBaseWidget,
			boolean paramBoolean) {
		
		Log.e(TAG, "paramHFBaseWidget:" + paramHFBaseWidget.getId() + ":paramBoolean:" + paramBoolean);
		
		Log.e(TAG, "paramHFBaseWidget.getName:" + paramHFBaseWidget.getName());
		
		if(curFlag.intValue() == MSG_ID_HIGHSPEED){
			
			for (int i = 1; i < ListLayer.Max.ordinal(); i++) {
				
				// Unchecking saves nothing here, but the settings are still saved and the list is
				// still refreshed below.
				if (paramBoolean) {
					if (paramHFBaseWidget.getId() == ListLayer.values()[i].id()) {

						// For example, a highway widget with id 9 matches i = 3 and stores
						// overSpeedValue[0][2], which is 80, the same value that group 3 showed.
						CldNvSetting.setHighWayLimitSpeed(overSpeedValue[curIndex][i - 1]);
					}
				}
			}
		}else if(curFlag.intValue() == MSG_ID_RAPIDSPEED){
			for (int i = 1; i < ListLayer1.Max.ordinal(); i++) {
				if (paramBoolean) {
					if (paramHFBaseWidget.getId() == ListLayer1.values()[i].id()) {
						CldNvSetting.setFastLimitSpeed(overSpeedValue[curIndex][i - 1]);
					}
				}
			}
		}else if(curFlag.intValue() == MSG_ID_NOMALSPEED){
			for (int i = 1; i < ListLayer2.Max.ordinal(); i++) {
				if (paramBoolean) {
					if (paramHFBaseWidget.getId() == ListLayer2.values()[i].id()) {
						CldNvSetting.setNormalLimitSpeed(overSpeedValue[curIndex][i - 1]);
					}
				}
			}
		}

		// The refresh re-runs getGroupData, so the checked state of every option row is compared
		// again with the voice settings.
		CldNvSetting.saveParams();
		refreshList();	
		
	}


}
