/*
 * Lets the user look up another user by phone number or account number, then either share a point
 * or invite them to a travel team. Pressing share (or the keyboard action) trims and possibly
 * normalizes the input, resets the lookup state and asks CldKAccountAPI whether the number is
 * registered. The callback stores the found kuid and login name and posts one of two messages,
 * which onReciveMsg turns into navigation, a toast or a confirm dialog. The mode string taken from
 * the params in onActive decides which of these happens. The keyboard type is saved in onInActive
 * and restored in onBindCtrl.
 */
package com.belbetra.cc.scene.share;

import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFEditWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.mine.kteam.CldTravelUtil;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.share.CldContactDB;
import com.belbetra.cc.util.share.CldShareBean;
import com.belbetra.cc.util.share.CldShareKUtil;
import com.belbetra.cc.util.share.CldShareUtil;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.NaviKeyboard;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.ime.base.Keyboard;
import com.belbetra.nv.ime.sdk.InputType;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKAccountAPI;

/**
 * 发送K友邀请
 */
public class MDShareMobilePhone extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {
    public static final int NTF_ID_SEND_INVITE = CldMsgId.getAutoMsgID();
    /**
     * Both check ids are posted by the registration callback through CldShareKUtil.sendKuMessage
     * and handled in onReciveMsg.
     */
    public static final int MSG_ID_CHECK_IS_REGISTER = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_CHECK_IS_NOT_REGISTER = CldMsgId.getAutoMsgID();

    HFEditWidget edtInputBox;
    /**
     * Static, so the keyboard type saved by one instance in onInActive is applied by whichever
     * instance binds the Search layer next; 0 means nothing has been saved and the default
     * keyboard is kept.
     */
    private static int inputType = 0;
    private CldShareBean.CldPoiInfo cldSharePos;
    /**
     * The cur_ fields hold the current lookup: onClick resets and fills them, the registration
     * callback overwrites the kuid and number, and onReciveMsg reads them.
     */
    private String cur_KuNum;
    private String cur_KuName = "";
    /**
     * 0 means no registered user found yet; onReciveMsg only goes on when this is above 0.
     */
    private long cur_Kuid = 0;
    /**
     * Mode string from the activation params; "share_poi" and "teamInvite" choose what a found
     * user leads to, and any other value makes a found user do nothing.
     */
    private String tagParams = "";

