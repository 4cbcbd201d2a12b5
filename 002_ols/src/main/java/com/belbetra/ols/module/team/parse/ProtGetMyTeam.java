/*
 * Response holding a list of team summaries, one ProtTeamData entry per team, each made of plain
 * public fields.
 */
package com.belbetra.ols.module.team.parse;

import com.belbetra.ols.sap.parse.CldKBaseParse;

import java.util.List;

public class ProtGetMyTeam extends CldKBaseParse.ProtBase {
	
    /**
     * Null until assigned, so readers check it before iterating.
     */
    public List<ProtTeamData> data;

    /**
     * Static and nested, so entries can be created without an enclosing ProtGetMyTeam instance.
     */
    public static class ProtTeamData{
        //车队ID
        public int tid;

        //车队名称标题
        public String name;

        //车队类型
        public int type;
        
        //最后一次活跃时间(入库时间)
        public int activetime;
        
        /**
         * Chat room identifier, kept as a string like roomid in the other team responses.
         */
        public String roomid;
        
        /**
         * 车队人数上限
         */
        public int limituser;
        
        /**
         * 成员数量
         */
        public int usercount;
        
        /**
         * 加入我车队的时间
         */
        public long jointime;
        
        /**
         * 车队有效期是否到期
         */
        public int expirestatus;
        
        //车队类别  0-友路路车队，1-高德车队
        public int teamtype;
        
        //用户状态  0-未激活，1-已激活
        public int activetype;
        
        /**群组ID*/
    	public String groupid;
    	/**群组模式
    	0=友路路内部建群
    	1=导入外部已有群*/
    	public int groupflag;
    	
    	/*0=友路路车队，1=微信长期组队2=微信长期组队*/
    	public int createmode;
    }

}
