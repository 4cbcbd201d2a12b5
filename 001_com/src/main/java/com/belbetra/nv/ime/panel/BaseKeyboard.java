/*
 * Implements a shared key panel that, once its layer is built, finds the ordinary key buttons and
 * forwards their labels as typed text, and handles the delete, space, OK and arrow keys
 * separately. onInitPanel first runs procLayer, which tags each ordinary button with NORMAL_KEY_ID
 * and routes its clicks here. It then runs onProcSpecWidget, which looks up the special buttons by
 * SpecWidgets name and gives them id 0 so onClick cannot mistake them for ordinary keys.
 * onDoSomething refreshes the OK label and the enabled state of OK and delete from the editor
 * info, the field text and the pinyin state. onTouch, onLongClick, mTaskDel and checkStatus share
 * mIsFingerUp and mIsLongClicked to repeat deletes while the delete key is held.
 */
package com.belbetra.nv.ime.panel;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.ui.widgets.HMIButtonWidget;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.InputPinYinUtil;
import com.belbetra.nv.ime.base.IKeyboard;
import com.belbetra.nv.util.ReflectUtil;

import java.util.Vector;

/**
 * 此类作为字母、数字、符号键盘的公共替代类；在Layer布局、控件命名需按照指定规则，子类只有特殊操作需自定义
 */
public abstract class BaseKeyboard extends BasePanel implements HFBaseWidget.HFOnWidgetClickInterface,View.OnLongClickListener,View.OnTouchListener{
    /**
     * Marker id that procLayer sets on ordinary keys; onClick checks for it to send a key's text.
     */
    public static final int NORMAL_KEY_ID       = 92270084;
    public static final int  KEY_BUTTON_CLICK_INTERVAL  = 50;
    
    /**
     * Delay in milliseconds given to postDelayed between repeated deletes while delete is held.
     */
    protected static final long MILLIS_INTERVAL_DEL_EVENT = 50;
    /**
     * Starts true so no repeat runs before the first ACTION_DOWN.
     */
    protected boolean mIsFingerUp = true;
    protected boolean mIsLongClicked = false;

    /**
     * An editor's own action label is kept only if it has at most this many characters; a longer
     * or null one is replaced in onDoSomething.
     */
    private static final int MAX_ACTION_LABEL_LEN = 3;
    /**
     * Set by procLayer through reflection to the widget list of the layer it processed; it stays
     * null if no list was read.
     */
    protected Vector<HFBaseWidget> mWidgets;
    protected HFButtonWidget btnDelete = null;
    protected HFButtonWidget btnHWBlank  = null;
    protected HFButtonWidget btnHWOK = null;
    protected HFButtonWidget btnIMSArrow  = null;
    /**
     * Constant names must match the widget names in the layout, because onProcSpecWidget looks
     * buttons up by name().
     */
    enum SpecWidgets{
        btnDelete,
        btnHWOK,
        btnHWBlank,
        btnIMSArrow,
        btnUP, 
        cbUP,
    }
    
    /**
     * 全局搜索键盘 并赋值mWidgets
     * 需要特殊处理的控件名会在 SpecWidgets中定义
     */
    @Override
    public void onInitPanel(IKeyboard keyboard) {
        super.onInitPanel(keyboard);
        // This must run before onProcSpecWidget so that the special buttons' id 0 replaces any
        // NORMAL_KEY_ID that procLayer gave them.
        procLayer(mModelayer);
        onProcSpecWidget();
    }
    
    protected void onProcSpecWidget(){
        btnDelete = mModelayer.getButton(SpecWidgets.btnDelete.name());
        // Id 0 keeps delete out of the NORMAL_KEY_ID branch of onClick. The touch and long-click
        // listeners drive the repeating delete.
        btnDelete.setId(0);
        btnDelete.getObject().setOnTouchListener(this);
        btnDelete.getObject().setOnLongClickListener(this);
        btnHWBlank = mModelayer.getButton(SpecWidgets.btnHWBlank.name());
        // Throttles the space key with the same interval as ordinary keys.
        btnHWBlank.setOnClickTimeInterval(KEY_BUTTON_CLICK_INTERVAL);
        btnHWBlank.setId(0);
        btnHWOK = mModelayer.getButton(SpecWidgets.btnHWOK.name());
        btnHWOK.setId(0);
        btnIMSArrow = mModelayer.getButton(SpecWidgets.btnIMSArrow.name());
        btnIMSArrow.setId(0);
    }
    
