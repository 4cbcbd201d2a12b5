/*
 * Declares only public static final int constants, grouped into nested static classes whose names
 * tie each group to a map or navigation screen element, such as traffic markers, camera and safety
 * signs, lane arrows, direction arrows and the car mark. Nothing here runs, holds changing state
 * or needs calls in any order; callers only read values such as
 * HMIResource.TMCIcon.IMG_ID_TMC_ARROW_CLOSED. Each field is a compile-time constant, so javac
 * copies its value into every class that reads it, and a changed value reaches those classes only
 * after they are recompiled. Within several groups more than one name holds the same value, so
 * those names compare equal and cannot both serve as case labels in one switch.
 */
package com.belbetra.cc.frame;

/**
 * Outer holder for the nested groups below and for one constant of its own. Callers name a value
 * through both class levels. Moving a constant to another group therefore changes its qualified
 * name and breaks every reference to it at compile time.
 */
public class HMIResource {
    /**
     * Written in hex, as are some constants further down, while most groups use decimal. The radix
     * is only how the literal is written: the field is a plain int either way, so hex and decimal
     * IDs can be compared or stored together with no conversion.
     */
    public static final int IMG_ID_USER_DEFAULT = 0xa230;
    
    /**
     * Each *_PUSH entry pairs with the base entry of the same name. For HOME the pushed value is
     * exactly 1000 above the plain one (4370000 and 4371000). Keep the two members of each pair
     * distinct, or code that picks one of them by state would produce the same value for both
     * states.
     */
    public final static class HMIDrawCommonAddId {
        public final static int IMG_ID_COMMONADD_HOME = 4370000;
        public final static int IMG_ID_COMMONADD_HOME_PUSH = 4371000;
        public final static int IMG_ID_COMMONADD_COMPANY = 4370100;
        public final static int IMG_ID_COMMONADD_COMPANY_PUSH= 4371200;
    }
    
    /**
     * Each NORMAL constant here holds the same hex literal as its UNENABLE partner. Enabled and
     * disabled therefore resolve to one value for zoom-in and one for zoom-out. A switch cannot
     * list both names of a pair as separate cases, because Java rejects duplicate case labels.
     */
    public final static class CommonResourceId {
        public final static int IMG_ID_MAPZOOIN_NORMAL = 0x9f4c;
        public final static int IMG_ID_MAPZOOIN_UNENABLE = 0x9f4c;
        public final static int IMG_ID_MAPZOOOUT_NORMAL = 0x9f56;
        public final static int IMG_ID_MAPZOOOUT_UNENABLE = 0x9f56;
    }
    
    /**
     * The two constants hold different values, so a caller comparing a value against them can
     * still tell the two start states apart. One is written in hex and the other in hex with a
     * different range; neither matches any other constant in this class.
     */
    public final static class START_STATUS {
        // 路由起点
    	public final static int IMG_ID_START_VALUD= 0xa028;
        public final static int IMG_ID_START_INVALUD = 0x2620;
    }
    
    /**
     * The unselected value is written with the same hex literal as NearRouteIcon.IMG_ID_SELECT
     * further down, so the two compare equal. They are separate literals, not a reference from one
     * to the other, so editing one leaves the other unchanged.
     */
    public final static class SearchResulticon{
        /*
         * 搜索结果详情页Icon
         */
    	public final static int IMG_ID_POI_SELECT = 0x2A08;
    	public final static int IMG_ID_POI_UN_SELECT = 0x2A12;
    }
    /**
     * The category IDs run from 43260 to 43310 in steps of 10. They are declared out of numeric
     * order: CHARGE (43290) comes before TOILET (43280). Code that iterates or sorts these must go
     * by the values, not by the order of the fields in the source.
     */
    public final static class NearRouteIcon{
        /*
         * 路线POI
         */
        public final static int IMG_ID_GAS =43260;
        public final static int IMG_ID_PARK =43270;
        public final static int IMG_ID_CHARGE =43290;
        public final static int IMG_ID_TOILET =43280;
        public final static int IMG_ID_REPAIR =43300;
        public final static int IMG_ID_ATM =43310;
        /**
         * Unlike the category IDs above, this one is written in hex and falls well outside the
         * 43260 to 43310 range, so a range check on the categories will not match it.
         */
        public final static int IMG_ID_SELECT =0x2A12;
    }
    
    /**
     * Three distinct values. SUCCESS and FAIL sit 10 apart (41740 and 41750), while COMMITINT lies
     * lower, at 41080. A caller that branches on these can rely on no two of them being equal.
     */
    public final static class BLTipsIcon {
        /*
         * 提示框图标Icon
         */
        public final static int IMG_ID_COMMITINT = 41080;
        public final static int IMG_ID_SUCCESS = 41740;
        public final static int IMG_ID_FAIL = 41750;
  
    }
    
