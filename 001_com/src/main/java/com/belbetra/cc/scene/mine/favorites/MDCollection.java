/*
 * Shows the user's saved addresses as one expandable list: a home/office row, then one header per
 * address group with its first few addresses, then an edit-group row. onUpdate rebuilds the state
 * in a fixed order: updateGroupInfo refreshes the per-group expand states, getGroupDetailInfos
 * loads each group's addresses, and getCollectMappingList turns both into an array with one row
 * style per list row. The adapter reads that array to decide how each row is drawn and which group
 * and address it stands for. Sync with the account cloud is started from the add button or on
 * activation, and its results come back as messages handled in onReciveMsg.
 */
package com.belbetra.cc.scene.mine.favorites;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDMylogin;
import com.belbetra.cc.scene.mine.setting.MDMyTime;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldDataFormat;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.ivr.CommonActionExecutor;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.kcloud.ucenter.kcenter.KCenterUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.favorites.CldFavorites;
import com.belbetra.nv.favorites.CldFavoritesSync;
import com.belbetra.nv.favorites.CldFavoritesUtil;
import com.belbetra.nv.favorites.GroupIndexData;
import com.belbetra.nv.favorites.HPAddressBookItemBean;
import com.belbetra.nv.favorites.OnSyncListener;
import com.belbetra.nv.favorites.SyncError;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldFavorSetting;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;
import hmi.packages.HPOffenUsedAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MDCollection extends BaseMDFavorites implements HFBaseWidget.HFOnWidgetClickInterface {

    /**
     * An expanded group shows at most this many address rows; when a group holds more, a "more"
     * row follows them.
     */
    private static final int DEFAULT_EXPAND_NUM = 5;

    /**
     * The three sync results get ids from the message allocator. The two public ids below are
     * allocated from it as well.
     */
    private static final int MSG_ID_SYNC_SUCCESS  = CldMsgId.getAutoMsgID();
    private static final int MSG_ID_SYNC_FAIL     = CldMsgId.getAutoMsgID();
    private static final int MSG_ID_SYNC_OVERFLOW = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_SET_SUCCESS   = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_UPDATA   = CldMsgId.getAutoMsgID();

    /**
     * Set by the right-hand home/company buttons and cleared by the others, so that
     * MSG_ID_SET_SUCCESS can choose between the "modified" and "set" toast; it is reset after each
     * such message.
     */
    public static boolean isModify = false;
    
    protected HMIExpandableListWidget lstCollection = null;

    /**
     * Holds one style_* value per list row, built by getCollectMappingList. It stays null until
     * the first onUpdate, and the adapter reports zero rows until then.
     */
    protected int[]                   mappingList   = null;
    /**
     * Group indexes that currently have data, in display order. updateGroupState compares the
     * previous value against the new list to decide whether to keep the expand states.
     */
    ArrayList<Integer> groupIndexList = null; 
    /**
     * Address data for each group, keyed by group index rather than by display position.
     */
    Map<Integer, GroupIndexData> groupDetailInfos = new HashMap<Integer, GroupIndexData>();
    /**
     * Runs parallel to groupIndexList: entry i holds the expand state of the group at display
     * position i, which getGroupDetailInfos and getCollectMappingList rely on.
     */
    ArrayList<AddrGroupState> groupState = new ArrayList<AddrGroupState>();

    HMILayer                          layNoCollect  = null;
    /**
     * Row kinds stored in mappingList. The naming is inverted: style_group_collapse is the header
     * of an expanded group, since it carries the hide button, and style_group_expand is the header
     * of a collapsed group, since it carries the open button.
     */
    protected int style_blank      = 0;
    protected int style_home_office     = 1;
    protected int style_group_expand    = 2;
    protected int style_group_collapse     = 3;
    protected int style_child            = 4;
    protected int style_child_more   = 5;
    protected int style_edit_group    = 6;
    /**
     * Marks the last address row of an expanded group that has no "more" row, and uses a separate
     * set of widget names in the adapter.
     */
    protected int style_child_end = 7;


	public MDCollection(HMIModuleFragment fragment) {
        super(fragment);
    }
	
    @Override
    public String getLayFileName() {
        return "Collection.lay";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    /**
     * Each layer is matched by name. FlipLayer uses lstCollection, so ModeLayer must already have
     * been bound when FlipLayer arrives.
     */
    @Override
    public void onBindCtrl(HMILayer layer) {
        if (layer.getName().equals("ModeLayer")) {
            lstCollection = layer.getHmiList("lstListBox");
            lstCollection.setAdapter(new HMICollectionAdapter());
        } else if (layer.getName().equals("TitleLayer")) {
            // Each title widget is registered under its enum name with its ordinal as id, which
            // onClick later maps back through Widgets.toEnum.
            for(Widgets widgetIdx : Widgets.values()){
               layer.bindWidgetListener(widgetIdx.name(), widgetIdx.ordinal(), this);
            }
        } else if (layer.getName().equals("NoCollection")) {
            layNoCollect = layer; 
        } else if(layer.getName().equals("FlipLayer")) {
           lstCollection.setListOptWidget(new HMIListOptWidget(layer));
        }
    }
    
    /**
     * The ordinals of these constants serve as widget ids, both here and in getGroupData.
     * Reordering the constants changes which click action a widget triggers.
     */
    enum Widgets {
        btnReturn, 
        btnAdd, 
        btnGoHome,
        btnGoHomeLeft,
        btnGoHomeRight,
        btnCompany,
        btnCompanyLeft,
        btnCompanyRight,
        btnEditGroup,
        btnTime;
        public static Widgets toEnum(int val) {
            // An id outside 0..values().length-1 throws ArrayIndexOutOfBoundsException.
            return Widgets.values()[val];
        }
    }
    

    @Override
    public void onClick(HFBaseWidget clicked) {
        int id = clicked.getId();
        Widgets widget =  Widgets.toEnum(id);
        switch (widget) {
            case btnReturn:
                // The plain and left home/company buttons open the place editor with the last flag
                // false and clear isModify. The right buttons pass true and set isModify, which
                // selects the "modified" toast when MSG_ID_SET_SUCCESS arrives.
                mModuleMgr.returnModule();
                break;
            case btnAdd:
                syncFavorites();
            	break;
            case btnCompany:
            case btnCompanyLeft:
            	CommonActionExecutor.goCompany(getContext(), false, false);
        		// The "nexttimeshow" setting is written only when the place was already set before
        		// the editor opened.
        		if (OftenUsedPlace.getInstance().isCompanySet()) {
        			CldSetting.put("nexttimeshow", true);
        		}
        		isModify = false;
        		break;
            case btnCompanyRight:
            	CommonActionExecutor.goCompany(getContext(), false, true);
            	isModify = true;
            	break;
            case btnEditGroup:
            	mModuleMgr.replaceModule(this, MDEditGroup.class);
            	break;
            case btnGoHome:
            case btnGoHomeLeft:
            	CommonActionExecutor.goHome(getContext(), false, false);
    			if (OftenUsedPlace.getInstance().isHomeSet()) {
    				CldSetting.put("nexttimeshow", true);
    			}
    			isModify = false;
    			break;
            case btnGoHomeRight:
            	CommonActionExecutor.goHome(getContext(), false, true);
            	isModify = true;
            	break;
            case btnTime:
            	mModuleMgr.replaceModule(this, MDMyTime.class);
            	break;
            default:
                break;
        }
    }

	/**
	 * Starts a manual sync of addresses and frequently used places when logged in; otherwise leads
	 * the user to log in first. The result arrives later through the sync listener installed in
	 * onActive, not through a return value.
	 */
	private void syncFavorites() {
		if (!CldKAccountUtil.getInstance().isLogined()) {
        	// When the CR app is running and its package is installed, the personal-info screen
        	// opens and no sync or login listener is involved; otherwise the built-in login flow
        	// runs with a callback.
        	if(KCenterUtil.getInstance().isCRApp() && KCenterUtil.getInstance().isPkgInstalled()){
        		KCenterUtil.getInstance().enterPersonalInfo();
        	}else{
        		CldKAccountUtil.getInstance().turnLoginMode(MDCollection.class, new CldKAccountUtil.ICldLoginModeListener() {

        			@Override
        			public void onLoginResult(final int errCode) {
        				// The login callback may arrive off the UI thread, so the toast and module
        				// work is posted to the main looper.
        				Handler h = new Handler(Looper.getMainLooper());
        				h.post(new Runnable() {
        					public void run() {
        						SyncToast.dismiss();
        						if(MDMylogin.isRegisterCall==1){
        		        			MDMylogin.isRegisterCall = 0;
        		        			CldToast.showToast(getContext(),"您帐号内绑定了手机号码，您可使用该号码直接拨打"+"一键通", Toast.LENGTH_SHORT);
        		        		}
        						mModuleMgr.returnModule();

        						// 自动同步
        						if (CldKAccountUtil.getInstance().isLogined()) {
        							// Once logged in, it recurses into syncFavorites, which now
        							// takes the logged-in branch, only when auto-sync is enabled
        							// and address sync has finished. Otherwise it only shows an
        							// "auto syncing" toast.
        							if (CldFavorSetting.isAutoSyncAddrAndRoute()
        									&& CldFavoritesSync.getInstance().isFinishSynchAddress()) {
        								syncFavorites();
        							} else {
        								CldToast.showToast(getContext(), "自动同步中...",
        										Toast.LENGTH_SHORT);
        							}
        						}
        					}

        				});
        			
        			}

        			@Override
        			public void onReturnResult() {
        				mModuleMgr.returnModule();
        			}
        		});
        	}
		} else {
			// This progress toast stays up until MSG_ID_SYNC_SUCCESS or MSG_ID_SYNC_FAIL dismisses
			// it in onReciveMsg.
			SyncToast.show(getContext(), "正在同步...");
			// The current mode's name is passed along with the sync request.
			String name = HFModesManager.getCurrentMode().getName();
			CldFavoritesSync.getInstance().manualSync(CldFavorites.SynchType.SYNCH_ADDRESS_AND_OFFTENUSED, name);
		}
	}


	@Override
    public void onUpdate(int type) {
        // The order matters: the mapping needs both the refreshed groupState and groupDetailInfos.
        super.onUpdate(type);
        updateGroupInfo();
        getGroupDetailInfos();
        mappingList = getCollectMappingList();
        // A length of 2 means only the leading blank row and the home/office row exist, so no
        // group has data and the empty-collection layer is shown over the list.
        boolean noCollect = (mappingList == null) ||   (mappingList.length == 2 );
        layNoCollect.setVisible(noCollect);
        lstCollection.setGroupIndexsMapping(mappingList);
        lstCollection.notifyDataChanged();
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
		// An activeType of 1 scrolls the list back to its first row; other values keep the
		// position.
		if (activeType == 1) {
			((ExpandableListView) lstCollection.getObject()).setSelectionFromTop(0, 0);
		}
		// Sync results are turned into messages so they are handled in onReciveMsg. A null error
		// is ignored, success and overflow get their own ids, and every other error is sent as
		// MSG_ID_SYNC_FAIL with the error as the parameter.
		CldFavoritesSync.getInstance().setmOnSyncListener(new OnSyncListener() {

			@Override
			public void onSync(SyncError mSyncError) {
				if (null == mSyncError) {
					return;
				}
				if (SyncError.SYNC_SUCCESS == mSyncError) {// 同步成功
					HFModesManager.sendMessage(null, MSG_ID_SYNC_SUCCESS, null,
							null);
				} else if (SyncError.SYNC_PARAM_OVERFLOW == mSyncError) {
					HFModesManager.sendMessage(null, MSG_ID_SYNC_OVERFLOW, null, null);
				} else {
					HFModesManager.sendMessage(null, MSG_ID_SYNC_FAIL, mSyncError, null);
				}

			}
		});
		// Each activation also requests an automatic sync of the same data types as the manual
		// sync.
		CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ADDRESS_AND_OFFTENUSED);

	}
    /**
     * Order-sensitive comparison of two index lists: equal only when sizes match and every
     * position holds the same value.
     */
    boolean isSame(ArrayList<Integer> list1, ArrayList<Integer> list2) {
        if (list1.size() != list2.size()) {
            return false;
        } else {
            for(int i =0; i < list1.size(); i++) {
                if (list1.get(i).intValue() != list2.get(i).intValue()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * An expandState of 1 means expanded and 0 means collapsed; groupIdx is the group's index, not
     * its display position.
     */
    private class AddrGroupState {
        int groupIdx; 
        int expandState;
        public AddrGroupState(int idx, int state) {
            groupIdx = idx;
            expandState = state;
        }
    }
    
    /**
     * Computes groupState for the new group list and then saves the names of expanded groups per
     * account. A full rebuild happens on first use or when the account id differs from the last
     * login id. Otherwise, states are kept by group index when the list changes and left alone
     * when it is the same.
     */
    private void updateGroupState( ArrayList<Integer> list) {
    	String loginKuid = "" + CldKAccountAPI.getInstance().getKuid();
    	int state = 0;
        // state is always 0 at the start of each iteration, because it is reset right after being
        // used to construct inst.
        if (groupIndexList == null || !loginKuid.equals(CldFavoritesUtil.getLastLoginKuid())) {
        	groupState.clear();
            for(int i = 0; i < list.size(); i++) {
               
                AddrGroupState inst = new AddrGroupState(list.get(i), state);  
                state = 0;
                String groupName = CldAddrFavorites.getGroupName(inst.groupIdx);
				// A group without a name is matched and saved under the fixed "ungrouped places"
				// name, so all unnamed groups share one entry.
				if (TextUtils.isEmpty(groupName)) {
					groupName = "未分组的地点";
				}
				// 当切换账号有可能为空 则处理为默认值
				HashMap<String, List<String>> expandHashList = CldFavoritesUtil.getExpandHashList();
				List<String> expandListGroupName = expandHashList .get(loginKuid);
				// With a saved list for this account, a group is expanded when its name appears in
				// it. Without one, only the first group starts expanded; for example, three groups
				// give states 1, 0, 0.
				if (expandListGroupName != null) {
					for (int j = 0; j < expandListGroupName.size(); j++) {
						if (groupName.equals(expandListGroupName.get(j))) {
							state = 1;
						}
					}
				} else {	
					if (i == 0) {
                    state = 1; 
                	}
				}
                inst.expandState = state;
                groupState.add(inst);  
            }
        } else {
            if (!isSame(groupIndexList, list)) {
                ArrayList<AddrGroupState> newStateList = new ArrayList<AddrGroupState>();
                
                // New entries start collapsed, since state is still 0 here; the loop below copies
                // the old state of any group whose index was already present. Groups that
                // disappeared are dropped.
                for(int i = 0; i < list.size(); i++) {
                    newStateList.add(new AddrGroupState(list.get(i), state));
                }
                
                for(int o =0; o < newStateList.size(); o++) {
                    for(int a =0; a < groupState.size(); a++) {
                        if (newStateList.get(o).groupIdx == groupState.get(a).groupIdx) {
                            newStateList.get(o).expandState = groupState.get(a).expandState;
                            break;
                        }
                    }
                }
                groupState.clear();
                groupState = newStateList; 
            }
        } 
		// The whole shared map is cleared, so after this call it holds only the current account's
		// entry, or nothing when there are no groups.
		CldFavoritesUtil.getExpandHashList().clear();
        if (groupState.size() > 0) {
        	List<String> expandListGroupName = new ArrayList<String>();
			for (int j = 0; j < groupState.size(); j++) {
				if (groupState.get(j).expandState == 1) {
					String groupName = CldAddrFavorites
							.getGroupName(groupState.get(j).groupIdx);
					if (TextUtils.isEmpty(groupName)) {
						groupName = "未分组的地点";
					}
					expandListGroupName.add(groupName);
				}
			}
			CldFavoritesUtil.setExpandHashList(loginKuid, expandListGroupName);
		}
    }

    /**
     * updateGroupState must run before groupIndexList is replaced, because it compares the
     * previous list with the new one.
     */
    private void updateGroupInfo() {
        ArrayList<Integer> list = CldAddrFavorites.getGroupListHaveData();
        updateGroupState(list);
        groupIndexList = list;
    }

    /**
     * Relies on groupState being in the same order as groupIndexList, which updateGroupState
     * ensures. The map key comes from one list and the group index from the other.
     */
    private void getGroupDetailInfos() {
        groupDetailInfos.clear();
        if (groupIndexList.size() > 0) {
            for (int i = 0; i < groupState.size(); i++) {
                int key = groupIndexList.get(i);  
                String groupname = CldAddrFavorites.getGroupName(groupState.get(i).groupIdx);
                // Group index -2 always gets the ungrouped name, whatever getGroupName returns for
                // it.
                if (groupState.get(i).groupIdx == -2) {
                    groupname =  "未分组的地点";
                }
                GroupIndexData groupExpand = CldAddrFavorites.getGroupData(groupState.get(i).groupIdx, 1, groupname);
                groupDetailInfos.put(key, groupExpand);
            }
        }
    }
    
    /**
     * Counts rows first, then fills them. The count is 2 head rows, 2 rows per group (a spacer and
     * a header), up to DEFAULT_EXPAND_NUM address rows per expanded group plus one "more" row when
     * it holds more, and 2 tail rows when any group exists.
     */
    private int[] getCollectMappingList() {
        int totalCount = 0; 
        // head    
        totalCount += 2;
        //first add through all data;
        totalCount += groupState.size() * 2;
        int idx = 0; 
        for(idx = 0; idx < groupState.size(); idx++) {
            if (groupState.get(idx).expandState  == 1) {
                int key = groupIndexList.get(idx);
                GroupIndexData groupExpand = groupDetailInfos.get(key);
                // For example, an expanded group with 3 addresses adds 3 rows, and one with 7 adds
                // 6 (5 addresses plus "more").
                totalCount += (groupExpand.getAddressList().size() > DEFAULT_EXPAND_NUM) ? (DEFAULT_EXPAND_NUM + 1) : groupExpand.getAddressList().size();
            }
        }
        if (groupIndexList.size() != 0) {
            totalCount += 2;
        }
        int[] mapList = new int[totalCount];
        int curPos = 0;
        mapList[curPos++] = style_blank;
        mapList[curPos++] = style_home_office;
        // For two groups, the first expanded with 3 addresses and the second collapsed, this
        // yields 11 rows: blank, home_office, blank, collapse, child, child, child_end, blank,
        // expand, blank, edit_group.
        for(idx = 0; idx < groupState.size(); idx++) {
            mapList[curPos++] = style_blank;
            if (groupState.get(idx).expandState == 1) {
                mapList[curPos++] = style_group_collapse;
                GroupIndexData groupExpand =  groupDetailInfos.get(groupIndexList.get(idx));
                for (int i = 0; i < DEFAULT_EXPAND_NUM; i++) {
                    if (i < groupExpand.getAddressList().size()) {
                        mapList[curPos++] = style_child;
                    }
                }
                if (groupExpand.getAddressList().size() > DEFAULT_EXPAND_NUM) {
                    //add to show more
                    mapList[curPos++] = style_child_more;
                } else {
                    // When no "more" row follows, the last address row is retyped as
                    // style_child_end; a group with exactly 5 addresses therefore ends in
                    // child_end.
                    mapList[curPos - 1] = style_child_end;
                }
            } else {
                mapList[curPos++] = style_group_expand;
            }
        }
        if (groupIndexList.size() != 0) {
            mapList[curPos++] = style_blank;
            mapList[curPos++] = style_edit_group;
        }
        return mapList;
    }
    

    /**
     * index is the display position in groupState, not the group index. The new state only affects
     * the list once getCollectMappingList runs again.
     */
    private void setGroupState(int index, int state) {
        groupState.get(index).expandState = state;
        this.updateModule();
    }
	protected class HMICollectionAdapter extends HMIExpandableListAdapter {

        /**
         * Turns a list row into a display position among groups by counting header rows, of either
         * kind, up to and including groupPos. In the 11-row example, row 8 follows headers at rows
         * 3 and 8 and gives 1. For a "more" row it gives the group the row belongs to.
         */
        int switchAddrGroupIndex(int groupPos) {
            int index = -1; 
            for(int i = 0; i <= groupPos; i++) {
               if ((mappingList[i] == style_group_collapse) ||(mappingList[i] == style_group_expand))
               {
                   index++;
               }
           }
          return index;
        }
        
        /**
         * Returns {group display position, address index within that group}; the address count
         * restarts at -1 on every header. In the 11-row example, row 6 gives {0, 2}, since rows 4,
         * 5 and 6 are that group's addresses.
         */
        int[] switchAddrGroupChildIdx(int groupPos) {
            int index = -1; 
            int childIndex = -1;
            for(int i = 0; i <= groupPos; i++) {
                if ((mappingList[i] != style_group_collapse) && (mappingList[i] != style_group_expand)) {
                    if ((mappingList[i] == style_child) || (mappingList[i] == style_child_end)){
                        childIndex++;
                    }
                } else {
                    childIndex = -1; 
                    index++;
                    
                }

            }
            int[] arrIdx = new int[2];
            arrIdx[0] = index;
            arrIdx[1] = childIndex;
            return arrIdx;
        }
        @Override
        public int getGroupCount() {
            return mappingList != null ? mappingList.length : 0;
        }
        
        @Override
        public View getGroupData(final int groupPos, View itemView) {
            HMILayer layAddress = (HMILayer) itemView;
            final boolean isHomeSet;
            final boolean isCompanySet;
            if (mappingList[groupPos] == style_home_office) {
                isHomeSet = OftenUsedPlace.getInstance().isHomeSet();
                isCompanySet = OftenUsedPlace.getInstance().isCompanySet();
                HFButtonWidget btnHome = layAddress.getButton("btnGoHome");
                HFButtonWidget btnGoHomeLeft = layAddress.getButton("btnGoHomeLeft");
                HFButtonWidget btnGoHomeRight = layAddress.getButton("btnGoHomeRight");
                HFLabelWidget lblSettingHome = layAddress.getLabel("lblSetting");
                HFLabelWidget lblGoHomeText = layAddress.getLabel("lblAddress");
                
                HFButtonWidget btnCompany = layAddress.getButton("btnCompany");
                HFButtonWidget btnCompanyLeft = layAddress.getButton("btnCompanyLeft");
                HFButtonWidget btnCompanyRight = layAddress.getButton("btnCompanyRight");
                HFLabelWidget lblSettingCompany = layAddress.getLabel("lblSetting1");
                HFLabelWidget lblGoCompanyText = layAddress.getLabel("lblAddress1");
                
                HFButtonWidget btnMyTime = layAddress.getButton("btnTime");

                // When a place is unset, only the setting button and its hint show; when it is
                // set, the address label and the left and right buttons show instead. The same
                // applies to the company below.
                btnHome.setVisible(!isHomeSet);
                lblSettingHome.setVisible(!isHomeSet);
                lblGoHomeText.setVisible(isHomeSet);
                btnGoHomeLeft.setVisible(isHomeSet);
                btnGoHomeRight.setVisible(isHomeSet);
                // Ids are reassigned on every bind so that the shared onClick can tell the buttons
                // apart through Widgets.toEnum.
                btnHome.setId(Widgets.btnGoHome.ordinal());
                btnGoHomeLeft.setId(Widgets.btnGoHomeLeft.ordinal());
                btnGoHomeRight.setId(Widgets.btnGoHomeRight.ordinal());
                btnHome.setOnClickListener(MDCollection.this);
        		btnGoHomeLeft.setOnClickListener(MDCollection.this);
        		btnGoHomeRight.setOnClickListener(MDCollection.this);
                if (isHomeSet) {
                    HPOffenUsedAPI.HPOffenUsedItem homeItem = OftenUsedPlace.getInstance().getHomeAddress();
                    lblGoHomeText.setText(homeItem.getName());
                }
                
                btnCompany.setVisible(!isCompanySet);
                lblSettingCompany.setVisible(!isCompanySet);
                lblGoCompanyText.setVisible(isCompanySet);
                btnCompanyLeft.setVisible(isCompanySet);
                btnCompanyRight.setVisible(isCompanySet);
                btnCompany.setId(Widgets.btnCompany.ordinal());
                btnCompanyLeft.setId(Widgets.btnCompanyLeft.ordinal());
                btnCompanyRight.setId(Widgets.btnCompanyRight.ordinal());
        		btnCompany.setOnClickListener(MDCollection.this);
        		btnCompanyLeft.setOnClickListener(MDCollection.this);
        		btnCompanyRight.setOnClickListener(MDCollection.this);
                if (isCompanySet) {
                    HPOffenUsedAPI.HPOffenUsedItem companyItem = OftenUsedPlace.getInstance().getCompanyAddress();
                    lblGoCompanyText.setText(companyItem.getName());
                }

                btnMyTime.setId(Widgets.btnTime.ordinal());
				btnMyTime.setOnClickListener(MDCollection.this);
            } else if (mappingList[groupPos] == style_group_collapse) {     // 折叠分组
                HFButtonWidget btnHide = layAddress.getButton("btnGroupHide");
                // index is captured per bind, so the hide button collapses the group that this row
                // currently represents.
                final int index = switchAddrGroupIndex(groupPos);
                btnHide.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                    @Override
                    public void onClick(HFBaseWidget clicked) {
                        setGroupState(index, 0);
                    }
                });
               
                GroupIndexData data = groupDetailInfos.get(groupIndexList.get(index));
                // The header text is the group name followed by its full address count, not the
                // number of rows shown.
                btnHide.setText(data.getGroupName() + "(" + data.getAddressList().size() + ")");
            } else if (mappingList[groupPos] == style_group_expand) {   // 展开分组
                HFButtonWidget btnGroupOpen = layAddress.getButton("btnGroupOpen");
                final int index = switchAddrGroupIndex(groupPos); 
                btnGroupOpen.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                    @Override
                    public void onClick(HFBaseWidget clicked) {
                        setGroupState(index, 1);
                    }
                });
               
                GroupIndexData data = groupDetailInfos.get(groupIndexList.get(index));
                btnGroupOpen.setText(data.getGroupName() + "(" + data.getAddressList().size() + ")");
            } else if ((mappingList[groupPos] == style_child) || 
                       (mappingList[groupPos] == style_child_end)) {      // 子项
                final int[] indexs = switchAddrGroupChildIdx(groupPos);
                HFButtonWidget btnCollect, btnGoto;
                HFLabelWidget lblName, lblAddrDetial, lblDistance;
                // Plain address rows and the last address row use layouts with differently named
                // widgets, so the widgets are looked up by the matching set of names.
                if (mappingList[groupPos] == style_child) {
                    btnCollect = layAddress.getButton("btnCollection");
                    btnGoto = layAddress.getButton("btnNavigation");
                    lblName = layAddress.getLabel("lblPOI");
                    lblAddrDetial = layAddress.getLabel("lblAreaRoad");
                    lblDistance = layAddress.getLabel("lblDistance");
                } else {
                    btnCollect = layAddress.getButton("btnOne");
                    btnGoto = layAddress.getButton("btnNavigation1");
                    lblName = layAddress.getLabel("lblPOI1");
                    lblAddrDetial = layAddress.getLabel("lblAreaRoad1");
                    lblDistance = layAddress.getLabel("lblDistance1");
                }

				// indexs[0] selects the group through groupIndexList and indexs[1] the address
				// within it; both come from switchAddrGroupChildIdx.
				final HPAddressBookItemBean item = groupDetailInfos.get(groupIndexList.get(indexs[0])).getAddressList().get(indexs[1]);
				String tmpString;
				if (null == item.getAddressName()) {
					tmpString = "";
				} else {
					// Names of 19 characters or more are cut to their first 18 characters plus
					// "..."; a 20-character name shows 18 characters and the ellipsis. Shorter
					// names are shown unchanged, and null shows as empty.
					if (null != item.getAddressName() && item.getAddressName().length() >= 19) {
						tmpString = item.getAddressName().substring(0, 18) + "...";
					} else {
						tmpString = item.getAddressName();
					}
				}
                lblName.setText(tmpString);
                
				if (null == item.getAddr())
					tmpString = "";
				else {
					// The address line is truncated by the same 19/18 rule.
					if (item.getAddr().length() >= 19) {
						tmpString = item.getAddr().substring(0, 18) + "...";
					} else {
						tmpString = item.getAddr();
					}
				}
                // Address
                lblAddrDetial.setText(tmpString);
                
                // Distance is measured from the current map center to the address point, not from
                // the vehicle, and is cast to int before formatting.
                int distance= (int)CldSearchUtils.distanceToMapCenter((int)item.getAddressPointX(), (int)item.getAddressPointY());
                lblDistance.setText(CldDataFormat.formatDis(distance, CldDataFormat.FormatDis.DisNormalExt, CldDataFormat.FormatDisUnit.DisUnitChina));

                btnGoto.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
        			public void onClick(HFBaseWidget hfbasewidget) {
        				// Navigation builds a destination from the item's coordinates, name and
        				// address, and starts route calculation directly.
        				HMIRPPosition mDestination = new HMIRPPosition();
        				HPDefine.HPWPoint naviPnt = new HPDefine.HPWPoint();
        				naviPnt.setX(item.getAddressPointX());
        				naviPnt.setY(item.getAddressPointY());
        				mDestination.setPoint(naviPnt);
        				mDestination.setName(item.getAddressName());
        				mDestination.setAddress(item.getAddr());
        				CldDriveRouteUtil.calRoute(mDestination);
        			}
        		});
                btnCollect.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
        			public void onClick(HFBaseWidget hfbasewidget) {
        				clickAddrItem(item);
        			}
        		});
                btnCollect.setOnLongClickListener(new HFBaseWidget.HFOnWidgetLongClickInterface() {
        			public void onLongClick(HFBaseWidget hfbasewidget) {
        				// The long-click handler receives the group index (not the display
        				// position) and the address index within that group.
        				longClickAddrItem(item, new int[]{groupIndexList.get(indexs[0]),indexs[1]});
        			}
        		});
            } else if (mappingList[groupPos] == style_child_more) {     //更多
                HFButtonWidget btnMore = layAddress.getButton("btnMore");
                HFLabelWidget lblCheckAll = layAddress.getLabel("lblCheckAll");
                // A "more" row comes after its group's header, so the header count finds that
                // group. MDGroup receives the group name and group index so it can list every
                // address.
                final int index = switchAddrGroupIndex(groupPos); 
                final GroupIndexData data = groupDetailInfos.get(groupIndexList.get(index)) ; 
                btnMore.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                    @Override
                    public void onClick(HFBaseWidget clicked) {
                    	SomeArgs args = new SomeArgs();
                		args.arg1 = data.getGroupName();
                		args.argi1 = groupIndexList.get(index);
                		mModuleMgr.replaceModule(MDCollection.this, MDGroup.class, args);
                    }
                });
                lblCheckAll.setText("查看所有（" + groupDetailInfos.get(groupIndexList.get(index)).getAddressList().size() + "）");
            } else if (mappingList[groupPos] == style_edit_group) {
                HFButtonWidget btnEditGroup = layAddress.getButton("btnEditGroup");
				btnEditGroup.setId(Widgets.btnEditGroup.ordinal());
                btnEditGroup.setOnClickListener(MDCollection.this);
            }
            return layAddress;
        }
    }

    @Override
    public void onReciveMsg(int what, Object param) {
        // Reports the result of the home/company editor. An index string of "0" is sent as type 1,
        // "1" as type 2, and any other number as -1; a non-numeric string makes Integer.valueOf
        // throw.
        if (what == MSG_ID_SET_SUCCESS) {
        	if (isModify) {
        		CldToast.showToast(getContext(), "修改成功", 17);
        	} else {
        		CldToast.showToast(getContext(), "设置成功", 17);
        		CldSetting.put("need_show_go_home_guide", true);
        	}
        	isModify = false;
        	if (null != param && param instanceof String) {
				int type = -1;
				int index = Integer.valueOf((String) param);
				if (0 == index) {
					type = 1;
				} else {
					if (1 == index) {
						type = 2;
					}
				}
				ProtocolUtils.getInstance().sendFavoriteAddr(type);
			}
        } else if (what == MSG_ID_SYNC_SUCCESS) {
			// The sync-result branches return early and so skip dealRouteMsg; the overflow branch
			// and the others fall through to it.
			SyncToast.dismiss();
			CldToast.showToast(getContext(), "同步成功", 1);
			return;
		} else if (what == MSG_ID_SYNC_FAIL) {
			SyncToast.dismiss();
			SyncError mSyncError = (SyncError) param;
			// Only network errors and other-result errors show a toast; any other SyncError closes
			// the progress toast silently.
			switch (mSyncError) {
			case SYNC_NET_EXCEPTION:
				CldToast.showToast(getContext(), "网络异常，请稍后重试", 0);
				return;
			case SYNC_OTHER_RESULT:
				CldToast.showToast(getContext(), "同步失败", 0);
				return;
			default:
				break;
			}
			return;
		} else if (what == CLDMessageId.MSG_UPDATEKCLOUD) {
			notifyModuleChanged();
		} else if (what == MSG_ID_UPDATA) {
			// Rebuilds the list the same way as a normal update, passing type 3 through to the
			// base onUpdate.
			onUpdate(3);
        } else if (what == MSG_ID_SYNC_OVERFLOW) {
			CldToast.showToast(mContext, R.string.addr_full);
		}
         dealRouteMsg(what,param);

    }

	
}