    @Override
    public void onDoSomething(int thingsType) {
       // For these two event types the OK label and the arrow state are refreshed. Type 6
       // recomputes which buttons are enabled.
       if( thingsType == 10
           || thingsType == 5 ){
           EditorInfo editInfo =  mKeyboard.onGetEditorInfo();
           if( editInfo!= null ){
               // Only the action bits of imeOptions are compared below.
               int action = editInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
               CharSequence actionTitle = editInfo.actionLabel;
               // Example: a label "Go" (2 characters) is kept, while "Search now" (10 characters)
               // is replaced by the fixed label for the editor's action. An action not listed
               // below leaves the editor's label, possibly null, as it is.
               if( actionTitle== null 
                   || actionTitle.length() > MAX_ACTION_LABEL_LEN ){
                   if( action == EditorInfo.IME_ACTION_UNSPECIFIED
                       ||action == EditorInfo.IME_ACTION_NONE ){
                       
                       actionTitle = "搜索";
                   }else if( action == EditorInfo.IME_ACTION_GO ){
                       
                       actionTitle = "转到";
                   }else if( action == EditorInfo.IME_ACTION_NEXT ){
                       
                       actionTitle = "下一个";
                   }else if( action ==EditorInfo.IME_ACTION_SEND ){
                       
                       actionTitle = "发送";
                   }else if( action == EditorInfo.IME_ACTION_DONE ){
                       
                       actionTitle = "完成";
                   }else if( action == EditorInfo.IME_ACTION_SEARCH ){
                       // For a search action, keyboard type 2 in lower case gets a different fixed
                       // label than other cases.
                       if( InputMethodManager.getKeyboardType() == 2
                           && !InputPinYinUtil.getIsUpper() ) {
                           
                           actionTitle = "确定";
                       }else{
                           
                           actionTitle = "搜索";
                       }
                   }
               }
               btnHWOK.setText(actionTitle);
               // The arrow is enabled by default. Without extras its state is left unchanged.
               if( editInfo.extras != null ){
                   boolean bEnabled = editInfo.extras.getBoolean( "com.belbetra.navi.ime.EnabledArrow", true);
                   btnIMSArrow.setEnabled(bEnabled);
               }
           }
        }else if( thingsType == 6 ){
            InputConnection ic = mKeyboard.onGetInputConnection();
            ExtractedTextRequest extTextReq = new ExtractedTextRequest();
            if( ic!= null  ){
                EditorInfo editInfo =  mKeyboard.onGetEditorInfo();
                if ( editInfo.extras != null) {
                    editInfo.extras.getBoolean("com.belbetra.navi.ime.EnabledSearch",
                            true);
                }
                // Flag 1 is InputConnection.GET_EXTRACTED_TEXT_MONITOR.
                ExtractedText extractedText = ic.getExtractedText(extTextReq,1);
                if( extractedText!= null 
                    && extractedText.text != null 
                    && extractedText.text.length() != 0){
                    boolean btnOKEnable = false;
                    int minLen =  1;
                    if( editInfo.extras != null ){
                        minLen = editInfo.extras.getInt(
                                "com.belbetra.navi.ime.EnabledSearch.minLen", 1);
                    }
                    // Whitespace is trimmed before the length check. With the default minLen 1,
                    // the text "  a " counts as 1 and enables OK, and "   " counts as 0 and
                    // disables it. With minLen 3, "ab" disables OK.
                    btnOKEnable = extractedText.text.toString().trim().length() >= minLen;
                    
                    //中文键盘拼音输入时，判断候选结果
                    if( InputMethodManager.getKeyboardType() == 2 
                            && !InputPinYinUtil.getIsUpper()){
                        if( InputPinYinUtil.getCandidate() == null 
                               || InputPinYinUtil.getCandidate().length <= 0
                               || !TextUtils.isEmpty(InputPinYinUtil.getCandidate()[0])){
                            btnDelete.setEnabled(true);
                            btnHWOK.setEnabled(true);
                        }else{
                            btnDelete.setEnabled(true);
                            btnHWOK.setEnabled(false);
                        }
                        
                    }else{
                        btnDelete.setEnabled(true);
                        btnHWOK.setEnabled(btnOKEnable);
                    }
                }else{
                    // With an empty field, delete stays useful only while pinyin letters are
                    // pending. OK also needs a non-empty first candidate.
                    if( InputPinYinUtil.getPinYinNum()==0 ){
                        btnDelete.setEnabled(false);
                        btnHWOK.setEnabled(false);
                    }else{
                        btnDelete.setEnabled(true);
                        if( InputPinYinUtil.getCandidate() != null
                                && InputPinYinUtil.getCandidate().length > 0
                                && !TextUtils.isEmpty(InputPinYinUtil.getCandidate()[0])){
                            
                            btnHWOK.setEnabled(true);
                        }else{
                            btnHWOK.setEnabled(false);
                        }
                    }
                    // Delete may have just been disabled, so any repeating delete is stopped.
                    checkStatus();
                }
            } else {
                btnDelete.setEnabled(false);
                btnHWOK.setEnabled(false);
                checkStatus();
            }
        }
    }
    