    /**
     * The largest group, holding several families side by side: arrow markers, glint animation
     * frames, flicker frames by level, RC markers in large and small sizes, point-level dots,
     * report markers, and map RC and map report markers in up to three sizes. Several families
     * repeat one numeric layout, worked through in the comments that follow.
     */
    public final static class TMCIcon {
        public final static int IMG_ID_TMC_ARROW_JAM_1 = 44960; // 拥堵图标
        /**
         * The seven-digit arrow IDs below are distinct multiples of 10 between 4496010 and
         * 4496190. For example CAREFUL is 4496010, JAM_REPORT 4496020 and POLICE 4496190. No two
         * of them collide, so any one of them can act as a key in a map without losing an entry.
         */
        public final static int IMG_ID_TMC_ARROW_JAM_REPORT = 4496020;//拥堵图标 (用户举报)
        public final static int IMG_ID_TMC_ARROW_JAM_2 = 4496120;//拥堵图标 (高速)
        public final static int IMG_ID_TMC_ARROW_JAM_3 = 4496130;//拥堵图标 (高速)
        public final static int IMG_ID_TMC_ARROW_CAREFUL = 4496010;//注意图标
        public final static int IMG_ID_TMC_ARROW_CAREFUL_REPORT = 4496090;//注意图标 (用户举报)
        public final static int IMG_ID_TMC_ARROW_CLOSED = 4496150;//封闭图标
        public final static int IMG_ID_TMC_ARROW_ACCIDENT = 4496180;//事故图标
        public final static int IMG_ID_TMC_ARROW_ACCIDEN_1 = 4496170;//事故图标  
        public final static int IMG_ID_TMC_ARROW_ACCIDENT_REPORT = 4496070;//事故图标  （用户举报）
        public final static int IMG_ID_TMC_ARROW_ACCIDEN_2 = 4496110;//事故图标  
        public final static int IMG_ID_TMC_ARROW_WORK = 4496140;//施工图标 
        public final static int IMG_ID_TMC_ARROW_POLICE = 4496190;//交警管制图标 
        public final static int IMG_ID_TMC_ARROW_POLICE_REPORT = 4496080;//交警管制图标 （用户举报）
        public final static int IMG_ID_TMC_ARROW_OTHER_REPORT = 4496100;//其他图标 （用户举报）
        /**
         * LARGE and SMALL differ only in the third- and second-to-last digits: 4483240 against
         * 4483160, a gap of 80. Keep them distinct so size-dependent code can still tell which
         * point image it holds.
         */
        public final static int IMG_ID_TMC_POINT_GLINT_LARGE = 4483240;//点闪烁图标
        public final static int IMG_ID_TMC_POINT_GLINT_SMALL = 4483160;//点闪烁图标
        /**
         * The ten large report glint frames follow 4497010 + 10 * n for the frame suffix n from 0
         * to 9. For example suffix 3 gives 4497010 + 30 = 4497040. Code that steps through the
         * frames by adding 10 depends on this spacing, so a new or changed frame must keep it.
         */
        public final static int IMG_ID_TMC_REPORT_GLINT_LARGE_0 = 4497010;//举报闪烁图标（大地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_LARGE_1 = 4497020;//举报闪烁图标（大地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_LARGE_2 = 4497030;//举报闪烁图标（大地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_LARGE_3 = 4497040;//举报闪烁图标（大地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_LARGE_4 = 4497050;//举报闪烁图标（大地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_LARGE_5 = 4497060;//举报闪烁图标（大地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_LARGE_6 = 4497070;//举报闪烁图标（大地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_LARGE_7 = 4497080;//举报闪烁图标（大地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_LARGE_8 = 4497090;//举报闪烁图标（大地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_LARGE_9 = 4497100;//举报闪烁图标（大地图）
        /**
         * The small frames repeat the large layout 1000 higher: 4498010 + 10 * n, so suffix 3
         * gives 4498040 against 4497040 for the large frame. Keep the two sets the same length so
         * the same index is valid in both.
         */
        public final static int IMG_ID_TMC_REPORT_GLINT_SMALL_0 = 4498010;//举报闪烁图标（小地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_SMALL_1 = 4498020;//举报闪烁图标（小地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_SMALL_2 = 4498030;//举报闪烁图标（小地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_SMALL_3 = 4498040;//举报闪烁图标（小地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_SMALL_4 = 4498050;//举报闪烁图标（小地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_SMALL_5 = 4498060;//举报闪烁图标（小地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_SMALL_6 = 4498070;//举报闪烁图标（小地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_SMALL_7 = 4498080;//举报闪烁图标（小地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_SMALL_8 = 4498090;//举报闪烁图标（小地图）
        public final static int IMG_ID_TMC_REPORT_GLINT_SMALL_9 = 4498100;//举报闪烁图标（小地图）
        public final static int IMG_ID_TMC_FILCK_SLOW_LARGE_5 = 44830;//缓行闪烁图标（大地图）
        /**
         * For levels 5 to 10 the BLOCK, MAYBE and NOTALLOW large frames step by 10 per level from
         * separate bases. BLOCK runs 4483070 to 4483120, MAYBE 4483130 to 4483180 and NOTALLOW
         * 4483190 to 4483240. For example BLOCK at level 8 is 4483070 + 3 * 10 = 4483100.
         */
        public final static int IMG_ID_TMC_FILCK_BLOCK_LARGE_5 = 4483070;//拥堵闪烁图标（大地图）
        public final static int IMG_ID_TMC_FILCK_MAYBE_LARGE_5 = 4483130;//注意闪烁图标（大地图）
        /**
         * Each FILCK_REPORT_LARGE_n holds the same literal as IMG_ID_TMC_REPORT_GLINT_LARGE_(n -
         * 1): level 5 is 4497050, the same as glint frame 4, and level 10 is 4497100, the same as
         * frame 9. They are copies, not references, so changing a glint frame does not move the
         * matching report level.
         */
        public final static int IMG_ID_TMC_FILCK_REPORT_LARGE_5 = 4497050;//举报闪烁图标（大地图）
        public final static int IMG_ID_TMC_FILCK_NOTALLOW_LARGE_5 = 4483190;//封闭闪烁图标（大地图） 
        /**
         * From level 6 on the large slow frames follow the same 10-per-level step as the other
         * kinds: 4483020 at 6 up to 4483060 at 10. Each level is a block of five names, one per
         * kind, in the same order: slow, block, maybe, report, notallow.
         */
        public final static int IMG_ID_TMC_FILCK_SLOW_LARGE_6 = 4483020;//缓行闪烁图标
        public final static int IMG_ID_TMC_FILCK_BLOCK_LARGE_6 = 4483080;//拥堵闪烁图标
        public final static int IMG_ID_TMC_FILCK_MAYBE_LARGE_6 = 4483140;//注意闪烁图标
        public final static int IMG_ID_TMC_FILCK_REPORT_LARGE_6 = 4497060;//举报闪烁图标
        public final static int IMG_ID_TMC_FILCK_NOTALLOW_LARGE_6 = 4483200;//封闭闪烁图标 
        public final static int IMG_ID_TMC_FILCK_SLOW_LARGE_7 = 4483030;//缓行闪烁图标 
        public final static int IMG_ID_TMC_FILCK_BLOCK_LARGE_7 = 4483090;//拥堵闪烁图标
        public final static int IMG_ID_TMC_FILCK_MAYBE_LARGE_7 = 4483150;//注意闪烁图标
        public final static int IMG_ID_TMC_FILCK_REPORT_LARGE_7 = 4497070;//举报闪烁图标
        public final static int IMG_ID_TMC_FILCK_NOTALLOW_LARGE_7 = 4483210;//封闭闪烁图标
        public final static int IMG_ID_TMC_FILCK_SLOW_LARGE_8 = 4483040;//缓行闪烁图标
        public final static int IMG_ID_TMC_FILCK_BLOCK_LARGE_8 = 4483100;//拥堵闪烁图标
        public final static int IMG_ID_TMC_FILCK_MAYBE_LARGE_8 = 4483160;//注意闪烁图标
        public final static int IMG_ID_TMC_FILCK_REPORT_LARGE_8 = 4497080;//举报闪烁图标
        public final static int IMG_ID_TMC_FILCK_NOTALLOW_LARGE_8 = 4483220;//封闭闪烁图标
        public final static int IMG_ID_TMC_FILCK_SLOW_LARGE_9 = 4483050;//缓行闪烁图标
        public final static int IMG_ID_TMC_FILCK_BLOCK_LARGE_9 = 4483110;//拥堵闪烁图标
        public final static int IMG_ID_TMC_FILCK_MAYBE_LARGE_9 = 4483170;//注意闪烁图标
        public final static int IMG_ID_TMC_FILCK_REPORT_LARGE_9 = 4497090;//举报闪烁图标
        public final static int IMG_ID_TMC_FILCK_NOTALLOW_LARGE_9 = 4483230;//封闭闪烁图标
        public final static int IMG_ID_TMC_FILCK_SLOW_LARGE_10 = 4483060;//缓行闪烁图标
        public final static int IMG_ID_TMC_FILCK_BLOCK_LARGE_10 = 4483120;//拥堵闪烁图标
        public final static int IMG_ID_TMC_FILCK_MAYBE_LARGE_10 = 4483180;//注意闪烁图标
        public final static int IMG_ID_TMC_FILCK_REPORT_LARGE_10 = 4497100;//举报闪烁图标
        public final static int IMG_ID_TMC_FILCK_NOTALLOW_LARGE_10 = 4483240;//封闭闪烁图标
        /**
         * The small flicker frames use one formula per kind: SLOW is 4482000 + 10 * level, BLOCK
         * 4482100 + 10 * level, MAYBE 4482200 + 10 * level and NOTALLOW 4482300 + 10 * level. For
         * level 7 that gives 4482070, 4482170, 4482270 and 4482370. The four ranges do not overlap
         * between levels 5 and 10.
         */
        public final static int IMG_ID_TMC_FILCK_SLOW_SMALL_5 = 4482050;//缓行闪烁图标（小地图）
        public final static int IMG_ID_TMC_FILCK_BLOCK_SMALL_5 = 4482150;//拥堵闪烁图标（小地图）
        public final static int IMG_ID_TMC_FILCK_MAYBE_SMALL_5 = 4482250;//注意闪烁图标（小地图）
        /**
         * As in the large set, REPORT_SMALL_n equals the small glint frame n - 1: level 5 is
         * 4498050, frame 4. A level outside 5 to 10 has no constant here, so callers must clamp or
         * guard the level before choosing a name.
         */
        public final static int IMG_ID_TMC_FILCK_REPORT_SMALL_5 = 4498050;//举报闪烁图标（小地图）
        public final static int IMG_ID_TMC_FILCK_NOTALLOW_SMALL_5 = 4482350;//封闭闪烁图标（小地图）
        public final static int IMG_ID_TMC_FILCK_SLOW_SMALL_6 = 4482060;//缓行闪烁图标 
        public final static int IMG_ID_TMC_FILCK_BLOCK_SMALL_6 = 4482160;//拥堵闪烁图标
        public final static int IMG_ID_TMC_FILCK_MAYBE_SMALL_6 = 4482260;//注意闪烁图标
        public final static int IMG_ID_TMC_FILCK_REPORT_SMALL_6 = 4498060;//举报闪烁图标
        public final static int IMG_ID_TMC_FILCK_NOTALLOW_SMALL_6 = 4482360;//封闭闪烁图标
        public final static int IMG_ID_TMC_FILCK_SLOW_SMALL_7 = 4482070;//缓行闪烁图标
        public final static int IMG_ID_TMC_FILCK_BLOCK_SMALL_7 = 4482170;//拥堵闪烁
        public final static int IMG_ID_TMC_FILCK_MAYBE_SMALL_7 = 4482270;//注意闪烁图标
        public final static int IMG_ID_TMC_FILCK_REPORT_SMALL_7 = 4498070;//举报闪烁图标
        public final static int IMG_ID_TMC_FILCK_NOTALLOW_SMALL_7 = 4482370;//封闭闪烁图标
        public final static int IMG_ID_TMC_FILCK_SLOW_SMALL_8 = 4482080;//缓行闪烁图标
        public final static int IMG_ID_TMC_FILCK_BLOCK_SMALL_8 = 4482180;//拥堵闪烁图标
        public final static int IMG_ID_TMC_FILCK_MAYBE_SMALL_8 = 4482280;//注意闪烁图标
        public final static int IMG_ID_TMC_FILCK_REPORT_SMALL_8 = 4498080;//举报闪烁图标
        public final static int IMG_ID_TMC_FILCK_NOTALLOW_SMALL_8 = 4482380;//封闭闪烁图标
        public final static int IMG_ID_TMC_FILCK_SLOW_SMALL_9 = 4482090;//缓行闪烁图标
        public final static int IMG_ID_TMC_FILCK_BLOCK_SMALL_9 = 4482190;//拥堵闪烁图标
        public final static int IMG_ID_TMC_FILCK_MAYBE_SMALL_9 = 4482290;//注意闪烁图标
        public final static int IMG_ID_TMC_FILCK_REPORT_SMALL_9 = 4498090;//举报闪烁图标
        public final static int IMG_ID_TMC_FILCK_NOTALLOW_SMALL_9 = 4482390;//封闭闪烁图标
        public final static int IMG_ID_TMC_FILCK_SLOW_SMALL_10 = 4482100;//缓行闪烁图标
        public final static int IMG_ID_TMC_FILCK_BLOCK_SMALL_10 = 4482200;//拥堵闪烁图标
        public final static int IMG_ID_TMC_FILCK_MAYBE_SMALL_10 = 4482300;//注意闪烁图标
        public final static int IMG_ID_TMC_FILCK_REPORT_SMALL_10 = 4498100;//举报闪烁图标
        public final static int IMG_ID_TMC_FILCK_NOTALLOW_SMALL_10 = 4482400;//封闭闪烁图标
        /**
         * For most RC kinds the SMALL value is the LARGE value minus 130. For example ACCIDENT is
         * 52640 large and 52510 small, and CLOSED is 52660 and 52530. The within-size offsets also
         * match: POLICE is ACCIDENT + 1 in both sizes (52641 and 52511).
         */
        public final static int IMG_ID_TMC_RC_CONGESTS_CLOSE_LARGE = 52630;//拥堵（近用户车，终点）
        public final static int IMG_ID_TMC_RC_CONGESTS_SLOW_LARGE = 52620;//缓行（近用户车，终点）
        public final static int IMG_ID_TMC_RC_ACCIDENT_LARGE = 52640; //事故（近用户车，终点）
        public final static int IMG_ID_TMC_RC_CAREFUL_LARGE = 52646;//注意（近用户车，终点）
        public final static int IMG_ID_TMC_RC_CLOSED_LARGE = 52660;//封闭（近用户车，终点）
        public final static int IMG_ID_TMC_RC_CART_LARGE = 52642;//违章停车（近用户车，终点）
        public final static int IMG_ID_TMC_RC_POLICE_LARGE = 52641;//交警管制（近用户车，终点）
        public final static int IMG_ID_TMC_RC_OBSTACLE_LARGE = 52643;//路面障碍物（近用户车，终点）
        public final static int IMG_ID_TMC_RC_CAROBSTACLE_LARGE = 52644;//抛锚车辆（近用户车，终点）
        public final static int IMG_ID_TMC_RC_PONDING_LARGE = 52645;//路面积水（近用户车，终点）
        public final static int IMG_ID_TMC_RC_WORK_LARGE = 52650;//维修（近用户车，终点）
        /**
         * The two congestion entries break the minus-130 rule: both SMALL names hold the same
         * values as their LARGE names (52630 and 52620). Asking for either size of these two
         * returns one value, and a switch cannot list the large and small name of the pair as
         * separate cases.
         */
        public final static int IMG_ID_TMC_RC_CONGESTS_CLOSE_SMALL = 52630;//拥堵（近用户车，终点）
        public final static int IMG_ID_TMC_RC_CONGESTS_SLOW_SMALL = 52620;//缓行（近用户车，终点）
        public final static int IMG_ID_TMC_RC_ACCIDENT_SMALL = 52510;//事故（近用户车，终点）
        public final static int IMG_ID_TMC_RC_CAREFUL_SMALL = 52516;//注意（近用户车，终点）
        public final static int IMG_ID_TMC_RC_CLOSED_SMALL = 52530;//封闭（近用户车，终点）
        public final static int IMG_ID_TMC_RC_CART_SMALL = 52512;//违章停车（近用户车，终点）
        public final static int IMG_ID_TMC_RC_POLICE_SMALL = 52511;//交警管制（近用户车，终点）
        public final static int IMG_ID_TMC_RC_OBSTACLE_SMALL = 52513;//路面障碍物（近用户车，终点）
        public final static int IMG_ID_TMC_RC_CAROBSTACLE_SMALL =52514;//抛锚车辆（近用户车，终点）
        public final static int IMG_ID_TMC_RC_PONDING_SMALL = 52515;//路面积水（近用户车，终点）
        public final static int IMG_ID_TMC_RC_WORK_SMALL = 52520;//维修（近用户车，终点）
        
