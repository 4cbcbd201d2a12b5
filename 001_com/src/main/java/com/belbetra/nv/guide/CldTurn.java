/*
 * Passes turn-point updates from guidance to registered IOnTurnListener callbacks, each with its
 * own trigger distance and repeat flag. updateTurnInfo compares the new pin's point with the last
 * one. On a new point, every listener is reset to either onTurn (already within its distance) or
 * onTurnEnd. On the same point, onTurn fires only for listeners inside their distance: each time
 * for recycle listeners and once for the others. The listener list and the last point live in the
 * lazily created shared instance.
 */
package com.belbetra.nv.guide;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送关于转弯的消息或接口。
 */
public class CldTurn{
    private static CldTurn instance;
    HPGuidanceAPI.HPGDPinInfo pinInfo;
    HPDefine.HPWPoint point = new HPDefine.HPWPoint();
    List<TurnNotifyParamGroup> listenerList = new ArrayList<CldTurn.TurnNotifyParamGroup>();
  
    public static CldTurn getInstance(){
        if(instance == null){
            instance = new CldTurn();
        }
        return instance;
    }
    /**
     * A listener already registered (same object) only gets its parameters replaced, and its
     * isNotified flag is kept. No duplicate entry is added.
     */
    public void addOnTurnListener(TurnNotifyParamter notifyParamter ,IOnTurnListener listener){
        boolean isHaveAdd = false;
        for(TurnNotifyParamGroup paramGroup : listenerList){
            if(paramGroup.getTurnListener() == listener){
                paramGroup.setNotifyParamter(notifyParamter);
                isHaveAdd = true;
                break;
            }
        }
        if(!isHaveAdd){
            listenerList.add(new TurnNotifyParamGroup(notifyParamter, listener));
        }
    }

    /**
     * A null pin throws NullPointerException before any state changes.
     */
    public void updateTurnInfo(HPGuidanceAPI.HPGDPinInfo newPinInfo){
        if(newPinInfo == null){
            throw new NullPointerException("the parameter newPinInfo can not be null, please check");
        }
        HPDefine.HPWPoint newPoint = newPinInfo.getPoint();
        // Same turn point as last time. Recycle listeners within their distance get onTurn, others
        // get it once when first within distance, and nobody gets onTurnEnd.
        if(this.point.getX() == newPoint.getX() && this.point.getY() == newPoint.getY()){
            for(TurnNotifyParamGroup paramGroup : listenerList){
                TurnNotifyParamter notifyParamter = paramGroup.getNotifyParamter();
                IOnTurnListener turnListener = paramGroup.getTurnListener();
                // 同一转弯点只对连续提醒的监听重复触发
                if(notifyParamter.notifyDistance >= newPinInfo.getRemLength() && (notifyParamter.isRecycleNotify || !paramGroup.isNotified)){
                    paramGroup.isNotified = true;
                    turnListener.onTurn(newPinInfo);
                }
            }
            return;
        }
        this.point.setX( newPoint.getX() );
        this.point.setY( newPoint.getY() );
        this.pinInfo = newPinInfo;
        for(TurnNotifyParamGroup paramGroup : listenerList){
            TurnNotifyParamter notifyParamter = paramGroup.getNotifyParamter();
            IOnTurnListener turnListener = paramGroup.getTurnListener();
            // Example: notifyDistance 300 and remaining length 800 give onTurnEnd and clear
            // isNotified, so a later same-point update at 250 fires onTurn once.
            if(notifyParamter.notifyDistance >= newPinInfo.getRemLength() ){
                paramGroup.isNotified = true;
                turnListener.onTurn(newPinInfo);
            }else {
                paramGroup.isNotified = false;
                turnListener.onTurnEnd();
            }
        }
    }
    public static class TurnNotifyParamter{
        /**
         * Compared directly with HPGDPinInfo.getRemLength(), so both use the same unit.
         */
        int notifyDistance ;//多少m进行提醒
        boolean isRecycleNotify ;//是否连续，即每次位置变换时都进行提醒，该属性也可以用作只提醒一次
        public TurnNotifyParamter(int notifyDistance , boolean isRecycleNotify){
            this.notifyDistance = notifyDistance;
            this.isRecycleNotify = isRecycleNotify;
        }
    }
    /**
     * Pairs one listener with its parameters. isNotified starts false and records whether onTurn
     * fired for the current point.
     */
    class TurnNotifyParamGroup{
        TurnNotifyParamGroup( TurnNotifyParamter notifyParamter, IOnTurnListener turnListener){
            this.notifyParamter = notifyParamter;
            this.turnListener = turnListener;
        }
        TurnNotifyParamter notifyParamter ;
        IOnTurnListener turnListener ;
        boolean isNotified ;
        TurnNotifyParamter getNotifyParamter(){
            return notifyParamter;
        }
        IOnTurnListener getTurnListener(){
            return turnListener;
        }
        void setNotifyParamter(TurnNotifyParamter notifyParamter){
            this.notifyParamter = notifyParamter;
        }
    }
}
