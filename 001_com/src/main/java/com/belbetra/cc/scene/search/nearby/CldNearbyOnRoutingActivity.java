/*
 * Builds the along-route nearby search scene and picks the nearby option it starts in. initModule
 * requires arguments from DataTransHelper and creates the route search, nearby, suggest and
 * options modules from them. It then chooses the option: while a pass point is being added, the
 * route option is forced; otherwise a tip module is shown if the tip setting reads false, and if
 * it reads true and a choice was stored, that choice is replayed. Each choice is announced through
 * HFModesManager messages carrying the option label, followed by an animation message.
 */
package com.belbetra.cc.scene.search.nearby;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.route.MDAddThrough;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.setting.CldSetting;

public class CldNearbyOnRoutingActivity extends HMIModuleFragment   {
    
    public static final String SCENENAME = "CldNearbyOnRoutingActivity";
    
    /**
     * Message ids are allocated from CldMsgId when the class loads, so listeners must compare
     * against these fields rather than fixed numbers.
     */
    public static final int MSG_ID_CHANGE_NEARBYOPTION = CldMsgId.getAutoMsgID();
    public static final int MSG_ID_ANIMATION_NEARBY = CldMsgId.getAutoMsgID();
    /**
     * Setting key for the last chosen option, one of the three NEARBY_CHOOSE_ values; reading -1
     * with -1 as the default means nothing was stored.
     */
    public static final String NEARBY_ROUTING_CHOOSEN = "nearby_routing_choosen";
    public static final int NEARBY_CHOOSE_DESTINATION = 0;
    public static final int NEARBY_CHOOSE_NAVIGATION = 1;
    public static final int NEARBY_CHOOSE_CARMARK = 2;
    
    public static boolean isNearbyClickEvent = false;
    
      
    @Override
    public String getSceneName() {
        return SCENENAME;
    }
    
    public void initModule() {
        Object obj=DataTransHelper.getInstance().get(this);
        if(obj==null){
            // Without handed-over args the search module cannot be built, so the scene stops here
            // with an exception.
            throw new NullPointerException("args can not be null,please check");
            
        }else{
            ModuleFactory.createModule(this, MDNearbyOnRoutingSearch.class, true, obj);
            ModuleFactory.createModule(this, MDNearby.class, true);
            ModuleFactory.createModule(this, MDNearbySuggest.class, false);
            ModuleFactory.createModule(this, CldNearbyOptions.class,false);
        }
        
        // Adding a pass point stores NEARBY_CHOOSE_NAVIGATION (1) and switches to the route
        // option, ignoring the tip setting and any earlier choice.
        if (MDAddThrough.isAddPass) {
            CldSetting.put(NEARBY_ROUTING_CHOOSEN, 1);
            HFModesManager.sendMessage(null,
                    CldNearbyOnRoutingActivity.MSG_ID_CHANGE_NEARBYOPTION,
                    "路径周边", null);
            HFModesManager.sendMessage(null,
                    CldNearbyOnRoutingActivity.MSG_ID_ANIMATION_NEARBY, null, null);
        } else 
        if(!CldSetting.getBoolean("nearby_routing_show_tip")){
            // Reached when the nearby_routing_show_tip setting reads false.
            ModuleFactory.createModule(this, MDNearbyOnRoutingTip.class);
        }else{
            // Only a stored choice is replayed; each case sends its option label, then the
            // animation message, then the guide popup message after 100 ms.
            if(CldSetting.getInt(NEARBY_ROUTING_CHOOSEN, -1) != -1){
                ModuleFactory.createModule(this, MDNearbyOnRoutingSearch.class);
                // No default is needed here because the stored value was just checked against -1.
                int nearType = CldSetting.getInt(NEARBY_ROUTING_CHOOSEN);
              switch (nearType) {
                case NEARBY_CHOOSE_DESTINATION:
                    HFModesManager.sendMessage(null,
                            CldNearbyOnRoutingActivity.MSG_ID_CHANGE_NEARBYOPTION,
                            "目的地周边", null);
                    HFModesManager.sendMessage(null,
                            CldNearbyOnRoutingActivity.MSG_ID_ANIMATION_NEARBY, null, null);
                    HFModesManager.sendMessageDelayed(null,
                            UsePopupWindowManager.MSG_SHOW_GUIDE, null, null, 100);
                    break;
                    
                case NEARBY_CHOOSE_NAVIGATION:
                    HFModesManager.sendMessage(null,
                            CldNearbyOnRoutingActivity.MSG_ID_CHANGE_NEARBYOPTION,
                            "路径周边", null);
                    HFModesManager.sendMessage(null,
                            CldNearbyOnRoutingActivity.MSG_ID_ANIMATION_NEARBY, null, null);
                    HFModesManager.sendMessageDelayed(null,
                            UsePopupWindowManager.MSG_SHOW_GUIDE, null, null, 100);
                    break;
                    
                case NEARBY_CHOOSE_CARMARK:
                    HFModesManager.sendMessage(null,
                            CldNearbyOnRoutingActivity.MSG_ID_CHANGE_NEARBYOPTION,
                            "车标周边", null);
                    HFModesManager.sendMessage(null,
                            CldNearbyOnRoutingActivity.MSG_ID_ANIMATION_NEARBY, null, null);
                    HFModesManager.sendMessageDelayed(null,
                            UsePopupWindowManager.MSG_SHOW_GUIDE, null, null, 100);
                    break;
                    
                // Any other stored value sends no messages.
                default:
                    break;
                }
                
            }
        }
      
    }
}