        /**
         * These names start with IMG_IN_ rather than IMG_ID_, so a search by the usual prefix
         * misses them. YELLOW, RED and BLACK step up by 10 (52040, 52050, 52060), EVRNT sits just
         * below at 52030, and GRAY lies apart at 52140.
         */
        public final static int IMG_IN_TMC_POINT_LEVEL_GRAY =52140;//灰点
        public final static int IMG_IN_TMC_POINT_LEVEL_BLCAK =52060;//黑点
        public final static int IMG_IN_TMC_POINT_LEVEL_RED =52050;//红点
        public final static int IMG_IN_TMC_POINT_LEVEL_YELLOW =52040;//黄点
        public final static int IMG_IN_TMC_EVRNT_SMALL =52030;//曲线起始终止点（小）  
        
        /**
         * The last digit gives the report kind in both sizes: 0 congests, 1 accidents, 2 others, 3
         * carefuls, 4 polices. SMALL is LARGE minus 130, as for the RC markers: CAREFULS goes from
         * 52673 to 52543.
         */
        public final static int IMG_ID_TMC_REPORT_POLICES_LARGE =52674;
        public final static int IMG_ID_TMC_REPORT_OTHERS_LARGE =52672;
        public final static int IMG_ID_TMC_REPORT_CAREFULS_LARGE =52673;
        public final static int IMG_ID_TMC_REPORT_ACCIDENTS_LARGE =52671;
        public final static int IMG_ID_TMC_REPORT_CONGESTS_LARGE  =52670;
        public final static int IMG_ID_TMC_REPORT_POLICES_SMALL =52544;  
        public final static int IMG_ID_TMC_REPORT_OTHERS_SMALL =52542;
        public final static int IMG_ID_TMC_REPORT_CAREFULS_SMALL =52543;
        public final static int IMG_ID_TMC_REPORT_ACCIDENTS_SMALL =52541;
        public final static int IMG_ID_TMC_REPORT_CONGESTS_SMALL =52540;
        
        /**
         * The large map RC set mixes hex and decimal literals. The CLOSED start and end IDs sit
         * right after the plain CLOSED value (51810, 51811, 51812). WORK start is hex, while WORK
         * end is the decimal 51802.
         */
        public final static int IMG_ID_TMC_MAP_RC_ACCIDENT_LARGE =0xCA4E; //事故（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_CAREFUL_LARGE =0xCA54;//注意（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_CLOSED_LARGE =51810;//封闭（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_CLOSED_START_LARGE =51811;//封闭（起点）
        public final static int IMG_ID_TMC_MAP_RC_CLOSED_END_LARGE =51812;//封闭（终点）
        public final static int IMG_ID_TMC_MAP_RC_CART_LARGE =0xCA50;//违章停车（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_POLICE_LARGE =0xCA4F;//交警管制（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_OBSTACLE_LARGE =0xCA51;//路面障碍物（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_CAROBSTACLE_LARGE =0xCA52;//抛锚车辆（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_PONDING_LARGE =0xCA53;//路面积水（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_WORK_LARGE =0xCA58;//维修（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_WORK__START_LARGE =0xCA59;//维修（起点）
        public final static int IMG_ID_TMC_MAP_RC_WORK__END_LARGE =51802;//维修（终点）
        /**
         * Small map RC IDs are 51900 plus a last digit per kind: 0 accident, 1 police, 2 cart, 3
         * obstacle, 4 carobstacle, 5 ponding, 6 careful. WORK (51910) and CLOSED (51920) each take
         * a step of their own.
         */
        public final static int IMG_ID_TMC_MAP_RC_ACCIDENT_SMALL =51900; //事故（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_CAREFUL_SMALL =51906;//注意（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_CLOSED_SMALL =51920;//封闭（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_CART_SMALL =51902;//违章停车（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_POLICE_SMALL =51901;//交警管制（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_OBSTACLE_SMALL =51903;//路面障碍物（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_CAROBSTACLE_SMALL =51904;//抛锚车辆（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_PONDING_SMALL =51905;//路面积水（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_WORK_SMALL =51910;//维修（近用户车，终点）
        /**
         * Each SMALLEST value is the matching SMALL value plus 80. POLICE goes from 51901 to
         * 51981, WORK from 51910 to 51990, and CLOSED from 51920 to 52000. A new kind added to one
         * size needs a matching entry in the other two with the same offsets.
         */
        public final static int IMG_ID_TMC_MAP_RC_ACCIDENT_SMALLEST =51980; //事故（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_CAREFUL_SMALLEST =51986;//注意（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_CLOSED_SMALLEST =52000;//封闭（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_CART_SMALLEST =51982;//违章停车（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_POLICE_SMALLEST =51981;//交警管制（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_OBSTACLE_SMALLEST =51983;//路面障碍物（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_CAROBSTACLE_SMALLEST =51984;//抛锚车辆（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_PONDING_SMALLEST =51985;//路面积水（近用户车，终点）
        public final static int IMG_ID_TMC_MAP_RC_WORK_SMALLEST =51990;//维修（近用户车，终点）
        /**
         * Map report IDs keep the last-digit order of the non-map report set (0 congests up to 4
         * polices). The three sizes sit at fixed offsets from LARGE: SMALL is LARGE plus 110 and
         * SMALLEST is LARGE plus 200. For example POLICES is 51824, 51934 and 52024.
         */
        public final static int IMG_ID_TMC_MAP_REPORT_POLICES_LARGE =51824;
        public final static int IMG_ID_TMC_MAP_REPORT_OTHERS_LARGE =51822;
        public final static int IMG_ID_TMC_MAP_REPORT_CAREFULS_LARGE =51823;
        public final static int IMG_ID_TMC_MAP_REPORT_ACCIDENTS_LARGE =51821;
        public final static int IMG_ID_TMC_MAP_REPORT_CONGESTS_LARGE =51820;
        public final static int IMG_ID_TMC_MAP_REPORT_POLICES_SMALL =51934;
        public final static int IMG_ID_TMC_MAP_REPORT_OTHERS_SMALL =51932;
        public final static int IMG_ID_TMC_MAP_REPORT_CAREFULS_SMALL =51933;
        public final static int IMG_ID_TMC_MAP_REPORT_ACCIDENTS_SMALL =51931;
        public final static int IMG_ID_TMC_MAP_REPORT_CONGESTS_SMALL =51930;
        public final static int IMG_ID_TMC_MAP_REPORT_POLICES_SMALLEST =52024;
        public final static int IMG_ID_TMC_MAP_REPORT_OTHERS_SMALLEST =52022;
        public final static int IMG_ID_TMC_MAP_REPORT_CAREFULS_SMALLEST =52023;
        public final static int IMG_ID_TMC_MAP_REPORT_ACCIDENTS_SMALLEST =52021;
        public final static int IMG_ID_TMC_MAP_REPORT_CONGESTS_SMALLEST =52020;
    }
    