    @Override
    public void onClick(HFBaseWidget pWidget) {
        if( pWidget.getId() == NORMAL_KEY_ID ){
            HFButtonWidget widget = (HFButtonWidget)pWidget;
            // An ordinary key sends the button's visible text as its key code.
            String code = widget.getText().toString();
            mKeyboard.onKeyClick(1, code);
        }else if( pWidget == btnDelete ){
            mKeyboard.onKeyClick(2, null);
        }else if( pWidget == btnHWBlank ){
            // The space key sends a single space through the same path as ordinary keys.
            mKeyboard.onKeyClick(1, " ");
        }else if( pWidget == btnHWOK ){
            mKeyboard.onKeyClick(12, null);
        }else if (pWidget == btnIMSArrow) {
            mKeyboard.onKeyClick(22, null);
        }
    }
    
    /**
     * 增加对View的监控滑动按下和抬起事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch listener is installed only on the delete button, so these flags follow the
        // finger on that key.
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mIsFingerUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            // Lifting, cancelling or leaving the key ends the press and allows the next long click
            // to start a new repeat.
            case MotionEvent.ACTION_UP:
                mIsFingerUp = true;
                mIsLongClicked = false;
                break;
        }
        // Returning false lets the view go on with its own touch handling, which is needed for the
        // long click to fire at all.
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        // The flag keeps a second long click in the same press from starting a second repeating
        // chain.
        if (!mIsLongClicked) {
            mIsLongClicked = true;
            v.postDelayed(mTaskDel, MILLIS_INTERVAL_DEL_EVENT);
        }
        return false;
    }
    
    /**
     * 长按删除后，每隔MILLIS_INTERVAL_DEL_EVENT毫秒再执行删除操作
     */
    private Runnable mTaskDel = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself every MILLIS_INTERVAL_DEL_EVENT ms until mIsFingerUp becomes
            // true. The chain then ends at the next run, so holding the key gives about 20 deletes
            // per second.
            if (!mIsFingerUp) {
                mKeyboard.onKeyClick(2, null);
                btnDelete.getObject().postDelayed(this, MILLIS_INTERVAL_DEL_EVENT);
            }
        }         
    };
    
    protected void checkStatus(){
        // When delete is disabled because there is nothing left to delete, the press is marked
        // finished so mTaskDel stops at its next run. If the finger is down and no long click has
        // fired, nothing changes.
        if ((mIsLongClicked || mIsFingerUp)
                && !btnDelete.getEnabled()) {
            mIsFingerUp = true;
            mIsLongClicked = false;
        }
    }
    
    private void procLayer(HFLayerWidget layer) {
        // A layer with no own widgets is treated as a container, and its child layers are searched
        // recursively. Each layer that has widgets reassigns mWidgets, so the last one processed
        // is kept.
        if( layer.getNumOfWidgets() == 0 && layer instanceof HMILayer ) {
            for (int i = 0; i < layer.getChildCount(); i++) {
                View view = layer.getChildAt(i);
                if (view instanceof HFLayerWidget) {
                    procLayer((HFLayerWidget) view);
                }
            }
        }else{
            mWidgets = (Vector<HFBaseWidget>)ReflectUtil.getField("mWidgets",
                    layer,true);
            for( int  i = 0 ; mWidgets != null && i < mWidgets.size();i++ ){
                HFBaseWidget widget = mWidgets.get(i);
                // The exact-class test leaves subclasses of HMIButtonWidget untagged, so they do
                // not send their text as key input.
                if( (widget instanceof HMIButtonWidget) && widget.getClass() == HMIButtonWidget.class ){
                    widget.setId(NORMAL_KEY_ID);
                    widget.setOnClickListener(this);
                    widget.setOnClickTimeInterval(KEY_BUTTON_CLICK_INTERVAL);
                }
            }
        }
    }
}
