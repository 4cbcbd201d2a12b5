/*
 * Edits one place's push time range as a start label and an end label, each moved in 30-minute
 * steps by its own add and reduce buttons. onActive receives a SomeArgs carrying the current
 * "start-end" text and a place code (0 home, otherwise company) and fills the labels. Each step
 * then enables or disables buttons so the start stays at or above 00:00, the end at or below
 * 24:00, and the two ends stop moving toward each other once CldTimeUtil.compareTime flags the
 * next step. Confirming checks the new range against the other place's range, saves it through
 * CommonActionExecutor, closes the module and posts MDMyTime.MSG_ID_UPDATE_LIST; cancel and back
 * just close it.
 */
package com.belbetra.cc.scene.mine.setting;

import android.text.TextUtils;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.util.CldTimeUtil;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.ivr.CommonActionExecutor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MDMyTimeSetToast extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    /**
     * Returned by getLayFileName as this module's layout name.
     */
    private String STR_MODULE_NAME = "TimeToast";
    
    private HFLabelWidget lblTime;
    private HFLabelWidget lblTime1;
    private HFButtonWidget btnAdd;
    private HFButtonWidget btnAdd1;
    private HFButtonWidget btnReduce;
    private HFButtonWidget btnReduce1;
    /**
     * Halves of the incoming "start-end" text, set in onActive and written to the labels there and
     * in onBindCtrl.
     */
    private String startTime;
    private String endTime;
    
    private HFButtonWidget btnSure;
    private HFLabelWidget lblSetting;
    /**
     * 0 edits home's range and any other value edits company's; it selects both the title text and
     * the store the range is saved to.
     */
    private int type;
    
    public MDMyTimeSetToast(HMIModuleFragment baseFragment) {
        super(baseFragment);
    }
    
    /**
     * none at ordinal 0 and Max at the end bracket the real buttons; the ordinals serve as widget
     * ids, and toEnum returns null for ids outside the open range between them, so onClick ignores
     * those.
     */
    enum MoudleBtnWidgets implements IWidgetsEnum {
        none,
        btnAdd,
        btnAdd1,
        btnReduce,
        btnReduce1,
        btnSure,
        btnCancel,
        
        Max,;

        public int id() {
            return ordinal();
        }

        public static MoudleBtnWidgets toEnum(int val) {
            return val > none.ordinal() && val < Max.ordinal() ? values()[val] : null;
        }
        
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        if (widget != null) {
            int ctrlId = widget.getId();
            MoudleBtnWidgets moudleBtnWidgets = MoudleBtnWidgets.toEnum(ctrlId);
            if (moudleBtnWidgets != null) {
                switch (moudleBtnWidgets) {
                case btnAdd:
                    // The start moves forward 30 minutes, and a null from addHalfhour (past 23:59)
                    // is replaced by 00:00.
                    String strAddLast = addHalfhour(lblTime.getText().toString());
                    if (TextUtils.isEmpty(strAddLast)) {
                        strAddLast = "00:00";
                    }
                    // Looks one more step ahead; an end of 00:00 or 24:00 is read as 23:58, so
                    // compareTime always compares two clock times within the day. Example: start
                    // 22:00 becomes 22:30, and 23:00 is compared with the end.
                    String strAddNext = addHalfhour(strAddLast);
                    String strEndTime = lblTime1.getText().toString();
                    if (TextUtils.isEmpty(strAddNext)) strAddNext = "23:59";
                    if (strEndTime.equals("00:00")||strEndTime.equals("24:00")) strEndTime = "23:58";
                    // When compareTime holds for the next start and the end, further forward steps
                    // of the start and backward steps of the end are disabled; btnReduce is always
                    // re-enabled because the start has just moved up.
                    if (CldTimeUtil.compareTime(strAddNext, strEndTime)) {
                        btnAdd.setEnabled(false);
                        btnReduce1.setEnabled(false);
                        btnReduce.setEnabled(true);
                    } else {
                        btnAdd.setEnabled(true);
                        btnReduce1.setEnabled(true);
                        btnReduce.setEnabled(true);
                    }
                    
                    lblTime.setText(strAddLast);
                    break;
                case btnAdd1:
                    // When the end cannot move another 30 minutes without passing 23:59, it
                    // becomes 24:00 and btnAdd1 is disabled, while the controls that move the ends
                    // toward each other are re-enabled.
                    String strAddLast1 = addHalfhour(lblTime1.getText().toString());
                    if (TextUtils.isEmpty(strAddLast1)) {
                        strAddLast1 = "24:00";
                        btnAdd1.setEnabled(false);
                    } 
                    btnAdd.setEnabled(true);
                    btnReduce1.setEnabled(true);
                    lblTime1.setText(strAddLast1);
                    
                    break;
                case btnReduce:
                    // A result below zero, or one landing on 00:00, pins the start at 00:00 and
                    // disables btnReduce; e.g. 00:30 steps to 00:00 and the button turns off.
                    String strReduceLast = reduceHalfhour(lblTime.getText().toString());
                    if (TextUtils.isEmpty(strReduceLast) || strReduceLast.equals("00:00")) {
                        strReduceLast = "00:00";
                        btnReduce.setEnabled(false);
                    } 
                    btnAdd.setEnabled(true);
                    btnReduce1.setEnabled(true);
                    lblTime.setText(strReduceLast);
                    
                    break;
                case btnReduce1:
                    // A null result is replaced by 23:30; the code then looks one more step back
                    // and compares the current start with that value, mirroring btnAdd.
                    String strReduceLast1 = reduceHalfhour(lblTime1.getText().toString());
                    if (TextUtils.isEmpty(strReduceLast1)) {
                        strReduceLast1 = "23:30";
                    } 
                    String strReduceNext1 = reduceHalfhour(strReduceLast1);
                    if (CldTimeUtil.compareTime(lblTime.getText().toString(), strReduceNext1)) {
                        btnAdd.setEnabled(false);
                        btnReduce1.setEnabled(false);
                        btnAdd1.setEnabled(true);
                    } else {
                        btnAdd.setEnabled(true);
                        btnReduce1.setEnabled(true);
                        btnAdd1.setEnabled(true);
                    }
                    
                    lblTime1.setText(strReduceLast1);
                    break;
                case btnSure:
                    String nStart = lblTime.getText().toString();
                    String nEnd = lblTime1.getText().toString();
                    String time = nStart + "-" + nEnd;
                    String comperTime;
                    // For home (type 0) the range to compare against is company's, and for company
                    // it is home's.
                    if (type == 0) {
                        comperTime = CommonActionExecutor.getGoCompanyPushTime();
                    } else {
                        comperTime = CommonActionExecutor.getGoHomePushTime();
                    }
                    
                    // Shows a toast and keeps the editor open if either range has an endpoint
                    // strictly inside the other or the two are identical; the check is skipped
                    // when the other place has no range. Example: company 08:00-10:00 against a
                    // new 09:00-11:00 conflicts, while 10:00-12:00 only touches it and passes.
                    if (!TextUtils.isEmpty(comperTime) && (inPushTime(comperTime, time) || inPushTime(time, comperTime) 
                            || comperTime.equals(time))) {
                        CldToast.showToast(getContext(), "您设置的家和单位地址显示时间段冲突，请调整时间");
                        return;
                    }
                    if (type == 0) {
                        CommonActionExecutor.setPushGoHomeTime(time);
                    } else {
                        CommonActionExecutor.setPushGoCompanyTime(time);
                    }
                    
                    // After saving, this module is closed and removed, then MDMyTime is told to
                    // redraw its list.
                    mModuleMgr.returnModule();
                    mModuleMgr.remove(this);
                    HFModesManager.sendMessage(null, MDMyTime.MSG_ID_UPDATE_LIST, null, null);
                    break;
                case btnCancel:
                    mModuleMgr.returnModule();
                    mModuleMgr.remove(this);
                    break;
                default:
                    break;
                }
            }
        }
        
    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }
    
    @Override
    public void onActive(int type) {
        super.onActive(type);
        // Parameters are read only when the module is activated with type 1.
        if (type == 1) {
            SomeArgs some = (SomeArgs) getParams();
            if (some != null) {
                String str = (String) some.arg1;
                this.type = some.argi1;
                if (!TextUtils.isEmpty(str)) {
                    // The text is expected as "HH:mm-HH:mm", so the split gives the start and the
                    // end.
                    String[] strings = str.split("-");
                    if (strings != null) {
                        startTime = strings[0];
                        endTime = strings[1];
                    }
                }
                if (this.type == 0) {
                    lblSetting.setText("设置家的时间段");
                } else {
                    lblSetting.setText("设置单位的时间段");
                }
            } 
            
            lblTime.setText(startTime);
            // Initial button limits: a start of 00:00 cannot step lower and an end of 24:00 cannot
            // step higher.
            if (startTime.equals("00:00")) {
                btnReduce.setEnabled(false);
            }
            lblTime1.setText(endTime);
            if (endTime.equals("24:00")) {
                btnAdd1.setEnabled(false);
            }
            
        } 
        
    }
    
    @Override
    public void onLoadChildLayer() {
        addChildLayer("Time");
    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {
        // Every MoudleBtnWidgets name, including none and Max, is bound to its ordinal; the labels
        // receive any start and end times already known.
        if (hmiLayer.getName().equals("Time")) {
            MoudleBtnWidgets[] btnWidgets = MoudleBtnWidgets.values();
            for (MoudleBtnWidgets btnWidget : btnWidgets) {
                hmiLayer.bindWidgetListener(btnWidget.name(), btnWidget.id(), this);
            }
            lblTime = hmiLayer.getLabel("lblTime");
            lblTime.setText(startTime);
            lblTime1 = hmiLayer.getLabel("lblTime1");
            lblTime1.setText(endTime);
            btnAdd = hmiLayer.getButton("btnAdd");
            btnReduce = hmiLayer.getButton("btnReduce");
            btnAdd1 = hmiLayer.getButton("btnAdd1");
            btnReduce1 = hmiLayer.getButton("btnReduce1");
            lblSetting = hmiLayer.getLabel("lblSetting");
            
            btnSure = hmiLayer.getButton("btnSure");
        }
    }
    
    /**
     * Parses both "start-end" strings as HH:mm and returns true when newTime's start or end lies
     * strictly between comperTime's bounds. Equal endpoints don't count, so the caller tests both
     * orders plus equality; text that fails to parse prints the stack trace and returns false.
     */
    private boolean inPushTime(String comperTime, String newTime) {
        String[] arrComperTime = comperTime.split("-");
        String[] arrNewTime = newTime.split("-");
        SimpleDateFormat localTime = new SimpleDateFormat("HH:mm");
        try {
            Date sComperTime = localTime.parse(arrComperTime[0]);
            Date eComperTime = localTime.parse(arrComperTime[1]);
            Date sNewTime = localTime.parse(arrNewTime[0]);
            Date eNewTime = localTime.parse(arrNewTime[1]);
            if (sNewTime.after(sComperTime) && sNewTime.before(eComperTime)) {
                return true;
            }
            if (eNewTime.after(sComperTime) && eNewTime.before(eComperTime)) {
                return true;
            }
           
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return false;
    }
    
    @Override
    public boolean onKeyBack() {
        mModuleMgr.returnModule(); 
        mModuleMgr.remove(this);
        return true;
    }
    
    private void setBtnSureEnabled() {
        String nStart = lblTime.getText().toString(); 
        String nEnd = lblTime1.getText().toString(); 
        if (CldTimeUtil.compareTime(nStart, nEnd)) {
            btnSure.setEnabled(false);
        } else {
            btnSure.setEnabled(true);
        }
    }
    
    
    /**
     * Subtracts 30 minutes (1,800,000 ms) from CldTimeUtil's millisecond value and returns null
     * when the result is negative, so stepping below the first time of day yields null.
     */
    private String reduceHalfhour(String str) {
        long MSLast = CldTimeUtil.string2Millis(str) - 30 * 60 * 1000;
        return MSLast < 0 ? null : CldTimeUtil.millisToStringShort(MSLast);
    }

    /**
     * The cap is 23 h 59 min = 86,340,000 ms, and any sum above it returns null; if string2Millis
     * counts from 00:00, then 23:00 gives 23:30, while 23:30 plus 30 minutes passes the cap.
     */
    private String addHalfhour(String str) {
        long MSLast = CldTimeUtil.string2Millis(str) + 30 * 60 * 1000;
        final long MSMax = (23 * 60 + 59) * 60 * 1000;
        return MSLast > MSMax ? null : CldTimeUtil.millisToStringShort(MSLast);
    }
}