    /**
     * Three size tiers with a shared last-digit order: 0 stop, 1 unblocked, 2 amble, 3 jam. In
     * each tier HIGH_JAM and STOP hold the same value, so code cannot tell those two states apart
     * from the value alone. In the large tier both are 56100.
     */
    public final static class KFellowID {
    	//橙色  
        public final static int IMG_ID_K_FELLOW_UNBLOCKED_LARGE = 56101;//畅通 
        public final static int IMG_ID_K_FELLOW_AMBLE_LARGE = 56102;//缓行
        public final static int IMG_ID_K_FELLOW_JAM_LARGE = 56103;//拥堵
        public final static int IMG_ID_K_FELLOW_HIGH_JAM_LARGE = 56100;//拥堵高速
        public final static int IMG_ID_K_FELLOW_STOP_LARGE = 56100;//暂停服务  
        //黄色
        public final static int IMG_ID_K_FELLOW_UNBLOCKED_MIDDLE = 56011;//畅通
        public final static int IMG_ID_K_FELLOW_AMBLE_MIDDLE = 56012;//缓行
        public final static int IMG_ID_K_FELLOW_JAM_MIDDLE = 0xDACD;//拥堵
        public final static int IMG_ID_K_FELLOW_HIGH_JAM_MIDDLE = 0xDACA;//拥堵高速
        public final static int IMG_ID_K_FELLOW_STOP_MIDDLE = 0xDACA;//暂停服务 
        //蓝色
        public final static int IMG_ID_K_FELLOW_UNBLOCKED_SMALL = 55921;//畅通
        public final static int IMG_ID_K_FELLOW_AMBLE_SMALL = 55922;//缓行
        public final static int IMG_ID_K_FELLOW_JAM_SMALL = 55923;//拥堵
        public final static int IMG_ID_K_FELLOW_HIGH_JAM_SMALL = 55920;//拥堵高速 
        public final static int IMG_ID_K_FELLOW_STOP_SMALL = 55920;//暂停服务         
        /**
         * The light set differs from the tiers above: its five values 56200 to 56204 are all
         * distinct, so HIGH_JAM (56204) and STOP (56200) stay separable. The first four keep the
         * shared digit order: 0 stop, 1 unblocked, 2 amble, 3 jam.
         */
        public final static int IMG_ID_K_FELLOW_STOP_LIGHT = 56200;//暂停服务,浅色
        public final static int IMG_ID_K_FELLOW_UNBLOCKED_LIGHT = 56201;//畅通,浅色
        public final static int IMG_ID_K_FELLOW_AMBLE_LIGHT = 56202;//缓行,浅色
        public final static int IMG_ID_K_FELLOW_JAM_LIGHT = 56203;   
        public final static int IMG_ID_K_FELLOW_HIGH_JAM_LIGHT = 56204;//拥堵高速,浅色
    }
    
    /**
     * Same last-digit order as the light set: a status digit s from 0 to 3 gives 56300 + s. For
     * example jam is 56303 here and 56203 in the light set, so the two sets stay exactly 100 apart
     * entry for entry.
     */
    public final static class KFellowSpeed {
        public final static int IMG_ID_K_FELLOW_SPEED_STOP = 56300;
        public final static int IMG_ID_K_FELLOW_SPEED_UNBLOCKED = 56301;
        public final static int IMG_ID_K_FELLOW_SPEED_AMBLE = 56302;
        public final static int IMG_ID_K_FELLOW_SPEED_JAM = 56303;  
    }
    
    /**
     * LEFT and RIGHT (5720 and 5730) lie apart from the compass block, which runs 5880 to 5950 in
     * steps of 10. In numeric order the block reads east, south, west, north, southeast,
     * southwest, northeast, northwest, unlike the order of the declarations, so any table indexed
     * by value must follow the numbers.
     */
    public static final class HMISearchId {
        public final static int IMG_BLK_POI_DIR_LEFT       = 5720;//左
        public final static int IMG_BLK_POI_DIR_RIGHT      = 5730;//右
        public final static int IMG_BLK_POI_DIR_SOUTH      = 5890;//南
        public final static int IMG_BLK_POI_DIR_WEST       = 5900;//西
        public final static int IMG_BLK_POI_DIR_NORTH      = 5910;//北
        public final static int IMG_BLK_POI_DIR_EAST       = 5880;//东
        public final static int IMG_BLK_POI_DIR_NORTHEAST  = 5940;//东北
        public final static int IMG_BLK_POI_DIR_SOUTHEAST  = 5920;//东南
        public final static int IMG_BLK_POI_DIR_NORTHWEST  = 5950;//西北
        public final static int IMG_BLK_POI_DIR_SOUTHWEST  = 5930;//西南
    }
    
    /**
     * Three distinct values. SIGN is five digits, while NORMAL (140) and DISABLE (300) are far
     * smaller, so a range check written for one of these values will not match the others.
     */
    public final static class HMIGpsStatusId {
        public final static int IMG_BLK_GPS_SIGN   = 41390;//正在搜索GPS信号
        public final static int IMG_BLK_GPS_NORMAL = 140;//GPS信号正常
        public final static int IMG_BLK_GPS_DISABLE = 300;//GPS信号弱
    }
    
