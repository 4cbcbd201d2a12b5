/*
 * Route-planning outcomes, each with an index from 0 to 5 and a Chinese label: plain planning,
 * online or offline success in charging-station or regular mode, and failure. The setters change
 * the shared constant for every user of it.
 */
package com.belbetra.nv.chargestation;

public enum CsRPResult {

    None(0, "常规算路"),
    Online_Cs_Succ(1, "在线-充电站-算路成功"),
    Online_Normal_Succ(2, "在线-常规-算路成功"),
    Offline_Cs_Succ(3,"离线-充电站-算路成功"),
    Offline_Normal_Succ(4,"离线-常规-算路成功"),
    Fail(5,"算路失败")
    ;

    private int index;
    private String desc;

    CsRPResult(int index, String desc){
        this.index = index;
        this.desc = desc;
    }

    public int getIndex(){return index;}
    public void setIndex(int index){this.index = index;}

    public String getDesc(){return desc;}
    public void setDesc(String desc){this.desc = desc;}
}