    public MDShareMobilePhone(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "ShareMobilePhone";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals(Layers.ModeLayer.name())) {
            bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.ordinal(), this);
            // When the config turns off one-key back, its button is hidden instead of bound.
            if (CldConfig.getIns().isShow1KeyBack()) {
                layer.bindWidgetListener(Widgets.btnOnekeyBack.name(), Widgets.btnOnekeyBack.ordinal(), this);
            } else {
                layer.getButton(Widgets.btnOnekeyBack.name()).setVisible(false);
            }
        } else if (layer.getName().equals(Layers.Search.name())) {
            // 点击输入框外，隐藏输入法
            layer.getImage("imgBGSearch").getObject().setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The listener returns false, so the touch still reaches the other handlers;
                    // the input method is hidden only when the box holds non-blank text.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (edtInputBox.getText() != null
                                && edtInputBox.getText().toString().trim().length() > 0) {
                            CldModeUtils.hideSystemIM(getContext(), null);
                        }

                    }
                    return false;
                }

            });
            // The other lifecycle methods dereference edtInputBox, so the Search layer must be
            // bound before them.
            edtInputBox = layer.getEdit(Widgets.edtInputBox.name());
            // The share button starts disabled and follows the trimmed text: "  " keeps it
            // disabled, " 1" enables it.
            getButton("btnShare").setEnabled(false);
            edtInputBox.setMaxLength(14);
            edtInputBox.setOnTextChangedListener(new HFEditWidget.HFOnTextChangedInterface() {

                @Override
                public void onTextChanged(HFEditWidget paramHFEditWidget, Editable paramEditable) {
                    String inputText = paramHFEditWidget.getText().toString();
                    if (inputText.trim().length() < 1) {
                        getButton("btnShare").setEnabled(false);
                    } else {
                        getButton("btnShare").setEnabled(true);
                    }
                }
            });
            EditText edit = (EditText) edtInputBox.getObject();
            edit.setBackgroundDrawable(null);
            edit.setInputType(4194304);
            edit.setImeActionLabel("确定", 0);
            edit.setImeOptions(268435462);
            edit.setHint(R.string.edt_input_kfriend_hint);
            InputType.setBtnEnabled(edit, "com.belbetra.navi.ime.EnabledArrow", true);
            InputType.setKeyboardTypes(edit, 3584, 2816, 3840);
            // Restores a saved keyboard type only when the active keyboard is a NaviKeyboard.
            if (inputType != 0) {
                Keyboard keyboard = InputMethodManager.getInstance(mContext).getKeyboard();
                if (keyboard != null && keyboard instanceof NaviKeyboard) {
                    ((NaviKeyboard) keyboard).setKeyboardType(edit, inputType);
                }
            }
            // Any editor action is routed to the same path as the share button; returning false
            // leaves the default action handling in place.
            edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    onClick(getButton("btnShare"));
                    return false;
                }
            });
            bindWidgetListener(Widgets.btnShare.name(), Widgets.btnShare.ordinal(), this);
        }
    }

    @Override
    public boolean isAutoHideIme() {
        return true;
    }

    @Override
    public void onClick(HFBaseWidget paramHFBaseWidget) {
        int id = paramHFBaseWidget.getId();
        Widgets widget = Widgets.toEnum(id);
        switch (widget) {
            case btnReturn:
                mModuleMgr.returnModule();
                break;
            case btnShare:
                // The double-click guard drops repeated taps, and a null edtInputBox means the
                // Search layer was never bound.
                if (!CldShareUtil.isFastDoubleClick() && edtInputBox != null) {
                    if (!CldNaviUtil.isNetConnected()) {
                        CldToast.showToast(getContext(), "网络异常，请检查网络");
                        return;
                    }
                    EditText edit = (EditText) edtInputBox.getObject();
                    if (edit != null) {
                        InputMethodManager.getInstance(getContext()).hide(edit);
                    }
                    // If checkPhoneNum accepts the text, it is replaced by getNormalPhoneNum's
                    // form; otherwise the raw text is sent as the number, and empty text sends no
                    // request.
                    String kFriend_num = edtInputBox.getText().toString().trim();
                    
					if (!TextUtils.isEmpty(kFriend_num)) {
						if (CldShareKUtil.checkPhoneNum(kFriend_num)) {
							kFriend_num = CldShareKUtil.getNormalPhoneNum(kFriend_num);
						
						}
						// Resetting first keeps a kuid from an earlier lookup from passing the
						// cur_Kuid > 0 check for this one.
						resetKFriendInfo();
						cur_KuNum = kFriend_num;
						cur_KuName = kFriend_num;
						isRegisterUser(cur_KuNum, cur_KuName);
					}
					break;
                }
                break;
            case btnOnekeyBack:
                exitModule();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdate(int type) {
        super.onUpdate(type);
        String title;
        title = "查找K友";
        getLabel("lblTitle").setText(title);
        ((EditText) edtInputBox.getObject()).setHint(R.string.edt_input_kfriend_hint);
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // Only activation type 1 reads the params; a non-String param leaves tagParams as it was.
        if (activeType == 1) {
            if (getParams() instanceof String) {
				tagParams = (String) getParams();
				if ("share_poi".equals(tagParams)) {
					cldSharePos = CldShareUtil.cldSharePoi;
				} else if ("teamInvite".equals(tagParams)) {
					((EditText) edtInputBox.getObject()).setImeActionLabel("发送", 0);
					getButton("btnShare").setText("发送");
				}
			}
            CldModeUtils.showSystemIM(getContext(), edtInputBox, false);
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
        ((EditText) edtInputBox.getObject()).setText("");
        Keyboard keyboard = InputMethodManager.getInstance(mContext).getKeyboard();
        if (keyboard != null && keyboard instanceof NaviKeyboard) {
            inputType = ((NaviKeyboard) keyboard).getKeyboardType();
        }
    }

    @Override
    public void onReciveMsg(int message, Object object) {
        super.onReciveMsg(message, object);
        if (message == MSG_ID_CHECK_IS_REGISTER) {
			// The bundle for the share target carries the mode, the name (twice), the raw typed
			// text and the kuid narrowed to int.
			if (cur_Kuid > 0) {
				SomeArgs someArgs = new SomeArgs();
				someArgs.arg1 = tagParams;
				someArgs.arg2 = cur_KuName;
				someArgs.arg3 = cur_KuName;
				someArgs.arg4 = edtInputBox.getText().toString().trim();
				someArgs.argi1 = (int) cur_Kuid;
				if ("share_poi".equals(tagParams)) {
					mModuleMgr.appendModule(MDShareTo.class, someArgs);
				} else if ("teamInvite".equals(tagParams)) {
					// An invite is refused when the kuid is the logged-in account itself or
					// already belongs to the current team.
					if (cur_Kuid == CldKAccountAPI.getInstance().getKuid()) {
						CldToast.showToast(getContext(), "无法邀请自己!");
					} else if (CldKTUtils.getInstance().getKTMember(cur_Kuid) != null) {
						CldToast.showToast(getContext(), "已在本车队!");
					} else {
						new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep",
								new String[] { "btnSure", "btnCancel5" }) {
							@Override
							public void onInitDlg(HMILayer paramHMILayer) {
								paramHMILayer.getLabel("lblKeep").setText("查找到" + cur_KuName + "，是否邀请" + cur_KuName + "结伴游车队");
								paramHMILayer.getButton("btnSure").setText("发送邀请");
								paramHMILayer.getButton("btnCancel5").setText("取消");
							}

							@Override
							public void onClickDlg(HFBaseWidget paramHFBaseWidget) {
								// Id 0 sends the invite; any other id only dismisses the dialog.
								if (paramHFBaseWidget.getId() == 0) {
									// If the user already belongs to a travel team, the invite
									// goes to that team id; otherwise a team is created together
									// with the invite.
									if (CldTravelUtil.getIns().isJoinTravel()) {
										CldKTUtils.getInstance().sendTeamInvite(CldTravelUtil.getIns().getTeamId(), cur_Kuid);
									} else {
										CldKTUtils.getInstance().createTeamAndSendInvite(cur_Kuid);
									}
									// Deleting before saving keeps a single recent-contact entry
									// for this pair; the phone field is stored only when the name
									// passes checkPhoneNum, and is empty otherwise.
									CldContactDB.deletRecentlyContacts(cur_Kuid, CldKAccountAPI.getInstance().getKuid());
									CldContactDB.saveRecentlyContacts(CldShareKUtil.checkPhoneNum(cur_KuName) ? cur_KuName : "", cur_KuName, cur_Kuid, CldKAccountAPI.getInstance().getKuid());
									dismiss();
									mModuleMgr.returnModule();
								} else {
									dismiss();
								}
							}
						}.show();
					}
				}
			}
		} else if (message == MSG_ID_CHECK_IS_NOT_REGISTER) {
			CldToast.showToast(getContext(), "尚未注册示例帐号");
		}
    }

    /**
     * The request uses the cur_KuNum field that onClick has just set, and the phone argument is
     * not read. Only isReg decides the branch, and errCode is not checked. synchronized covers
     * only issuing the request; the callback runs later, outside the lock.
     */
    public synchronized void isRegisterUser(String kuNum, final String phone) {
        CldKAccountAPI.getInstance().isRegisterUser(cur_KuNum, new CldKAccountAPI.ICldIsRegListener() {

            @Override
            public void onResult(int errCode, boolean isReg, long kuid, String loginName) {
                CldLog.p("MDShareMobilePhone checkRegisterContacts----kuNum-"+cur_KuNum+"-kuid-"+kuid+"-loginName-"+loginName);
                if (isReg) {
                    cur_Kuid = kuid;
                    cur_KuNum = loginName;
                    CldShareKUtil.sendKuMessage(MSG_ID_CHECK_IS_REGISTER);
                } else {
                    CldShareKUtil.sendKuMessage(MSG_ID_CHECK_IS_NOT_REGISTER);
                }
            }
        });
    }

    private void resetKFriendInfo() {
        cur_Kuid = 0;
        cur_KuNum = "";
        cur_KuName = "";
    }

    enum Widgets {
        btnReturn, edtInputBox, btnShare, btnOnekeyBack, imgOnekeyBack;
        /**
         * The widget id is the enum ordinal given to bindWidgetListener, so the declaration order
         * must match; an id outside 0..4 throws ArrayIndexOutOfBoundsException.
         */
        static Widgets toEnum(int i) {
            return values()[i];
        }
    }

    /**
     * Compared by name with layer.getName() in onBindCtrl.
     */
    enum Layers {
        ModeLayer, Search;
    }
}