    /**
     * Large camera IDs for type 1 follow 7060 + n, where n is the suffix from 0 to 160 in steps of
     * 10. For example TYPE1_80 is 7060 + 80 = 7140. Types 2 and 3 reuse the type 1 values for
     * every suffix from 10 to 160, so those names compare equal across the three types.
     */
    public static final class HMICameraId {
        public final static int IMG_BLK_CAMERA_TYPE1_0   = 7060;
        public final static int IMG_BLK_CAMERA_TYPE1_10  = 7070;
        public final static int IMG_BLK_CAMERA_TYPE1_20  = 7080;
        public final static int IMG_BLK_CAMERA_TYPE1_30  = 7090;
        public final static int IMG_BLK_CAMERA_TYPE1_40  = 7100;
        public final static int IMG_BLK_CAMERA_TYPE1_50  = 7110;
        public final static int IMG_BLK_CAMERA_TYPE1_60  =  7120;
        public final static int IMG_BLK_CAMERA_TYPE1_70  =  7130;
        public final static int IMG_BLK_CAMERA_TYPE1_80  =  7140;
        public final static int IMG_BLK_CAMERA_TYPE1_90  =  7150;
        public final static int IMG_BLK_CAMERA_TYPE1_100 = 7160;
        public final static int IMG_BLK_CAMERA_TYPE1_110 = 7170;
        public final static int IMG_BLK_CAMERA_TYPE1_120 = 7180;
        public final static int IMG_BLK_CAMERA_TYPE1_130 = 7190;
        public final static int IMG_BLK_CAMERA_TYPE1_140 = 7200;
        public final static int IMG_BLK_CAMERA_TYPE1_150 = 7210;
        public final static int IMG_BLK_CAMERA_TYPE1_160 = 7220;
        /**
         * Only the 0 suffix sets types 2 and 3 apart from type 1. TYPE2_0, TYPE3_0 and TYPE5_0 all
         * hold 7670, so those three names share one value.
         */
        public final static int IMG_BLK_CAMERA_TYPE2_0   = 7670;
        public final static int IMG_BLK_CAMERA_TYPE2_10  = 7070;
        public final static int IMG_BLK_CAMERA_TYPE2_20  = 7080;
        public final static int IMG_BLK_CAMERA_TYPE2_30  = 7090;
        public final static int IMG_BLK_CAMERA_TYPE2_40  = 7100;
        public final static int IMG_BLK_CAMERA_TYPE2_50  = 7110;
        public final static int IMG_BLK_CAMERA_TYPE2_60  =  7120;
        public final static int IMG_BLK_CAMERA_TYPE2_70  = 7130;
        public final static int IMG_BLK_CAMERA_TYPE2_80  =  7140;
        public final static int IMG_BLK_CAMERA_TYPE2_90  =  7150;
        public final static int IMG_BLK_CAMERA_TYPE2_100 = 7160;
        public final static int IMG_BLK_CAMERA_TYPE2_110 =  7170;
        public final static int IMG_BLK_CAMERA_TYPE2_120 = 7180;
        public final static int IMG_BLK_CAMERA_TYPE2_130 = 7190;
        public final static int IMG_BLK_CAMERA_TYPE2_140 = 7200;
        public final static int IMG_BLK_CAMERA_TYPE2_150 = 7210;
        public final static int IMG_BLK_CAMERA_TYPE2_160 = 7220;
        public final static int IMG_BLK_CAMERA_TYPE3_0   = 7670;
        public final static int IMG_BLK_CAMERA_TYPE3_10  = 7070;
        public final static int IMG_BLK_CAMERA_TYPE3_20  = 7080;
        public final static int IMG_BLK_CAMERA_TYPE3_30  = 7090;
        public final static int IMG_BLK_CAMERA_TYPE3_40  = 7100;
        public final static int IMG_BLK_CAMERA_TYPE3_50  = 7110;
        public final static int IMG_BLK_CAMERA_TYPE3_60  =  7120;
        public final static int IMG_BLK_CAMERA_TYPE3_70  =  7130;
        public final static int IMG_BLK_CAMERA_TYPE3_80  =  7140;
        public final static int IMG_BLK_CAMERA_TYPE3_90  =  7150;
        public final static int IMG_BLK_CAMERA_TYPE3_100 = 7160;
        public final static int IMG_BLK_CAMERA_TYPE3_110 = 7170;
        public final static int IMG_BLK_CAMERA_TYPE3_120 = 7180;
        public final static int IMG_BLK_CAMERA_TYPE3_130 =  7190;
        public final static int IMG_BLK_CAMERA_TYPE3_140 = 7200;
        public final static int IMG_BLK_CAMERA_TYPE3_150 = 7210;
        public final static int IMG_BLK_CAMERA_TYPE3_160 = 7220;
        /**
         * Type 4 has its own large sequence, 7230 + n, which does not overlap type 1. TYPE4_80 is
         * 7230 + 80 = 7310, where TYPE1_80 is 7140.
         */
        public final static int IMG_BLK_CAMERA_TYPE4_0   = 7230;
        public final static int IMG_BLK_CAMERA_TYPE4_10  = 7240;
        public final static int IMG_BLK_CAMERA_TYPE4_20  = 7250;
        public final static int IMG_BLK_CAMERA_TYPE4_30  =  7260;
        public final static int IMG_BLK_CAMERA_TYPE4_40  =  7270;
        public final static int IMG_BLK_CAMERA_TYPE4_50  =  7280;
        public final static int IMG_BLK_CAMERA_TYPE4_60  =  7290;
        public final static int IMG_BLK_CAMERA_TYPE4_70  =  7300;
        public final static int IMG_BLK_CAMERA_TYPE4_80  = 7310;
        public final static int IMG_BLK_CAMERA_TYPE4_90  =  7320;
        public final static int IMG_BLK_CAMERA_TYPE4_100 =  7330;
        public final static int IMG_BLK_CAMERA_TYPE4_110 =  7340;
        public final static int IMG_BLK_CAMERA_TYPE4_120 =  7350;
        public final static int IMG_BLK_CAMERA_TYPE4_130 =  7360;
        public final static int IMG_BLK_CAMERA_TYPE4_140 = 7370;
        public final static int IMG_BLK_CAMERA_TYPE4_150 =  7380;
        public final static int IMG_BLK_CAMERA_TYPE4_160 = 7390;
        /**
         * Types 5 to 13 have only a 0 suffix and are declared out of numeric order (TYPE5_0 is
         * listed after TYPE9_0). Apart from TYPE5_0, which shares 7670 with types 2 and 3, their
         * values are distinct: 7400, 7410, 7420, 7430 and 7600 to 7630.
         */
        public final static int IMG_BLK_CAMERA_TYPE6_0   = 7420;
        public final static int IMG_BLK_CAMERA_TYPE7_0   = 7410;
        public final static int IMG_BLK_CAMERA_TYPE8_0   =  7430;
        public final static int IMG_BLK_CAMERA_TYPE9_0   =  7600;
        public final static int IMG_BLK_CAMERA_TYPE5_0   =  7670;
        public final static int IMG_BLK_CAMERA_TYPE10_0  = 7400;
        public final static int IMG_BLK_CAMERA_TYPE11_0  = 7610;
        public final static int IMG_BLK_CAMERA_TYPE12_0  = 7620;
        public final static int IMG_BLK_CAMERA_TYPE13_0  = 7630;
        
        /**
         * Small camera IDs for type 1 follow 8100 + n over the same suffixes. Each is its large
         * value plus 1040: TYPE1_80 goes from 7140 to 8180. Keep that gap when adding a suffix to
         * either size.
         */
        public final static int IMG_BLK_CAMERA_TYPE1_0_S   = 8100;
        public final static int IMG_BLK_CAMERA_TYPE1_10_S  = 8110;
        public final static int IMG_BLK_CAMERA_TYPE1_20_S  = 8120;
        public final static int IMG_BLK_CAMERA_TYPE1_30_S  = 8130;
        public final static int IMG_BLK_CAMERA_TYPE1_40_S  = 8140;
        public final static int IMG_BLK_CAMERA_TYPE1_50_S  = 8150;
        public final static int IMG_BLK_CAMERA_TYPE1_60_S  = 8160;
        public final static int IMG_BLK_CAMERA_TYPE1_70_S  = 8170;
        public final static int IMG_BLK_CAMERA_TYPE1_80_S  = 8180;
        public final static int IMG_BLK_CAMERA_TYPE1_90_S  = 8190;
        public final static int IMG_BLK_CAMERA_TYPE1_100_S = 8200;
        public final static int IMG_BLK_CAMERA_TYPE1_110_S = 8210;
        public final static int IMG_BLK_CAMERA_TYPE1_120_S = 8220;
        public final static int IMG_BLK_CAMERA_TYPE1_130_S = 8230;
        public final static int IMG_BLK_CAMERA_TYPE1_140_S = 8240;
        public final static int IMG_BLK_CAMERA_TYPE1_150_S = 8250;
        public final static int IMG_BLK_CAMERA_TYPE1_160_S = 8260;
        
