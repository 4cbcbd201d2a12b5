/*
 * Shows a settings list with one block of rows for the home place and one for the work place,
 * controlling whether a commute push is shown for each and when. setLstMappingList builds
 * mappingList, an array of row-style codes, from whether each place is set and whether its push
 * switch is on. onUpdate hands that array to the expandable list, and
 * HMIMyTimeAdapter.getGroupData draws each row by its code. Clicking a row turns the push on or
 * off, asks for a missing address, or opens MDMyTimeSetToast or MDMyTimeToast to edit the time
 * range or the days. The list is redrawn on activation and on MSG_ID_UPDATE_LIST, which the time
 * editor posts after saving.
 */
package com.belbetra.cc.scene.mine.setting;

import android.content.Intent;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.search.oftenused.CldModeOftenUsed;
import com.belbetra.cc.ui.util.CldDialogHelper;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.nv.history.OftenUsedPlace;

public class MDMyTime extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    
    /**
     * Message id drawn from CldMsgId's counter when the class loads; MDMyTimeSetToast posts it
     * after saving a range, and onReciveMsg answers by redrawing the list.
     */
    public static int   MSG_ID_UPDATE_LIST = CldMsgId.getAutoMsgID();
    
    
    /**
     * Assigned when ModeLayer is bound and null until then, which is why onReciveMsg and onActive
     * check it before redrawing.
     */
    HMIExpandableListWidget lstListBox = null;
    /**
     * Holds one style code per list row, home rows first and then company rows; getGroupCount
     * reports 0 rows while it is null.
     */
    int[] mappingList = null;
    /**
     * These are the codes stored in mappingList: a place whose push is on contributes the run 1,
     * 2, 3, and a place whose push is off contributes a single 0.
     */
    private int style_pushtime_close = 0; //关闭显示时间
    private int style_pushtime_open = 1; //开启显示时间
    private int style_pushtime_set = 2; //家（单位）显示时间段
    private int style_pushday_set = 3; //家（单位）显示周期
 
    /**
     * The title-bar buttons are bound with their ordinals as widget ids, so toEnum can map an id
     * back by position and the order of these constants fixes the ids.
     */
    enum Widgets {
        btnReturn,
        btnOnekeyBack, ;
           
        public static Widgets toEnum(int val) {
            return Widgets.values()[val]; 
        }
    }
    
    public MDMyTime(HMIModuleFragment baseFragment) {
        super(baseFragment);
    }
          
    @Override
    public String getLayFileName() {
        return "MyTime.lay";
    }

    
    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    
    /**
     * ModeLayer must be bound before FlipLayer, because the flip layer's paging widget is attached
     * to the lstListBox that ModeLayer creates.
     */
    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        if (hmiLayer.getName().equals("TitleLayer")) {
            Widgets widgets[] = Widgets.values();
            for (Widgets widgetIdx : widgets) {
                hmiLayer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
            }
        } else if (hmiLayer.getName().equals("ModeLayer")) {
            lstListBox = hmiLayer.getHmiList("lstListBox");
            lstListBox.setAdapter(new HMIMyTimeAdapter());
            
        } else if (hmiLayer.getName().equals("FlipLayer")) {
            lstListBox.setListOptWidget(new HMIListOptWidget(hmiLayer));
        }
    }

    @Override
    public void onReciveMsg(int msgId, Object obj) {
        super.onReciveMsg(msgId, obj);
        // Only redraws with the current mappingList; it does not rebuild the array from the place
        // and push state.
        if (msgId == MSG_ID_UPDATE_LIST) {
            if (lstListBox!=null) {
                lstListBox.notifyDataChanged();
            }
        }
    }
    
    @Override
    public void onActive(int type) {
        super.onActive(type);
        if (lstListBox!=null) {
            lstListBox.notifyDataChanged();
        }
    }
    
    @Override
    public void onUpdate(int eventId) {
        super.onUpdate(eventId);
        // The mapping is rebuilt from the current place and push state and handed to the list
        // before the redraw, so the row count and row styles agree.
        setLstMappingList();
        lstListBox.setGroupIndexsMapping(mappingList);
        lstListBox.notifyDataChanged();
    }
      
    class HMIMyTimeAdapter extends HMIExpandableListAdapter {

        @Override
        public View getGroupData(final int groupIndex, View convertView) {
            HMILayer layer = (HMILayer) convertView;
            // Only index 0 can be the home header, and a header at any other index belongs to
            // company, e.g. index 1 when home's push is off or index 3 when it is on.
            if (mappingList[groupIndex] == style_pushtime_close) {
                final HFButtonWidget btnTime = layer.getButton("btnTime");
                if (groupIndex == 0) {
                    btnTime.setText("家");
                } else {
                    btnTime.setText("单位");
                }
                
                btnTime.setOnClickListener(new View.OnClickListener() {
                   
                    @Override
                    public void onClick(View v) {
                        // The branch is chosen by the label text that was set when the row was
                        // drawn.
                        if (btnTime.getText().equals("家")) {
                            // 打开添加地址dialog
                            if (OftenUsedPlace.getInstance().isHomeSet()) {
                                if (!CommonActionExecutor.isOpenPushGoHome()) {
                                    CommonActionExecutor.setPushGoHomeState(true);
                                }
                            } else {
                                CldDialogHelper.setHomeAddessDialog (
                                        (HMIModuleFragment) HFModesManager.getCurrentMode(), new BaseCommonDialog.PromptDialogListener() {
                                            @Override
                                            public void onSure() {
                                                Intent intent = new Intent();
                                                intent.setClass(getContext(), CldModeOftenUsed.class);
                                                intent.putExtra("default_hint", "请输入家的地址");
                                                intent.putExtra("home_company",1);
                                                intent.putExtra("oftenused_index", 0);
                                                HFModesManager.createMode(intent);
                                            }

                                        });
                            }
                           
                        } else if (btnTime.getText().equals("单位")) {
                            // 打开添加地址dialog
                            if (OftenUsedPlace.getInstance().isCompanySet()) {
                                if (!CommonActionExecutor.isOpenPushGoCompany()) {
                                    CommonActionExecutor.setPushGoCompanyState(true);
                                }
                            } else {
                                CldDialogHelper.setCompanyAddessDialog (
                                        (HMIModuleFragment) HFModesManager.getCurrentMode(), new BaseCommonDialog.PromptDialogListener() {
                                            @Override
                                            public void onSure() {
                                                Intent intent = new Intent();
                                                intent.setClass(getContext(), CldModeOftenUsed.class);
                                                intent.putExtra("default_hint", "请输入单位的地址");
                                                intent.putExtra("home_company",2);
                                                intent.putExtra("oftenused_index", 1);
                                                HFModesManager.createMode(intent);
                                            }
                                        });
                                
                                
                            }
                            
                        }
                        // Runs after every click on this row, including when only the address
                        // prompt was shown.
                        updateModule(); 
                   
                    }
                });
               
            } else if (mappingList[groupIndex] == style_pushtime_open) {
                final HFButtonWidget btnTime_1 = layer.getButton("btnTime_1");
                if (groupIndex == 0) {
                    btnTime_1.setText("家");
                } else {
                    btnTime_1.setText("单位");
                }
               
                btnTime_1.setOnClickListener(new View.OnClickListener() {
                   
                    @Override
                    public void onClick(View v) {
                        // Each clause checks that the switch is on before clearing it, so a click
                        // for a place that is already off changes nothing but still calls
                        // updateModule.
                        if (btnTime_1.getText().equals("家") && CommonActionExecutor.isOpenPushGoHome()) {
                            CommonActionExecutor.setPushGoHomeState(false); 
                        } else if (btnTime_1.getText().equals("单位") && CommonActionExecutor.isOpenPushGoCompany()) {
                            CommonActionExecutor.setPushGoCompanyState(false); 
                        }
                        updateModule();
                    }
                });
                  
            } else if (mappingList[groupIndex] == style_pushtime_set) {
                final HFButtonWidget btnTime_2 = layer.getButton("btnTime_2");
                final HFLabelWidget lblTime_2 = layer.getLabel("lblTime_2");
                String time;
                int type;
                // Decides whose range this row shows: with home's push on, home's range row is
                // index 1, and every other range row belongs to company, e.g. index 4 when both
                // are on or index 2 when only company is on.
                if (mappingList[0] == style_pushtime_open && groupIndex == 1) {
                    time = CommonActionExecutor.getGoHomePushTime();
                    type = 0;
                } else {
                    time = CommonActionExecutor.getGoCompanyPushTime();
                    type = 1;
                }
                // Final copies are captured by the listener, so the editor opens with the values
                // that were shown when the row was drawn.
                final String argsDays = time;
                final int argsType = type;
                lblTime_2.setText(time);
                
                btnTime_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SomeArgs some = new SomeArgs();
                        some.arg1 = argsDays;
                        some.argi1 = argsType;
                        // Opens the range editor with arg1 as the stored "start-end" text and
                        // argi1 as 0 for home or 1 for company, the same codes MDMyTimeSetToast
                        // uses to decide where to save.
                        mModuleMgr.appendModule(MDMyTimeSetToast.class, some);
                    }
                });
            } else if (mappingList[groupIndex] == style_pushday_set) {
                final HFButtonWidget btnTime_3 = layer.getButton("btnTime_3");
                final HFLabelWidget lblTime_3 = layer.getLabel("lblTime_3");
                int[] days;
                int type;

                // Same rule as the range row, one row later: with home's push on, home's days row
                // is index 2.
                if (mappingList[0] == style_pushtime_open && groupIndex == 2) {
                    days = CommonActionExecutor.getGoHomePushDay();
                    type = 0;
                } else {
                    days = CommonActionExecutor.getGoCompanyPushDay();
                    type = 1;
                }
                final int[] argsDays = days;
                final int argsType = type;
                // The label shows the days array as text produced by getPushDayForChinese.
                lblTime_3.setText(CommonActionExecutor.getPushDayForChinese(days));
                btnTime_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SomeArgs some = new SomeArgs();
                        some.arg1 = argsDays;
                        some.argi1 = argsType;
                        // The days editor receives the array itself together with the same
                        // home/company code.
                        mModuleMgr.appendModule(MDMyTimeToast.class, some);
                    }
                });
            }
           
            return layer;
        }

        @Override
        public int getGroupCount() {
            return mappingList != null  ? mappingList.length : 0;
        }
        
       
    }
    
    /**
     * Each place gets three rows (header, range, days) only when its address is set and its push
     * switch is on, otherwise a single off header; home's block comes first, then company's.
     * Example: home on and company off gives [1, 2, 3, 0]; both off gives [0, 0].
     */
    private void setLstMappingList() {
        int[] home = null;
        int[] company = null;
        int[] mappintTmp = null;
        if (OftenUsedPlace.getInstance().isHomeSet()&& CommonActionExecutor.isOpenPushGoHome()) {
            home = new int[]{style_pushtime_open, style_pushtime_set, style_pushday_set};
        } else {
            home = new int[]{style_pushtime_close};
        }
        
        if (OftenUsedPlace.getInstance().isCompanySet() && CommonActionExecutor.isOpenPushGoCompany() ) {
            company = new int[]{style_pushtime_open, style_pushtime_set, style_pushday_set};
        } else {
            company = new int[]{style_pushtime_close};
        }
        
        mappintTmp = new int[home.length + company.length];
        for (int i = 0; i < mappintTmp.length; i++) {
            if (i < home.length) {
                mappintTmp[i] = home[i];
            } else {
                // Here i is at least home.length, so the absolute value equals i - home.length;
                // with a three-row home block, i = 4 reads company[1].
                mappintTmp[i] = company[Math.abs(home.length- i)];
            }
        }
        // The field changes only after the array is completely filled.
        mappingList = mappintTmp;
        
    }
    
    /**
     * Widget ids are the Widgets ordinals assigned in onBindCtrl, which toEnum maps back by
     * position.
     */
    @Override
    public void onClick(HFBaseWidget widget) {
        int id = widget.getId();
        Widgets widgets = Widgets.toEnum(id);
        switch (widgets) {
        case btnOnekeyBack: // 返回首页
            exitModule();
            break;
        case btnReturn:  // 返回上一个模块
            mModuleMgr.returnModule();
            break;
            
        default:
            break;
        }
    }
}