        /**
         * For the single-suffix types the small value is the large value plus 870 rather than
         * 1040. TYPE10 goes from 7400 to 8270 and TYPE11 from 7610 to 8480.
         */
        public final static int IMG_BLK_CAMERA_TYPE10_0_S  = 8270;
        public final static int IMG_BLK_CAMERA_TYPE11_0_S  = 8480;
        public final static int IMG_BLK_CAMERA_TYPE12_0_S  = 8490;
        public final static int IMG_BLK_CAMERA_TYPE13_0_S  = 8500;
        /**
         * TYPE2_0_S is 8540, which is 7670 plus 870. TYPE3_0_S and TYPE5_0_S hold the same 8540,
         * matching the value shared by their large forms.
         */
        public final static int IMG_BLK_CAMERA_TYPE2_0_S   = 8540;
        public final static int IMG_BLK_CAMERA_TYPE2_10_S  = 8110;
        public final static int IMG_BLK_CAMERA_TYPE2_20_S  = 8120;
        public final static int IMG_BLK_CAMERA_TYPE2_30_S  = 8130;
        public final static int IMG_BLK_CAMERA_TYPE2_40_S  = 8140;
        public final static int IMG_BLK_CAMERA_TYPE2_50_S  = 8150;
        public final static int IMG_BLK_CAMERA_TYPE2_60_S  = 8160;
        public final static int IMG_BLK_CAMERA_TYPE2_70_S  = 8170;
        public final static int IMG_BLK_CAMERA_TYPE2_80_S  = 8180;
        public final static int IMG_BLK_CAMERA_TYPE2_90_S  = 8190;
        public final static int IMG_BLK_CAMERA_TYPE2_100_S = 8200;
        public final static int IMG_BLK_CAMERA_TYPE2_110_S = 8210;
        public final static int IMG_BLK_CAMERA_TYPE2_120_S = 8220;
        public final static int IMG_BLK_CAMERA_TYPE2_130_S = 8230;
        public final static int IMG_BLK_CAMERA_TYPE2_140_S = 8240;
        public final static int IMG_BLK_CAMERA_TYPE2_150_S = 8250;
        public final static int IMG_BLK_CAMERA_TYPE2_160_S = 8260;
        public final static int IMG_BLK_CAMERA_TYPE3_0_S   = 8540;
        public final static int IMG_BLK_CAMERA_TYPE3_10_S  = 8110;
        public final static int IMG_BLK_CAMERA_TYPE3_20_S  = 8120;
        public final static int IMG_BLK_CAMERA_TYPE3_30_S  = 8130;
        public final static int IMG_BLK_CAMERA_TYPE3_40_S  = 8140;
        public final static int IMG_BLK_CAMERA_TYPE3_50_S  = 8150;
        public final static int IMG_BLK_CAMERA_TYPE3_60_S  = 8160;
        public final static int IMG_BLK_CAMERA_TYPE3_70_S  = 8170;
        public final static int IMG_BLK_CAMERA_TYPE3_80_S  = 8180;
        public final static int IMG_BLK_CAMERA_TYPE3_90_S  = 8190;
        public final static int IMG_BLK_CAMERA_TYPE3_100_S = 8200;
        public final static int IMG_BLK_CAMERA_TYPE3_110_S = 8210;
        public final static int IMG_BLK_CAMERA_TYPE3_120_S = 8220;
        public final static int IMG_BLK_CAMERA_TYPE3_130_S = 8230;
        public final static int IMG_BLK_CAMERA_TYPE3_140_S = 8240;
        public final static int IMG_BLK_CAMERA_TYPE3_150_S = 8250;
        public final static int IMG_BLK_CAMERA_TYPE3_160_S = 8260;
        /**
         * Small type 4 reuses the type 1 small values, TYPE4_0_S included (8100), although large
         * type 4 has its own sequence. A small value therefore cannot be mapped back to one large
         * value without also knowing the type.
         */
        public final static int IMG_BLK_CAMERA_TYPE4_0_S   = 8100;
        public final static int IMG_BLK_CAMERA_TYPE4_10_S  = 8110;
        public final static int IMG_BLK_CAMERA_TYPE4_20_S  = 8120;
        public final static int IMG_BLK_CAMERA_TYPE4_30_S  = 8130;
        public final static int IMG_BLK_CAMERA_TYPE4_40_S  = 8140;
        public final static int IMG_BLK_CAMERA_TYPE4_50_S  = 8150;
        public final static int IMG_BLK_CAMERA_TYPE4_60_S  = 8160;
        public final static int IMG_BLK_CAMERA_TYPE4_70_S  = 8170;
        public final static int IMG_BLK_CAMERA_TYPE4_80_S  = 8180;
        public final static int IMG_BLK_CAMERA_TYPE4_90_S  = 8190;
        public final static int IMG_BLK_CAMERA_TYPE4_100_S = 8200;
        public final static int IMG_BLK_CAMERA_TYPE4_110_S = 8210;
        public final static int IMG_BLK_CAMERA_TYPE4_120_S = 8220;
        public final static int IMG_BLK_CAMERA_TYPE4_130_S = 8230;
        public final static int IMG_BLK_CAMERA_TYPE4_140_S = 8240;
        public final static int IMG_BLK_CAMERA_TYPE4_150_S = 8250;
        public final static int IMG_BLK_CAMERA_TYPE4_160_S = 8260;
        public final static int IMG_BLK_CAMERA_TYPE5_0_S   = 8540;
        public final static int IMG_BLK_CAMERA_TYPE6_0_S   = 8290;
        public final static int IMG_BLK_CAMERA_TYPE7_0_S   = 8280;
        public final static int IMG_BLK_CAMERA_TYPE8_0_S   = 8300;
        public final static int IMG_BLK_CAMERA_TYPE9_0_S   = 8470;
        /**
         * The region start and end sit 10 apart (8550 and 8560), just above 8540, the highest
         * small camera value in this class.
         */
        public final static int IMG_CAMERA_REGION_START= 8550;
        public final static int IMG_CAMERA_REGION_END= 8560;                       
        
    }
    
    /**
     * In each numbered pair the _S value is the base value plus 870. For example 1003 goes from
     * 7560 to 8430 and 1020 from 7660 to 8530. 1001 and 1002 hold identical values in both sizes.
     * 1006, 1008, 1010 and 1016 repeat the camera values for types 13, 11, 12 and 9, such as 7630
     * and 8500 for 1006.
     */
    public static final class HMISafeTipsId {
        public final static int IMG_BLK_SAFETY_1001 = 7590;
        public final static int IMG_BLK_SAFETY_1001_S = 8460;
        public final static int IMG_BLK_SAFETY_1002 = 7590;
        public final static int IMG_BLK_SAFETY_1002_S = 8460;
        public final static int IMG_BLK_SAFETY_1003 = 7560;
        public final static int IMG_BLK_SAFETY_1003_S = 8430;
        public final static int IMG_BLK_SAFETY_1004 = 7570;
        public final static int IMG_BLK_SAFETY_1004_S = 8440;
        public final static int IMG_BLK_SAFETY_1005 = 7450;
        public final static int IMG_BLK_SAFETY_1005_S = 8320;
        public final static int IMG_BLK_SAFETY_1006 = 7630;
        public final static int IMG_BLK_SAFETY_1006_S = 8500;
        public final static int IMG_BLK_SAFETY_1007 = 7580;
        public final static int IMG_BLK_SAFETY_1007_S = 8450;
        public final static int IMG_BLK_SAFETY_1008 = 7610;
        public final static int IMG_BLK_SAFETY_1008_S = 8480;
        public final static int IMG_BLK_SAFETY_1009= 7520;
        public final static int IMG_BLK_SAFETY_1009_S = 8390;
        public final static int IMG_BLK_SAFETY_1010 = 7620;
        public final static int IMG_BLK_SAFETY_1010_S = 8490;
        public final static int IMG_BLK_SAFETY_1011 = 7460;
        public final static int IMG_BLK_SAFETY_1011_S = 8330;
        public final static int IMG_BLK_SAFETY_1012 = 7500;
        public final static int IMG_BLK_SAFETY_1012_S = 8370;
        public final static int IMG_BLK_SAFETY_1013 = 7470;
        public final static int IMG_BLK_SAFETY_1013_S = 8340;
        public final static int IMG_BLK_SAFETY_1014 = 7480;
        public final static int IMG_BLK_SAFETY_1014_S = 8350;
        public final static int IMG_BLK_SAFETY_1015 = 7490;
        public final static int IMG_BLK_SAFETY_1015_S = 8360;
        public final static int IMG_BLK_SAFETY_1016 = 7600;
        public final static int IMG_BLK_SAFETY_1016_S = 8470;
        public final static int IMG_BLK_SAFETY_1017 = 7530;
        public final static int IMG_BLK_SAFETY_1017_S = 8400;
        public final static int IMG_BLK_SAFETY_1018=   7510;
        public final static int IMG_BLK_SAFETY_1018_S = 8380;        
        public final static int IMG_BLK_SAFETY_1019 = 7540;
        public final static int IMG_BLK_SAFETY_1019_S = 8410;
        public final static int IMG_BLK_SAFETY_1020 = 7660;
        public final static int IMG_BLK_SAFETY_1020_S = 8530;
                              
    }
    
    /**
     * Each FOCUSE value is its plain value plus 1: 41860 to 41861 and 41870 to 41871. The two
     * states sit 10 apart, so a focused variant can never equal the other state.
     */
    public static final class HMIEmulatorId {
        public final static int IMG_BLK_EMU_NORMAL = 41860; 
        public final static int IMG_BLK_EMU_NORMAL_FOCUSE = 41861;
        public final static int IMG_BLK_EMU_PAUSE = 41870;
        public final static int IMG_BLK_EMU_PAUSE_FOCUSE = 41871;
    }
    
    /**
     * The three background IDs and both split IDs share one hex literal. Every lane arrow below
     * comes as an _L and _G pair where _G is _L plus 10. For example the plain bus lane is 50700
     * and 50710, and bus straight is 50800 and 50810.
     */
    public static final class HMIDrawLaneId {
        public final static int IMG_BLK_LANE_BG_1 = 0xa672;
        public final static int IMG_BLK_LANE_BG_2 = 0xa672;
        public final static int IMG_BLK_LANE_BG_3 = 0xa672;
        public final static int IMG_BLK_LANE_SPLIT_WISE = 0xa672;
        public final static int IMG_BLK_LANE_SPLIT_THIN = 0xa672;
        public final static int IMG_BLK_LANE_BUS_L = 50700;//=豆绿色公交
        public final static int IMG_BLK_LANE_BUS_G = 50710;//=深灰色公交
        public final static int IMG_BLK_LANE_BUSLEFT_L = 50820;//=公交向左转,绿色
        public final static int IMG_BLK_LANE_BUSLEFT_G = 50830;//=公交向左转,灰色
        public final static int IMG_BLK_LANE_BUSRIGHT_L = 50840;//=公交向右转,绿色
        public final static int IMG_BLK_LANE_BUSRIGHT_G = 50850;//=公交向右转,灰色
        public final static int IMG_BLK_LANE_BUSRIGHTAROUND_L = 50880;//=公交先右转再掉头，绿色
        public final static int IMG_BLK_LANE_BUSRIGHTAROUND_G = 50890;//=公交先右转再掉头，灰色
        public final static int IMG_BLK_LANE_BUSSTRAIGHT_L = 50800;//=公交直追，绿色
        public final static int IMG_BLK_LANE_BUSSTRAIGHT_G = 50810;//=公交直追，灰色
        public final static int IMG_BLK_LANE_BUSSTRAIGHTLEFT_L = 50900;//=公交直接向左转，绿色
        public final static int IMG_BLK_LANE_BUSSTRAIGHTLEFT_G = 50910;//=公交直接向左转，灰色
        public final static int IMG_BLK_LANE_BUSSTRAIGHTRIGHT_L = 50920;//=公交直接向右转，绿色
        public final static int IMG_BLK_LANE_BUSSTRAIGHTRIGHT_G = 50930;//=公交直接向右转，灰色
        public final static int IMG_BLK_LANE_BUSLEFTAROUND_L = 50860;//=,公交先向左，再直追 
        public final static int IMG_BLK_LANE_BUSLEFTAROUND_G = 50870;//=,公交先向左，再直追
        public final static int IMG_BLK_LANE_BUSLEFTLEFTAROUND_L = 51000;//=,公交先向左，再向左掉头
        public final static int IMG_BLK_LANE_BUSLEFTLEFTAROUND_G = 51010;//=,公交先向左，再向左掉头
        public final static int IMG_BLK_LANE_BUSLEFTRIGHTAROUND_L = 51060; //=,公交向左,再向右折返调头
        public final static int IMG_BLK_LANE_BUSLEFTRIGHTAROUND_G = 51070;//=,公交向左,再向右折返调头
        public final static int IMG_BLK_LANE_BUSLEFTRIGHT_L = 50980; //=,公交向左,再向右掉头
        public final static int IMG_BLK_LANE_BUSLEFTRIGHT_G = 50990;//=,公交向左,再向右掉头
        public final static int IMG_BLK_LANE_BUSLEFTRIGHTLEFTAROUND_L = 51180; //=,公交向左,再向右再向左掉头
        public final static int IMG_BLK_LANE_BUSLEFTRIGHTLEFTAROUND_G = 51190; //=,公交向左,再向右再向左掉头
        public final static int IMG_BLK_LANE_BUSLEFTRIGHTRIGHTAROUND_L = 51200; //=,公交向左,再向右再向右掉头
        public final static int IMG_BLK_LANE_BUSLEFTRIGHTRIGHTAROUND_G = 51210; //=,公交向左,再向右再向右掉头
        public final static int IMG_BLK_LANE_BUSRIGHTLEFTAROUND_L = 51040;//=,公交右转再左折返调头 
        public final static int IMG_BLK_LANE_BUSRIGHTLEFTAROUND_G = 51050;//=,公交右转再左折返调头
        public final static int IMG_BLK_LANE_BUSRIGHTRIGHTAROUND_L = 51020; //=,公交右转再右折返调头 
        public final static int IMG_BLK_LANE_BUSRIGHTRIGHTAROUND_G = 51030;//=,公交右转再右折返调头
        public final static int IMG_BLK_LANE_BUSSTRAIGHTLEFTLEFTAROUND_L = 51100; //=,公交直接向左转，再向左转
        public final static int IMG_BLK_LANE_BUSSTRAIGHTLEFTLEFTAROUND_G = 51110; //=,公交直接向左转，再向左转 
        public final static int IMG_BLK_LANE_BUSSTRAIGHTLEFTRIGHT_L = 51080; //=,公交直接向左转，再向右转
        public final static int IMG_BLK_LANE_BUSSTRAIGHTLEFTRIGHT_G = 51090; //=,公交直接向左转，再向右转
        public final static int IMG_BLK_LANE_BUSSTRAIGHTLEFTAROUND_L = 50940; //=,公交直接向左转，再直追 
        public final static int IMG_BLK_LANE_BUSSTRAIGHTLEFTAROUND_G = 50950; //=,公交直接向左转，再直追
        public final static int IMG_BLK_LANE_BUSSTRAIGHTLEFTRIGHTAROUND_L = 51160;  //=,公交直接向左转，再向右转折返 
        public final static int IMG_BLK_LANE_BUSSTRAIGHTLEFTRIGHTAROUND_G = 51170;  //=,公交直接向左转，再向右转折返
        public final static int IMG_BLK_LANE_BUSSTRAIGHTRIGHTRIGHTAROUND_L = 51120;  //=,公交直接向右转，再向右转折返调头
        public final static int IMG_BLK_LANE_BUSSTRAIGHTRIGHTRIGHTAROUND_G = 51130;  //=,公交直接向右转，再向右转折返调头
        public final static int IMG_BLK_LANE_BUSSTRAIGHTRIGHTAROUND_L = 50960; //=,公交直接向右转，再直追
        public final static int IMG_BLK_LANE_BUSSTRAIGHTRIGHTAROUND_G = 50970; //=,公交直接向右转，再直追 
        public final static int IMG_BLK_LANE_BUSSTRAIGHTRIGHTLEFTAROUND_L = 51140;  //=,公交直接向右转，再向左转折返调头 
        public final static int IMG_BLK_LANE_BUSSTRAIGHTRIGHTLEFTAROUND_G = 51150;  //=,公交直接向右转，再向左转折返调头
        public final static int IMG_BLK_LANE_BUSSTRAIGHTLEFTRIGHTLEFTAROUND_L = 51220;  //=,公交直接向左转，再向右转再向左掉头
        public final static int IMG_BLK_LANE_BUSSTRAIGHTLEFTRIGHTLEFTAROUND_G = 51230;  //=,公交直接向左转，再向右转再向左掉头
        public final static int IMG_BLK_LANE_BUSSTRAIGHTLEFTRIGHTRIGHTAROUND_L = 51240; //=,公交直接向左转，再向右转再向右掉头
        public final static int IMG_BLK_LANE_BUSSTRAIGHTLEFTRIGHTRIGHTAROUND_G = 51250; //=,公交直接向左转，再向右转再向右掉头
        
        /**
         * The non-bus green arrows are multiples of 20 from 50240 to 50600, each with a distinct
         * value. They are declared out of numeric order (TURNRIGHTLEFTAROUND at 50480 precedes
         * TURNRIGHTAROUND at 50460), so match them by value, not by position.
         */
        public final static int IMG_BLK_LANE_STRAIGHT_L = 50240;//(绿色)
        public final static int IMG_BLK_LANE_TURNLEFT_L = 50260;//(绿色)
        public final static int IMG_BLK_LANE_TURNRIGHT_L = 50280;//(绿色)
        public final static int IMG_BLK_LANE_TURNAROUNDLEFT_L = 50300;//(绿色)
        public final static int IMG_BLK_LANE_TURNAROUNDRIGHT_L = 50320;//(绿色)
        public final static int IMG_BLK_LANE_STRAIGHTTURNAROUNDLEFT_L = 50380;//(绿色)
        public final static int IMG_BLK_LANE_STRAIGHTTURNAROUNDRIGHT_L = 50400;//(绿色)
        public final static int IMG_BLK_LANE_TURNLEFTRIGHT_L = 50420;//(绿色)
        public final static int IMG_BLK_LANE_TURNLEFTAROUND_L = 50440;//(绿色)
        public final static int IMG_BLK_LANE_TURNRIGHTLEFTAROUND_L = 50480;//(绿色)
        public final static int IMG_BLK_LANE_TURNRIGHTAROUND_L = 50460;//(绿色)
        public final static int IMG_BLK_LANE_STRAIGHTLEFT_L = 50340;//(绿色)
        public final static int IMG_BLK_LANE_STRAIGHTRIGHT_L = 50360;//(绿色)
        public final static int IMG_BLK_LANE_STRAIGHTLEFTRIGHT_L = 50520;//(绿色)
        public final static int IMG_BLK_LANE_STRAIGHTRIGHTLEFTAROUND_L = 50580;//(绿色)
        public final static int IMG_BLK_LANE_STRAIGHTLEFTRIGHTAROUND_L = 50600;//(绿色)
        public final static int IMG_BLK_LANE_STRAIGHTRIGHTAROUND_L = 50560;//(绿色)
        public final static int IMG_BLK_LANE_STRAIGHTLEFTAROUND_L = 50540;//(绿色)
        public final static int IMG_BLK_LANE_RIGHTAROUNDLEFTTURN_L = 50500;//(绿色)
        
        /**
         * The gray arrows mirror the green ones above in the same declaration order, each 10
         * higher. STRAIGHT goes from 50240 to 50250 and RIGHTAROUNDLEFTTURN from 50500 to 50510.
         */
        public final static int IMG_BLK_LANE_STRAIGHT_G = 50250;//(灰色)
        public final static int IMG_BLK_LANE_TURNLEFT_G = 50270;//(灰色)
        public final static int IMG_BLK_LANE_TURNRIGHT_G = 50290;//(灰色)
        public final static int IMG_BLK_LANE_TURNAROUNDLEFT_G = 50310;//(灰色)
        public final static int IMG_BLK_LANE_TURNAROUNDRIGHT_G = 50330;//(灰色)
        public final static int IMG_BLK_LANE_STRAIGHTTURNAROUNDLEFT_G = 50390;//(灰色)
        public final static int IMG_BLK_LANE_STRAIGHTTURNAROUNDRIGHT_G = 50410;//(灰色)
        public final static int IMG_BLK_LANE_TURNLEFTRIGHT_G = 50430;//(灰色)
        public final static int IMG_BLK_LANE_TURNLEFTAROUND_G = 50450;//(灰色)
        public final static int IMG_BLK_LANE_TURNRIGHTLEFTAROUND_G = 50490;//(灰色)
        public final static int IMG_BLK_LANE_TURNRIGHTAROUND_G = 50470;//(灰色)
        public final static int IMG_BLK_LANE_STRAIGHTLEFT_G = 50350;//(灰色)
        public final static int IMG_BLK_LANE_STRAIGHTRIGHT_G = 50370;//(灰色)
        public final static int IMG_BLK_LANE_STRAIGHTLEFTRIGHT_G = 50530;//(灰色)
        public final static int IMG_BLK_LANE_STRAIGHTRIGHTLEFTAROUND_G = 50590;//(灰色)
        public final static int IMG_BLK_LANE_STRAIGHTLEFTRIGHTAROUND_G = 50610;//(灰色)
        public final static int IMG_BLK_LANE_STRAIGHTRIGHTAROUND_G = 50570;//(灰色)
        public final static int IMG_BLK_LANE_STRAIGHTLEFTAROUND_G = 50550;//(灰色)
        public final static int IMG_BLK_LANE_RIGHTAROUNDLEFTTURN_G = 50510;//(灰色)
        /**
         * These two pairs sit between the plain arrows and the bus block, at 50740 to 50770, and
         * keep the rule that _G is _L plus 10.
         */
        public final static int IMG_BLK_LANE_VARROADWAY_L = 50760;//(变道_绿色)
        public final static int IMG_BLK_LANE_VARROADWAY_G = 50770;//(变道_灰色)
        public final static int IMG_BLK_LANE_MORE_L = 50740;//(多车道_绿色)
        public final static int IMG_BLK_LANE_MORE_G = 50750;//(多车道_灰色)
                           
        /**
         * The four combined-turn pairs fill 50620 to 50690 in steps of 10, green then gray. The
         * variants ending in STRAIGHT lie above those without it: 50660 and 50680 against 50620
         * and 50640.
         */
        public final static int IMG_BLK_LANE_LEFTRIGHTLEFTAROUND_L = 50620;//(向左向右向左掉头_绿色)
        public final static int IMG_BLK_LANE_LEFTRIGHTLEFTAROUND_G = 50630;//(向左向右向左掉头_灰色)
        public final static int IMG_BLK_LANE_LEFTRIGHTRIGHTAROUND_L = 50640;//(向左向右向右掉头_绿色)
        public final static int IMG_BLK_LANE_LEFTRIGHTRIGHTAROUND_G = 50650;//(向左向右向右掉头_灰色)
        public final static int IMG_BLK_LANE_LEFTRIGHTRIGHTAROUNDSTRAIGHT_L = 50680;//(向左向右向右掉头向前直走_绿色)
        public final static int IMG_BLK_LANE_LEFTRIGHTRIGHTAROUNDSTRAIGHT_G = 50690;//(向左向右向右掉头向前直走_灰色)
        public final static int IMG_BLK_LANE_LEFTRIGHTLEFTAROUNDSTRAIGHT_L = 50660;//(向左向右向左掉头向前直走_绿色)
        public final static int IMG_BLK_LANE_LEFTRIGHTLEFTAROUNDSTRAIGHT_G = 50670;//(向左向右向左掉头向前直走_灰色)
    }
    
    /**
     * Each variant ending in 1 is its base value plus 100: HALFLEFT goes from 9670 to 9770 and
     * UTURN from 9710 to 9810. STRIGHT has no such variant. PASS and DEST share 9730, so they
     * compare equal.
     */
    public static final class HMIDirectionId {
        
        public final static int IMG_BLK_DIRECTION_STRIGHT    = 9660;
        public final static int IMG_BLK_DIRECTION_HALFLEFT   = 9670; //微左
        public final static int IMG_BLK_DIRECTION_HALFLEFT1   = 9770;//微左
        public final static int IMG_BLK_DIRECTION_HALFRIGHT  = 9680;//微右
        public final static int IMG_BLK_DIRECTION_HALFRIGHT1  = 9780;//微右
        public final static int IMG_BLK_DIRECTION_JUSTLEFT   = 9690;
        public final static int IMG_BLK_DIRECTION_JUSTLEFT1  = 9790;
        public final static int IMG_BLK_DIRECTION_JUSTRIGHT  = 9700;
        public final static int IMG_BLK_DIRECTION_JUSTRIGHT1  = 9800;
        public final static int IMG_BLK_DIRECTION_MUCHRIGHT  = 9720;
        public final static int IMG_BLK_DIRECTION_MUCHRIGHT1  = 9820;
        public final static int IMG_BLK_DIRECTION_UTURN      = 9710;
        public final static int IMG_BLK_DIRECTION_UTURN1      = 9810;
        public final static int IMG_BLK_DIRECTION_PASS       = 9730;
        public final static int IMG_BLK_DIRECTION_DEST     = 9730;//短彩到达大图标
        
        /**
         * The JV names repeat the base direction values one for one, DEST sharing 9730 with PASS
         * as above. They are separate literals, so changing a base value does not change its JV
         * twin.
         */
        public final static int IMG_BLK_JVDIRECTION_STRIGHT = 9660;
        public final static int IMG_BLK_JVDIRECTION_HALFLEFT   = 9670; //微左
        public final static int IMG_BLK_JVDIRECTION_HALFRIGHT = 9680;//微右
        public final static int IMG_BLK_JVDIRECTION_JUSTLEFT   = 9690;
        public final static int IMG_BLK_JVDIRECTION_JUSTRIGHT= 9700;
        public final static int IMG_BLK_JVDIRECTION_MUCHRIGHT  = 9720;
        public final static int IMG_BLK_JVDIRECTION_UTURN  = 9710;
        public final static int IMG_BLK_JVDIRECTION_PASS   = 9730;
        public final static int IMG_BLK_JVDIRECTION_DEST    = 9730;//短彩到达大图标      
    }
    
    /**
     * The pin IDs are multiples of 1000 from 1856000 to 1869000, each distinct, and declared in a
     * different order from their numbers: AVOID (1857000) lies between START and DEST.
     */
    public final static class HMIDrawPinId {
        public final static int IMG_BLK_ROUTESYMBOL_START= 1856000;//起
        public final static int IMG_BLK_ROUTESYMBOL_DEST = 1858000;//终
        public final static int IMG_BLK_ROUTESYMBOL_PASS= 1859000;//经
        public final static int IMG_BLK_ROUTESYMBOL_AVOID= 1857000;//避
        public final static int IMG_BLK_ROUTESYMBOL_PARK= 1869000;//停
          
        /**
         * SHOW and HIDE are 10 apart and far below the pin IDs, so a range check on the pin block
         * will not match them.
         */
        public final static int IMG_BLK_SHOW_OPERATION = 4160;//显示浮动汽车图标
        public final static int IMG_BLK_HIDE_OPERATION = 4170;//隐藏浮动汽车图标
    }
    
    /**
     * The 3d, north and turn modes all hold 40730; only Loc has its own value (40750). Comparing
     * against these three names cannot tell the three modes apart.
     */
    public final static class MapViewModeImgId {
        public final static int IMG_MOD_3d    = 40730;
        public final static int IMG_MOD_north = 40730;
        public final static int IMG_MOD_turn  = 40730;
        public final static int IMG_MOD_Loc   = 40750;
    }
    
    /**
     * The car-mark IDs are multiples of 1000 between 1489000 and 1573000. circle and 3d_circle
     * share 1489000; the other values in this class are distinct.
     */
    public final static class HMICarMarkIcon {
        public final static int IMG_BLK_CARMARK_forword   = 1561000;//箭头
        public final static int IMG_BLK_CARMARK_Navi_2d_gray  = 1566000;
        public final static int IMG_BLK_CARMARK_locCircle = 1492000;
        public final static int IMG_BLK_CARMARK_Navi_3d_gray = 1490000;
        public final static int IMG_BLK_CARMARK_Navi_2d_green  = 1493000;
        public final static int IMG_BLK_CARMARK_Navi_3d_green = 1495000;
        public final static int IMG_BLK_CARMARK_circle    = 1489000;
        public final static int IMG_BLK_CARMARK_3d_circle = 1489000;
        public final static int IMG_BLK_CARMARK_3d_northWord   = 1503000;
        
        /**
         * The 2D and 3D browser IDs are 1000 apart and fall between the forword arrow (1561000)
         * and the gray 2d navi mark (1566000).
         */
        public final static int IMG_BLK_BROWSER_2D = 1563000;
        public final static int IMG_BLK_BROWSER_3D = 1564000;

        public final static int IMG_BLK_CARMARK_SIMPLEVIEW = 1572000;

        public final static int IMG_BLK_CARMARK_CIRCLE_SIMPLEVIEW = 1573000;       
        
        /**
         * The Out and In variants are adjacent multiples of 1000 (1569000 and 1570000), so they
         * stay distinct from each other and from the other car marks.
         */
        public final static int IMG_BLK_CARMARK_3d_PassBradge_Out = 1569000;
        public final static int IMG_BLK_CARMARK_3d_PassBradge_In= 1570000;
    }
    

}
