/*
 * Collects value holders and integer constant sets under one outer class. Nothing here computes
 * anything beyond allocating, storing, narrowing and casting values. Container classes allocate
 * their nested holders in their constructors, so a caller usually fills a structure by fetching
 * the nested object through a getter and setting its fields in place rather than replacing it.
 * Many reference fields are declared Object and cast back to their real type in the getter, and
 * many setters take an int but keep only the low 8 or 16 bits. Several fixed-size arrays are sized
 * by the static constants near the end and sit beside a separately stored count, and the enum
 * gives each voice prompt constant an int id.
 */
package hmi.packages;

public class HPOSALDefine {

	/**
	 * Each constant carries an int id. Constants written without an argument take their position
	 * in the list as their id, and constants with an argument keep the number given. The id of
	 * every implicit constant therefore depends on how many constants come before it: inserting or
	 * removing one above WAVE_ID_END shifts every later implicit id by one. The explicit 1001–1004
	 * and 20xx ids do not move.
	 */
	public enum HPOSALWaveId{
		/**
         * 车辆状态语音通知
         */
        WAVE_ID_MISC_VOLUME_CHANGED, // 音量发生变化
        WAVE_ID_MISC_DANG,//嘀嘀提示音
        WAVE_ID_MISC_DING,//叮咚提示音
        WAVE_ID_MISC_DINGDONG,//长叮咚提示音
        WAVE_ID_MISC_BM_01,//请系好安全带
        WAVE_ID_MISC_BM_02,//请关闭车门
        WAVE_ID_MISC_BM_03,//车辆发动机未启动，如果温度过低，将无法使用导航
        WAVE_ID_MISC_BM_04,//车辆安全，请放心上路
        WAVE_ID_MISC_BM_05,//请注意控制车速
        //          HPOALDaoHangInstruct
        WAVE_ID_VG_TOOLLSTATION,
        WAVE_ID_VG_NEAR,
        WAVE_ID_VG_ENTER,
        WAVE_ID_VG_OVER,
        /**
         * 靠右对齐并转向右边的标志
         */
        WAVE_ID_VG_RIGHT_OVER,

        /**
         * 靠左对齐并转向左边的标志
         */
        WAVE_ID_VG_LEFT_OVER,

        WAVE_ID_VG_HIGHWAY,
        WAVE_ID_VG_SA,
        WAVE_ID_VG_SA_ENTER,
        WAVE_ID_VG_DEST,
        WAVE_ID_VG_WAYPOINT,
        WAVE_ID_VG_ARRIVE,
        WAVE_ID_VG_NEARBY,
        //           HPOALGuidePointEventSound
        WAVE_ID_GP_MULTISPLIT,
        WAVE_ID_GP_SPEEDWAY_OUT,
        WAVE_ID_GP_SPEEDWAY_IN,
        WAVE_ID_GP_UNDER_PATH,
        WAVE_ID_GP_TUNNEL_IN,
        WAVE_ID_GP_HIGHWAY,
        WAVE_ID_GP_HIGHWAY_IN,
        WAVE_ID_GP_HIGHWAY_OUT,
        WAVE_ID_GP_OVER_PATH,
        WAVE_ID_GP_FLYOVER,
        WAVE_ID_GP_ROUND,
        WAVE_ID_GP_ROUND_IN,
        WAVE_ID_GP_ROUND_OUT,
        WAVE_ID_GP_MAIN_LANE_IN,
        WAVE_ID_GP_MAIN_LANE_OUT,
        WAVE_ID_GP_HIGHWAY_TOLLGATE,
        WAVE_ID_GP_HIGHWAY_SA,
        //            	 HPOALDrivingInstructionFile
        WAVE_ID_ACT_LEFT_RD1,
        WAVE_ID_ACT_RIGHT_RD1,
        WAVE_ID_ACT_LEFT_RD2,
        WAVE_ID_ACT_RIGHT_RD2,
        WAVE_ID_ACT_LEFT_RD3,
        WAVE_ID_ACT_RIGHT_RD3,
        WAVE_ID_ACT_LEFT_RD4,
        WAVE_ID_ACT_RIGHT_RD4,
        WAVE_ID_ACT_LEFT_RD5,
        WAVE_ID_ACT_RIGHT_RD5,
        WAVE_ID_ACT_LEFT_RD6,
        WAVE_ID_ACT_RIGHT_RD6,
        WAVE_ID_ACT_AHEAD_EXIT_HW,
        WAVE_ID_ACT_AHEAD_EXIT_SW,
        WAVE_ID_ACT_AHEAD_ENTER,
        WAVE_ID_ACT_LEFT_IN,
        WAVE_ID_ACT_RIGHT_IN,
        WAVE_ID_ACT_LEFT_OUT,
        WAVE_ID_ACT_LEFT_EXIT,
        WAVE_ID_ACT_RIGHT_OUT,
        WAVE_ID_ACT_RIGHT_EXIT,
        WAVE_ID_ACT_AHEAD_DOWN,
        WAVE_ID_ACT_LEFT_DOWN,
        WAVE_ID_ACT_RIGHT_DOWN,
        WAVE_ID_ACT_RIGHT_ENTER,
        WAVE_ID_ACT_DONTUNDER_AHEAD,
        WAVE_ID_ACT_DONTUNDER_LEFT,
        WAVE_ID_ACT_DONTUNDER_RIGHT,
        WAVE_ID_ACT_DONTDOWN_AHEAD,
        WAVE_ID_ACT_DONTDOWN_LEFT,
        WAVE_ID_ACT_DONTDOWN_RIGHT,
        WAVE_ID_ACT_AHEAD_OVER,
        WAVE_ID_ACT_LEFT_OVER,
        WAVE_ID_ACT_RIGHT_OVER,
        WAVE_ID_ACT_DONTOVER_AHEAD,
        WAVE_ID_ACT_DONTOVER_LEFT,
        WAVE_ID_ACT_DONTOVER_RIGHT,
        WAVE_ID_ACT_AHEAD_OVER1,//直行上跨桥
        WAVE_ID_ACT_AHEAD_UNDER2,//直行下副道
        WAVE_ID_ACT_LEFT_UNDER2,//左转下副道
        WAVE_ID_ACT_RIGHT_UNDER2,//右转下副道
        WAVE_ID_ACT_AHEAD_OVER2,//直行上跨线桥
        WAVE_ID_ACT_AHEAD_UNDER,//直行下地道
        WAVE_ID_ACT_LEFT_UNDER,//左转下地道
        WAVE_ID_ACT_RIGHT_UNDER,//右转下地道
        WAVE_ID_ACT_ROUND_EXIT01,
        WAVE_ID_ACT_ROUND_EXIT02,
        WAVE_ID_ACT_ROUND_EXIT03,
        WAVE_ID_ACT_ROUND_EXIT04,
        WAVE_ID_ACT_ROUND_EXIT05,
        WAVE_ID_ACT_ROUND_EXIT06,
        WAVE_ID_ACT_ROUND_EXIT07,
        WAVE_ID_ACT_ROUND_EXIT08,
        WAVE_ID_ACT_ROUND_EXIT09,
        WAVE_ID_ACT_TURN_LEFT,
        WAVE_ID_ACT_TURN_RIGHT,
        WAVE_ID_ACT_TURN_LEFT2,
        WAVE_ID_ACT_TURN_RIGHT2,
        WAVE_ID_ACT_TURN_LEFT3,
        WAVE_ID_ACT_TURN_RIGHT3,
        WAVE_ID_ACT_DIRECT,
        WAVE_ID_ACT_LEFT_AHEAD,
        WAVE_ID_ACT_RIGHT_AHEAD,
        WAVE_ID_ACT_LEFT_BACK,
        WAVE_ID_ACT_RIGHT_BACK,
        WAVE_ID_ACT_ROUND_P_TURN,
        WAVE_ID_ACT_ROUND_DIRECT,
        WAVE_ID_ACT_ROUND_LEFT,
        WAVE_ID_ACT_ROUND_RIGHT,
        WAVE_ID_ACT_ROUND_P_TURN_LEFT_AHEAD,
        WAVE_ID_ACT_ROUND_P_TURN_RIGHT_AHEAD,
        WAVE_ID_ACT_ROUND_U_TURN,
        WAVE_ID_ACT_LEFT_INTO_ASSIST,
        WAVE_ID_ACT_RIGHT_INTO_ASSIST,
        WAVE_ID_ACT_LEFT_INTO_MAIN,
        WAVE_ID_ACT_RIGHT_INTO_MAIN,
        WAVE_ID_ACT_INTO_MAIN,
        WAVE_ID_ACT_INTO_ASSIST,
        WAVE_ID_ACT_TURN_LEFT_INTO_GP_HIGHWAY,
        WAVE_ID_ACT_TURN_RIGHT_INTO_GP_HIGHWAY,
        WAVE_ID_ACT_INTO_GP_HIGHWAY,
        WAVE_ID_ACT_INTO_GP_SPEEDWAY,
        WAVE_ID_ACT_EXIT_GP_SPEEDWAY,
        WAVE_ID_ACT_INTO_GP_TUNNEL,
        WAVE_ID_ACT_EXIT_GP_TUNNEL,
        WAVE_ID_ACT_LEFT_ENTER,
        WAVE_ID_ACT_INTO,
        WAVE_ID_ACT_RUN,
        WAVE_ID_ACT_LEFT,
        WAVE_ID_ACT_RIGHT,
        WAVE_ID_ACT_U_TURN,
        WAVE_ID_ACT_P_TURN,
        /** "D_IMMED" */
        WAVE_ID_D_IMMED,
        /** "D0100M" */
        WAVE_ID_D0100M,
        /** "D0200M" */
        WAVE_ID_D0200M,
        /** "D0300M" */
        WAVE_ID_D0300M,
        /** "D0400M" */
        WAVE_ID_D0400M,
        /** "D0500M" */
        WAVE_ID_D0500M,
        /** "D0600M" */
        WAVE_ID_D0600M,
        /** "D0700M" */
        WAVE_ID_D0700M,
        /** "D0800M" */
        WAVE_ID_D0800M,
        /** "D0900M" */
        WAVE_ID_D0900M,
        /** "D1000M" */
        WAVE_ID_D1000M,
        /** "D1100M" */
        WAVE_ID_D1100M,
        /** "D1200M" */
        WAVE_ID_D1200M,
        /** "D1300M" */
        WAVE_ID_D1300M,
        /** "D1400M" */
        WAVE_ID_D1400M,
        /** "D1500M" */
        WAVE_ID_D1500M,
        /** "D1600M" */
        WAVE_ID_D1600M,
        /** "D1700M" */
        WAVE_ID_D1700M,
        /** "D1800M" */
        WAVE_ID_D1800M,
        /** "D1900M" */
        WAVE_ID_D1900M,
        /** "D2000M" */
        WAVE_ID_D2000M,

        WAVE_ID_MISC_ANDTHEN,//然后...
        WAVE_ID_MISC_ABOUT,//大约___后

        /**  进入附近靠左或直行; */
        WAVE_ID_ACT_ATTENTION_LEFT,
        /** 进入附近靠右; */
        WAVE_ID_ACT_ATTENTION_RIGHT,
        WAVE_ID_ACT_ATTENTION_ROADWAY,
        /**复杂山区公路**/
        WAVE_ID_GP_COMPLEX_ROAD,
        /** 危险地段 **/
        WAVE_ID_GP_DANGER,
        /** 前方速度测试点 **/
        WAVE_ID_GP_SPEED_RADAR,
        /** 前方电子眼 **/
        WAVE_ID_GP_CAMERA,
        /**前方路段巡检**/
        WAVE_ID_GP_INSPECTION_AREA,
        /**超速提醒**/
        WAVE_ID_MISC_OVERSPEED,
        /**严重超速提醒**/
        WAVE_ID_MISC_BAD_OVERSPEED,
        /**果到达目的地，请减速注意停车**/
        WAVE_ID_GP_NEAR_DESTATTEN,
        /**即将到达目的地**/
        WAVE_ID_GP_NEAR_DEST,
        /**即将到达途经点**/
        WAVE_ID_GP_NEAR_WAYPOINT,
        /**即将到达第一个途经点**/
        WAVE_ID_GP_NEAR_WAY1,
        /**即将到达第二个途经点**/
        WAVE_ID_GP_NEAR_WAY2,
        /**即将到达第三个途经点**/
        WAVE_ID_GP_NEAR_WAY3,
        /**您已到达目的地附近，请注意停车**/
        WAVE_ID_MISC_DEST_BEGIN,
        /**您已到达第一个途经点附近，请注意停车**/
        WAVE_ID_MISC_WAY1_BEGIN,
        /**您已到达第二个途经点附近，请注意停车**/
        WAVE_ID_MISC_WAY2_BEGIN,
        /**您已到达第三个途经点附近，请注意停车**/
        WAVE_ID_MISC_WAY3_BEGIN,
        /**导航结束**/
        WAVE_ID_MISC_FINISH,
        WAVE_ID_MISC_ARRIVE_WAYPOINT,
        WAVE_ID_MISC_ARRIVE_DEST,
        /**前方摄像头**/
        WAVE_ID_MISC_ATTEN,
        /**您已成功离开起始道路**/
        WAVE_ID_MISC_BEGIN_ATTEN,
        /**您已成功离开起始道路**/
        WAVE_ID_MISC_BEGIN_ATTEN2,
        /**前方***路段按规划路线行驶**/
        WAVE_ID_MISC_ROUTE_ATTEN,
        /**系统正在重新规划路线**/
        WAVE_ID_MISC_REROUTE_ATTEN,
        /**您已经偏离预设路线**/
        WAVE_ID_MISC_ERROR_ROUTE,
        /**您已回到预设路线**/
        WAVE_ID_MISC_OPPOSITE_ROUTE,
        /**走**/
        WAVE_ID_MISC_GOSTR,
        /**转弯**/
        WAVE_ID_MISC_TURN,

        /**GPS信号接收中，请打开车门检查GPS**/
        WAVE_ID_MISC_GPS_RECEIVE,
        /**GPS信号良好**/
        WAVE_ID_MISC_GPS_VALID,
        /**GPS信号失效,***秒后可以正常使用导航**/
        WAVE_ID_MISC_GPS_INVALID,
        /**GPS信号良好，系统正在重新规划路线**/
        WAVE_ID_MISC_GPS_VALID_RENAVI,
        /**罚**/
        WAVE_ID_MISC_OVERSPEED_ALARM,

        /**路径规划计算中，请稍等**/
        WAVE_ID_ROUTE_CALCULATING,
        /**该功能暂不可用**/
        WAVE_ID_MISC_MENU_DISABLED,
        /**电压不足，请注意车辆安全**/
        WAVE_ID_MISC_BATTERY_WARNING,
        /**地址保存成功**/
        WAVE_ID_MISC_ADDRESS_SAVED,
        /**请您输入详细说明**/
        WAVE_ID_MISC_INSTRUCTION,
        WAVE_ID_MISC_CHECKPOINT,
        /**请在车辆完全停稳后再操作***/
        WAVE_ID_MISC_NEAR_MASK,

        WAVE_ID_MISC_AROUND_REST,
        WAVE_ID_MISC_AROUND_HOME,
        WAVE_ID_MISC_AROUND_OFFICE,
        /** 请注意前方的施工线路 */
        WAVE_ID_ACT_PLEASE_ATTENTION,
        /** 您好**/
        WAVE_ID_MISC_HELLO,
        //        	HPOALCAMERASound
        WAVE_ID_MISC_NEAR_CAMERA, 		   //***米后，有摄像头
        WAVE_ID_MISC_OVERSPEED_CAMERA,  	   //减速，有摄像头
        WAVE_ID_MISC_PRESSLINE_CAMERA,   	   //***米后，有摄像头，请保持车道行驶
        WAVE_ID_MISC_OVERSPEED_CAMERA2,  		   //减速，***米后有摄像头
        WAVE_ID_MISC_PRESSLINE_CAMERA2,  		   //***米后，有摄像头，请保持车道行驶
        //        	HPOALRoadGrageSound
        WAVE_ID_MISC_SPEED_40,//限速40
        WAVE_ID_MISC_SPEED_50,
        WAVE_ID_MISC_SPEED_60,
        WAVE_ID_MISC_SPEED_70,
        WAVE_ID_MISC_SPEED_80,
        WAVE_ID_MISC_SPEED_100,
        WAVE_ID_MISC_SPEED_110,
        WAVE_ID_MISC_SPEED_120,
        WAVE_ID_MISC_SPEED_140,
        WAVE_ID_MISC_SPEED_150,
        WAVE_ID_MISC_SPEED_160,
        WAVE_ID_MISC_CROOK_ROAD,	  //前方急弯
        WAVE_ID_MISC_VILLAGE,			//前方村庄
        WAVE_ID_MISC_SCHOOL,			  //前方学校
        WAVE_ID_MISC_MULTICROSSING,  //前方多岔路口
        WAVE_ID_MISC_NEAR_GASSTATION,		  //请注意加油
        WAVE_ID_MISC_NEAR_TOLLSTATION,		  //前方重点设施
        WAVE_ID_MISC_NEAR_DANGEROUS,			  //前方危险路段
        WAVE_ID_MISC_LANE,				  //请选择正确车道
        WAVE_ID_MISC_NEW_SMS,								  //您有一条新短信
        WAVE_ID_MISC_NO1,	  //星号
        WAVE_ID_MISC_NO2,		//井号
        WAVE_ID_MISC_NO3,			  //数字0
        WAVE_ID_MISC_NO4,  //数字1
        WAVE_ID_MISC_NO5,  //数字2
        WAVE_ID_MISC_NO6,  //数字3
        WAVE_ID_MISC_NO7,  //数字4
        WAVE_ID_MISC_NO8,  //数字5
        WAVE_ID_MISC_NO9,  //数字6
        WAVE_ID_MISC_NO10,  //数字7
        WAVE_ID_MISC_NO11,  //数字8
        WAVE_ID_MISC_NO12,  //数字9
        WAVE_ID_MISC_NO13,  //拨打
        WAVE_ID_MISC_NO14,  //号码为
        WAVE_ID_MISC_NO15,  //预存
        /**
         * WAVE_ID_MISC_TUNNEL, WAVE_ID_MISC_SLOWE, WAVE_ID_MISC_BRIDGE and WAVE_ID_MISC_FERRY get
         * ids one, two, three and four above this constant's id. They follow it directly and have
         * no explicit argument.
         */
        WAVE_ID_TTS_SEPARATE_SYMBOL,	  //分隔符，音频为空,按此顺序添加新的播报内容
        WAVE_ID_MISC_TUNNEL,     //隧道
        WAVE_ID_MISC_SLOWE,
        WAVE_ID_MISC_BRIDGE,
        WAVE_ID_MISC_FERRY,
        /**
         * This is the last constant with an implicit id, so its id equals the number of constants
         * declared before it. The explicit ids that follow start at 1001 and do not continue this
         * sequence.
         */
        WAVE_ID_END,

        /**
         * From here on, ids come from the constructor argument and not from the position.
         * WAVE_ID_DC_WELCOME's id is 1001, although its ordinal is one past WAVE_ID_END's. For
         * these constants, ordinal() and id differ.
         */
        WAVE_ID_DC_WELCOME(1001),  // 请小心驾驶，文明用语
        WAVE_ID_DC_EXIST(1002),  //摄像头，请小心驾驶，文明用语
        WAVE_ID_DC_OVERSPEED(1003),  //快车道，减速，摄像头，请小心驾驶，文明用语
        WAVE_ID_DC_OVERSPEED2(1004),  //超速提醒

        /**
         * Each speed-limit id is 2000 plus the number in the constant's name. For example,
         * WAVE_ID_DC_SPD_LMT_30 is 2030 and WAVE_ID_DC_SPD_LMT_120 is 2120.
         */
        WAVE_ID_DC_SPD_LMT_30(2030),		//前方电子警察，限速30，请小心驾驶
        WAVE_ID_DC_SPD_LMT_40(2040),		//前方电子警察，限速40，请小心驾驶
        WAVE_ID_DC_SPD_LMT_50(2050),		//前方电子警察，限速50，请小心驾驶
        WAVE_ID_DC_SPD_LMT_60(2060),		//前方电子警察，限速60，请小心驾驶
        WAVE_ID_DC_SPD_LMT_70(2070),		//前方电子警察，限速70，请小心驾驶
        WAVE_ID_DC_SPD_LMT_80(2080),		//前方电子警察，限速80，请小心驾驶
        WAVE_ID_DC_SPD_LMT_100(2100),		//前方电子警察，限速100，请小心驾驶
        WAVE_ID_DC_SPD_LMT_110(2110),		//前方电子警察，限速110，请小心驾驶
        WAVE_ID_DC_SPD_LMT_120(2120);		//前方电子警察，限速120，请小心驾驶

        /**
         * The id is fixed once per constant when the enum is initialised. It has package access
         * and no accessor is declared, so only code in hmi.packages can read it.
         */
        final int id;

        /**
         * Used by the constants written with a parenthesised argument. The value is stored as
         * given, with no check against the ids of other constants.
         */
        HPOSALWaveId(int id){
        	this.id = id;
        }

        // Without an explicit id the constant's position is used
        HPOSALWaveId(){
            // Calling ordinal() inside the constructor is valid because the Enum superclass
            // constructor has already recorded the position before this body runs.
            this.id = this.ordinal();
        }
    }


	/**
	 * Holds three colours for a building polygon. The constructor creates a separate CNV_GL_COLOR
	 * for each one, so every getter returns a usable object unless a setter has since stored null.
	 * The fields are typed Object, and each getter casts back to CNV_GL_COLOR.
	 */
	public static class CNV_GL_BUILDINGPOLYGON_COLOR{



        public CNV_GL_BUILDINGPOLYGON_COLOR(){
			// The defaults go through the setters rather than direct field assignment, so the
			// constructor and later callers store values by the same path.
			setRoof(new CNV_GL_COLOR());
			setWallLight(new CNV_GL_COLOR());
			setWallDark(new CNV_GL_COLOR());
		}

		/**
		 * Only setRoof writes this field, always with a CNV_GL_COLOR or null, so the cast in
		 * getRoof cannot fail. The same holds for wallLight and wallDark with their own setters.
		 */
		private Object roof;
		private Object wallLight;
		private Object wallDark;



		public CNV_GL_COLOR getRoof() {
			return (CNV_GL_COLOR)roof;
		}
		public void setRoof(CNV_GL_COLOR roof) {
			this.roof = roof;
		}
		public CNV_GL_COLOR getWallLight() {
			return (CNV_GL_COLOR)wallLight;
		}
		public void setWallLight(CNV_GL_COLOR wallLight) {
			this.wallLight = wallLight;
		}
		public CNV_GL_COLOR getWallDark() {
			return (CNV_GL_COLOR)wallDark;
		}
		public void setWallDark(CNV_GL_COLOR wallDark) {
			this.wallDark = wallDark;
		}

	}

	/**
	 * Holds four colour channels as signed bytes. Each int setter keeps only the low 8 bits, and
	 * each getter widens the byte with sign extension, so values above 127 come back negative. For
	 * example, setRed(200) stores -56 and getRed() returns -56, while setRed(256) stores 0. Mask
	 * the result with 0xFF to get the 0–255 value back.
	 */
	public static class CNV_GL_COLOR{
		private byte red;
		private byte green;
		private byte blue;
		private byte alpha;

		public int getRed() {
			return red;
		}
		public void setRed(int red) {
			this.red = (byte)red;
		}
		public int getGreen() {
			return green;
		}
		public void setGreen(int green) {
			this.green = (byte)green;
		}
		public int getBlue() {
			return blue;
		}
		public void setBlue(int blue) {
			this.blue = (byte)blue;
		}
		public int getAlpha() {
			return alpha;
		}
		public void setAlpha(int alpha) {
			this.alpha = (byte)alpha;
		}
	}

    /**
     * Describes one 2D UI rectangle. Type and layer are bytes, narrowed by their int setters in
     * the same way as CNV_GL_COLOR. The rectangle, colour and texture are created by the
     * constructor and have no setters, so callers change them in place through the references the
     * getters return.
     */
    public static class CNV_GL_2DUIRECTATTR{

    	public CNV_GL_2DUIRECTATTR(){

            // MATH_RECT declares no members, so it behaves exactly like HPDefine.HPLRect. Creating
            // it here matches the runtime type to the cast in getRect.
            rect = new MATH_RECT();
            color = new CNV_GL_COLOR();
            texture = new CNV_GL_TEXTURE();
	    }
    	/**
    	 * Holds a value from -128 to 127. For example, setType(130) stores -126 and getType()
    	 * returns -126.
    	 */
    	private byte uiType ;
    	private byte uiLayer ;
    	private Object rect;
    	private Object color;
    	private Object texture;

    	public int getType() {
			return uiType;
		}
		public void setType(int uiType) {
			this.uiType = (byte)uiType;
		}
		public int getLayer() {
			return uiLayer;
		}
		public void setLayer(int uiLayer) {
			this.uiLayer = (byte)uiLayer;
		}
		public MATH_RECT getRect() {
			return  (MATH_RECT)rect;
		}

		public CNV_GL_COLOR getColor() {
			return (CNV_GL_COLOR)color;
		}
		public CNV_GL_TEXTURE getTexture() {
			return (CNV_GL_TEXTURE)texture;
		}

    }

    /**
     * Holds a point as three floats, each starting at 0.0f, with no normalisation or range check
     * on the setters.
     */
    public static class CNV_GL_3DPOINTF{
    	private float x;
    	private float y;
    	private float z;
    	
    	public float getX() {
			return x;
		}
		public void setX(float x) {
			this.x = x;
		}
		public float getY() {
			return y;
		}
		public void setY(float y) {
			this.y = y;
		}
		public float getZ() {
			return z;
		}
		public void setZ(float z) {
			this.z = z;
		}

    }
    /**
     * Holds a cube size as shorts. Each int setter keeps only the low 16 bits, so
     * setCubeWidth(40000) stores -25536 and getCubeWidth() returns -25536. Values from -32768 to
     * 32767 round-trip unchanged.
     */
    public static class CNV_GL_3DUICUBE{
    	private short cubeWidth;         //宽度。
    	private short cubeHeight;        //高度。
    	private short cubeThick;         //厚度
    	
    	public int getCubeWidth() {
			return cubeWidth;
		}
		public void setCubeWidth(int cubeWidth) {
			this.cubeWidth = (short)cubeWidth;
		}
		public int getCubeHeight() {
			return cubeHeight;
		}
		public void setCubeHeight(int cubeHeight) {
			this.cubeHeight = (short)cubeHeight;
		}
		public int getCubeThick() {
			return cubeThick;
		}
		public void setCubeThick(int cubeThick) {
			this.cubeThick = (short)cubeThick;
		}

    }

    /**
     * Holds a frame animation. nFrames and the pFrame array are set independently: nothing here
     * keeps nFrames equal to pFrame.length. getpFrame returns null until setpFrame is called.
     * nFrames is narrowed to a short, so setnFrames(40000) reads back as -25536.
     */
    public static class CNV_GL_3DUIFRAMES{
    	private short nFrames;
    	private short frameOfPerSecond; //每秒多少帧
    	/**
    	 * Only setpFrame writes this field, with a CNV_GL_3DUISINGLEFRAME array or null, so the
    	 * cast in getpFrame holds. The array is returned as the same reference, so edits through
    	 * it change this object.
    	 */
    	private Object pFrame;
    	
    	public int getnFrames() {
			return nFrames;
		}
		public void setnFrames(int nFrames) {
			this.nFrames = (short)nFrames;
		}
		public int getFrameOfPerSecond() {
			return frameOfPerSecond;
		}
		public void setFrameOfPerSecond(int frameOfPerSecond) {
			this.frameOfPerSecond = (short)frameOfPerSecond;
		}
		public CNV_GL_3DUISINGLEFRAME[] getpFrame() {
			return (CNV_GL_3DUISINGLEFRAME[])pFrame;
		}
		public void setpFrame(CNV_GL_3DUISINGLEFRAME[] pFrame) {
			this.pFrame = pFrame;
		}
    }

    /**
     * Pairs a cube with a model type code. The cube stays null until setCube is called, so on a
     * fresh instance getCube().getCubeWidth() throws NullPointerException. The model type is
     * narrowed to a short by its int setter.
     */
    public static class CNV_GL_3DUIMODELPARAM{
        private Object cube;
    	private short modelType;
    	
    	public CNV_GL_3DUICUBE getCube() {
			return (CNV_GL_3DUICUBE)cube;
		}
		public void setCube(CNV_GL_3DUICUBE cube) {
			this.cube = cube;
		}
		public int getModelType() {
			return modelType;
		}
		public void setModelType(int modelType) {
			this.modelType = (short)modelType;
		}
    }

    /**
     * Holds one frame's transform: offset, rotation and scale on each axis. Every field defaults
     * to 0.0f, including the three scales, so a freshly created frame has zero scale on every axis
     * until the scale setters are called.
     */
    public static class CNV_GL_3DUISINGLEFRAME{
    	private float   xOffset;
    	private float   yOffset;
    	private float   zOffset;
    	
    	private float   xRotate;        //绕X轴的旋转角度
    	private float   yRotate;        //绕Y轴的旋转角度
    	private float   zRotate;        //绕Z轴的旋转角度
    	
    	private float   xScale;
    	private float   yScale;
    	private float   zScale;
    	
    	public float getXOffset() {
			return xOffset;
		}
		public void setXOffset(float xOffset) {
			this.xOffset = xOffset;
		}
		public float getYOffset() {
			return yOffset;
		}
		public void setYOffset(float yOffset) {
			this.yOffset = yOffset;
		}
		public float getZOffset() {
			return zOffset;
		}
		public void setZOffset(float zOffset) {
			this.zOffset = zOffset;
		}
		public float getXRotate() {
			return xRotate;
		}
		public void setXRotate(float xRotate) {
			this.xRotate = xRotate;
		}
		public float getYRotate() {
			return yRotate;
		}
		public void setYRotate(float yRotate) {
			this.yRotate = yRotate;
		}
		public float getZRotate() {
			return zRotate;
		}
		public void setZRotate(float zRotate) {
			this.zRotate = zRotate;
		}
		public float getXScale() {
			return xScale;
		}
		public void setXScale(float xScale) {
			this.xScale = xScale;
		}
		public float getYScale() {
			return yScale;
		}
		public void setYScale(float yScale) {
			this.yScale = yScale;
		}
		public float getZScale() {
			return zScale;
		}
		public void setZScale(float zScale) {
			this.zScale = zScale;
		}

    }

    /**
     * Holds a texture for a 3D UI model. Size is stored as shorts, and format and face as bytes,
     * all narrowed by their int setters. pTexData is null until setpTexData is called, and nothing
     * here checks that width and height agree with the array length.
     */
    public static class CNV_GL_3DUITEXTURE{
    	private short width;
    	private short height;
    	private byte  texFormat; // 1byte表示纹理格式
    	private byte  texOnFace; // 1byte  代表当前纹理使用再那个面
    	private Object pTexData;
    	
    	public int getTexOnFace() {
			return texOnFace;
		}

		public void setTexOnFace(int texOnFace) {
			this.texOnFace = (byte)texOnFace;
		}

		public int getTexFormat() {
			return texFormat;
		}

		public void setTexFormat(int texFormat) {
			this.texFormat = (byte)texFormat;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = (short)width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = (short)height;
		}

		public byte[] getpTexData() {
			return (byte[])pTexData;
		}

		public void setpTexData(byte[] pTexData) {
			this.pTexData = pTexData;
		}

	    
    }

    public static final class CNV_GL_BUILDINGMODE{  	
    	public static final int CNV_GL_BUILDINGMODE_COMMON = 0;    //普通
    	public static final int CNV_GL_BUILDINGMODE_POLYGON = 1;   //多边形
    }
    
    /**
     * Each control selector is a distinct single bit, so selectors can be combined with | and
     * tested with &. Their numeric order is not their listing order: MODELDISCTRL is 0x100 and
     * MAXGPUMEMSIZE is 0x200, BUILDINGMODE is 0x200000 and DELTEXMODE is 0x400000. The bits 0x40,
     * 0x80, 0x2000000 to 0x8000000, 0x20000000 and 0x40000000 are not assigned here.
     */
    public static final class CNV_GL_CTRLENUM{    	
    	public static final int CNV_GL_CTRL_NODISLAYER = 0x00000001;
    	
    	public static final int CNV_GL_CTRL_MAPMODE = 0x00000002;
    	
    	public static final int CNV_GL_CTRL_GLBUFFMT = 0x00000004; ///<GL格式，定义CNV_GL_FORMAT
    	
    	public static final int CNV_GL_CTRL_TEXEFFCT = 0x00000008;///<纹理特效，定义CNV_GL_TEXEFFECT
    	
    	public static final int CNV_GL_CTRL_MIPMAPSTEXDIS = 0x00000010;///<MipMaps贴图距离，定义CNV_GL_MIPMAPSTEXDIS
    	
    	public static final int CNV_GL_CTRL_MAXSCALE = 0x00000020;///<最大可浏览的地图尺寸，比这个尺寸大，会切换到2D
    	
    	public static final int CNV_GL_CTRL_MAXGPUMEMSIZE = 0x00000200;///<GPU最大显存（既存储纹理）大小,针对当前GPU机型配置
    	
    	public static final int CNV_GL_CTRL_MODELDISCTRL = 0x00000100;///<模型显示分级距离（显示车标用）
    	
    	public static final int CNV_GL_CTRL_SHOW3DUINATIVE = 0x00000400;///<直接显示3DUI，非blending的。
    	
    	public static final int CNV_GL_CTRL_POIRADIUS = 0x00000800;///<显示POI图标半径设置
    	
    	public static final int CNV_GL_CTRL_NEARSTPIXEL = 0x00001000;///<点到点的最短距离阈值像素设置
    	
    	public static final int CNV_GL_CTRL_TEXSTYLE = 0x00002000;///<日夜模式
    	
    	public static final int CNV_GL_CTRL_BUILDNAMEPIXEL = 0x00004000;///<建筑物名称开始显示的像素
    	
    	public static final int CNV_GL_CTRL_SUGWIDTHRATE = 0x00008000;	///<建议线宽率，适用于CNV_GL_LINE
    	
    	public static final int CNV_GL_CTRL_ZOFFSETUNIT = 0x00010000;
    	
    	public static final int CNV_GL_CTRL_MAXRENDERVERTS = 0x00020000;	///<最大显示多边形顶点数
    	
    	public static final int CNV_GL_CTRL_LIGHTING = 0x00040000;	///<三维全局光效果（高、低、没有）
    	
    	public static final int CNV_GL_CTRL_LIGHTEFFECT = 0x00080000;	///<三维光源特效，在CNV_GL_LIGHTING效果为>=高时才有效
    	
    	public static final int CNV_GL_CTRL_NEWTEXSPEC = 0x00100000;	///<三维特性，新加，用于启动申请纹理显存空间
    	
    	public static final int CNV_GL_CTRL_DELTEXMODE = 0x00400000;	///<三维特性，删除无用纹理模式0是简单，1是完整
    	
    	public static final int CNV_GL_CTRL_BUILDINGMODE = 0x00200000;	///<建筑物（高程模型）显示模式
    	
    	public static final int CNV_GL_CTRL_BPCOLOR = 0x00800000;	///<三维建筑物多边形颜色
    	
    	public static final int CNV_GL_CTRL_ROADSHADOW = 0x01000000;	///<三维道路阴影
    	
    	public static final int CNV_GL_CTRL_PFMANALYSIS = 0x10000000;	///<渲染性能分析相关
    	
    	/**
    	 * 0x80000000 does not fit a positive int, so this constant equals Integer.MIN_VALUE
    	 * (-2147483648). Test it with (flags & CNV_GL_CTRL_COMMONTEXUNIT) != 0, not with a
    	 * greater-than-zero comparison.
    	 */
    	public static final int CNV_GL_CTRL_COMMONTEXUNIT = 0x80000000;///<贴图参数设置(非地形贴图)
    }


    /**
     * Holds consecutive format codes 0, 1 and 2 as plain ints, not bits.
     */
    public static final class CNV_GL_FORMAT {
    	 public static final int CNV_GL_FMT_RGB8 = 0;/* 0 */
		 public static final int CNV_GL_FMT_RGBA8 = 1;/* 1 */
		 public static final int CNV_GL_FMT_RGB565 = 2;/* 2 */

    }
    
    /**
     * Holds a light source: a long value plus a position and three colours allocated by the
     * constructor, so those getters never return null. There are no setters for the position or
     * the colours, so callers adjust them through the returned objects.
     */
    public static class CNV_GL_LIGHTATTR{
    	 private long light;
    	 private Object position; //在模型坐标的位置。
    	 private Object ambient;	///< 环境颜色
    	 private Object diffuse;	///< 漫反射颜色
    	 private Object specular;	///< 镜面反射颜色

        public CNV_GL_LIGHTATTR(){

            position = new CNV_GL_3DPOINTF();
            ambient = new CNV_GL_COLOR();
            diffuse = new CNV_GL_COLOR();
            specular = new CNV_GL_COLOR();
        }
		public long getLight() {
			return light;
		}
		public void setLight(long light) {
			this.light = light;
		}
		public CNV_GL_3DPOINTF getPosition() {
			return (CNV_GL_3DPOINTF)position;
		}

		public CNV_GL_COLOR getAmbient() {
			return (CNV_GL_COLOR)ambient;
		}

		public CNV_GL_COLOR getDiffuse() {
			return (CNV_GL_COLOR)diffuse;
		}

		public CNV_GL_COLOR getSpecular() {
			return (CNV_GL_COLOR)specular;
		}


    }
    
    /**
     * Holds a lighting setup as a small tree: one global ambient colour, one CNV_GL_LIGHTATTR and
     * one CNV_GL_MATERIAL. A single constructor call allocates the whole tree: six CNV_GL_COLOR
     * objects in all (one here, three in the light, two in the material) plus one CNV_GL_3DPOINTF.
     * None of the three parts has a setter.
     */
    public static class CNV_GL_LIGHTEFFECT{
    	 private Object globalAmbient; /**< 全局环境光*/
    	 private Object lightAttr;     /**< 光源*/
    	 private Object frontMaterial;   /**< 材质*/
		public CNV_GL_MATERIAL getFrontMaterial() {
			return  (CNV_GL_MATERIAL)frontMaterial;
		}

		public CNV_GL_LIGHTATTR getLightAttr() {
			return (CNV_GL_LIGHTATTR)lightAttr;
		}

		public CNV_GL_COLOR getGlobalAmbient() {
			return (CNV_GL_COLOR)globalAmbient;
		}

		public CNV_GL_LIGHTEFFECT(){

			 globalAmbient = new CNV_GL_COLOR();
			 lightAttr = new CNV_GL_LIGHTATTR();
			 frontMaterial = new CNV_GL_MATERIAL();
		}
    }
    
    /**
     * Holds the map modes as consecutive ints from 0 to 4 rather than separate bits, so each value
     * is one mode.
     */
    public static class CNV_GL_MAPMODE{
    	public static final int CNV_GL_MAPMODE_NORTH=0;
		public static final int CNV_GL_MAPMODE_ROTATE=1;
		public static final int CNV_GL_MAPMODE_BIRDVIEW=2;
		public static final int CNV_GL_MAPMODE_ALL=3;
		public static final int CNV_GL_MAPMODE_NONE=4;
    }
    
    /**
     * Holds material colours. The constructor supplies two fresh colours, and the setters may
     * replace them with any CNV_GL_COLOR or with null, in which case the matching getter returns
     * null.
     */
    public static class CNV_GL_MATERIAL{
    	 private Object ambient; /**< 环境光*/
    	 private Object diffuse; /**< 漫反射光*/

        public CNV_GL_MATERIAL(){
            ambient = new CNV_GL_COLOR();
            diffuse = new CNV_GL_COLOR();
        }

        public CNV_GL_COLOR getDiffuse() {
			return (CNV_GL_COLOR)diffuse;
		}
		public void setDiffuse(CNV_GL_COLOR diffuse) {
			this.diffuse = diffuse;
		}
		public CNV_GL_COLOR getAmbient() {
			return (CNV_GL_COLOR)ambient;
		}
		public void setAmbient(CNV_GL_COLOR ambient) {
			this.ambient = ambient;
		}
    }

    /**
     * Holds mip-map distances. pixelHeight is a fixed array of CNV_GL_MAXMIPMAPSTEX (4) shorts
     * created with each object, and numOfMipMaps says how many entries are in use. There is no
     * setter for the array, so callers write into getPixelHeight() directly and should keep
     * numOfMipMaps at 4 or less.
     */
    public static class CNV_GL_MIPMAPSTEXDIS{
    	private short numOfMipMaps ;

    	/**
    	 * This field is initialised at declaration from the outer class's static constant, so
    	 * every instance gets its own four-element array of zeros before the implicit constructor
    	 * finishes.
    	 */
    	private Object pixelHeight = new short[CNV_GL_MAXMIPMAPSTEX];

    	public int getNumOfMipMaps() {
			return numOfMipMaps;
		}

		public void setNumOfMipMaps(int numOfMipMaps) {
			this.numOfMipMaps = (short)numOfMipMaps;
		}

		public short[] getPixelHeight() {
			return (short[])pixelHeight;
		}

    }
    
    /**
     * Holds one distance control entry: a byte level and a short distance, both narrowed by int
     * setters. For example, setDistance(70000) keeps the low 16 bits and stores 4464.
     */
    public static class CNV_GL_MODELDISCTRL{
    	private byte buildLevel;
    	private short distance;
    	
    	public int getBuildLevel() {
			return buildLevel;
		}
		public void setBuildLevel(int buildLevel) {
			this.buildLevel = (byte)buildLevel;
		}
		public int getDistance() {
			return distance;
		}
		public void setDistance(int distance) {
			this.distance = (short)distance;
		}


    }

    /**
     * Holds a fixed table of CNV_GL_MAXMODELDISCTRLARRAY (5) entries, all created by the
     * constructor, with numOfArray as the count in use. numOfArray starts at 0 even though all
     * five slots hold objects, so a reader that trusts the count sees an empty table until
     * setNumOfArray is called.
     */
    public static class CNV_GL_MODELDISCTRLARRAY{
        public CNV_GL_MODELDISCTRLARRAY(){

            // The array is created as CNV_GL_MODELDISCTRL[] rather than Object[], which is what
            // lets the cast inside the loop and the cast in getArray succeed at run time.
            array = new CNV_GL_MODELDISCTRL[CNV_GL_MAXMODELDISCTRLARRAY];
            for(int i = 0;i<CNV_GL_MAXMODELDISCTRLARRAY;i++){
                ((CNV_GL_MODELDISCTRL[])array)[i] = new CNV_GL_MODELDISCTRL();
            }
        }
    	private byte unitType ;  // 对应SAL_GRAPHICS_TOTAL_UNIT_TYPE
    	private short numOfArray; // 表示数组array的个数
    	private Object  array   ;
    	
    	public byte getUnitType() {
			return unitType;
		}
		public void setUnitType(byte unitType) {
			this.unitType = unitType;
		}
		public short getNumOfArray() {
			return numOfArray;
		}
		public void setNumOfArray(short numOfArray) {
			this.numOfArray = numOfArray;
		}
		public CNV_GL_MODELDISCTRL[] getArray() {
			return (CNV_GL_MODELDISCTRL[])array;
		}
    }
    
    
    /**
     * Holds a list of layer ids: a per-instance int array of CNV_GL_MAXNODISLAYERID (64) entries,
     * filled in place through getLayerId, with numOfLayerId as the count in use. That count is
     * narrowed to a short by its int setter.
     */
    public static class CNV_GL_NODISLAYERID{
    	private short numOfLayerId;
    	private Object layerId = new int[CNV_GL_MAXNODISLAYERID] ;
		public int getNumOfLayerId() {
			return numOfLayerId;
		}
		public void setNumOfLayerId(int numOfLayerId) {
			this.numOfLayerId = (short)numOfLayerId;
		}
		public int[] getLayerId() {
			return (int[])layerId;
		}
    }
    
    /**
     * Holds timing counters for one operation. valid is a byte set through an int setter; the long
     * fields are stored exactly as passed, and avgTime is not derived from the other fields here.
     */
    public static class CNV_GL_OBJPFMINFO{
    	private byte valid; // 该数据的有效性
    	private long clock; // 时钟周期，单位ms
    	private long count; // 调用多少次

    	private long minTime;   // 单次最小时间
    	private long maxTime;   // 单次最大时间
    	private long avgTime;   // 平均单次时间
		public int getValid() {
			return valid;
		}
		public void setValid(int valid) {
			this.valid = (byte)valid;
		}
		public long getClock() {
			return clock;
		}
		public void setClock(long clock) {
			this.clock = clock;
		}
		public long getCount() {
			return count;
		}
		public void setCount(long count) {
			this.count = count;
		}
		public long getMinTime() {
			return minTime;
		}
		public void setMinTime(long minTime) {
			this.minTime = minTime;
		}
		public long getMaxTime() {
			return maxTime;
		}
		public void setMaxTime(long maxTime) {
			this.maxTime = maxTime;
		}
		public long getAvgTime() {
			return avgTime;
		}
		public void setAvgTime(long avgTime) {
			this.avgTime = avgTime;
		}
    }
    /**
     * Groups five timing records. The constructor creates one CNV_GL_OBJPFMINFO for each, and
     * there are no setters, so the records are always updated in place through the getters and
     * never replaced.
     */
    public static class CNV_GL_PFMINFO{
    	
    	
    	private Object render;	 // 3D渲染
    	private Object load3DCell;// 交互软件层调用函数，实际加载三维3d文件到cell时间
    	private Object load3DModel; // 加载三维，分配内存等
    	private Object readPixel; // 读像素点到内存
    	private Object loadTexture; // 申请纹理和装载
    	
    	
		public CNV_GL_OBJPFMINFO getLoad3DCell() {
			return (CNV_GL_OBJPFMINFO)load3DCell;
		}

		public CNV_GL_OBJPFMINFO getLoad3DModel() {
			return (CNV_GL_OBJPFMINFO)load3DModel;
		}

		public CNV_GL_OBJPFMINFO getLoadTexture() {
			return (CNV_GL_OBJPFMINFO)loadTexture;
		}

		public CNV_GL_OBJPFMINFO getRender() {
			return (CNV_GL_OBJPFMINFO)render;
		}

		public CNV_GL_OBJPFMINFO getReadPixel() {
			return (CNV_GL_OBJPFMINFO)readPixel;
		}

        public CNV_GL_PFMINFO(){
			load3DCell = new CNV_GL_OBJPFMINFO();
			load3DModel = new CNV_GL_OBJPFMINFO();
			loadTexture = new CNV_GL_OBJPFMINFO();
			render = new CNV_GL_OBJPFMINFO();
			readPixel = new CNV_GL_OBJPFMINFO();
    	}
    }

    /**
     * Holds one radius entry. Unlike most holders here, its setters take byte and short directly,
     * so any narrowing happens at the call site through the caller's own cast.
     */
    public static class CNV_GL_POIRADIUS{
    	private byte minBuildLevel;
    	private short radius;

		public byte getMinBuildLevel() {
			return minBuildLevel;
		}
		public void setMinBuildLevel(byte minBuildLevel) {
			this.minBuildLevel = minBuildLevel;
		}
		public short getRadius() {
			return radius;
		}
		public void setRadius(short radius) {
			this.radius = radius;
		}

    }

    /**
     * Holds a fixed table of CNV_GL_MAXPOIRADIUSARRAY (5) entries created by the constructor, with
     * numOfPoiRadius as the count in use, starting at 0. The array is created as
     * CNV_GL_POIRADIUS[], so the casts in the loop and in getPoiRadius hold.
     */
    public static class CNV_GL_POIRADIUSARRAY{
        public CNV_GL_POIRADIUSARRAY(){
            poiRadius = new CNV_GL_POIRADIUS[CNV_GL_MAXPOIRADIUSARRAY];
            for(int i = 0;i<CNV_GL_MAXPOIRADIUSARRAY;i++){
                ((CNV_GL_POIRADIUS[])poiRadius)[i] = new CNV_GL_POIRADIUS();
            }
        }
    	private short numOfPoiRadius;
    	private Object poiRadius;
		public short getNumOfPoiRadius() {
			return numOfPoiRadius;
		}
		public void setNumOfPoiRadius(short numOfPoiRadius) {
			this.numOfPoiRadius = numOfPoiRadius;
		}
		public CNV_GL_POIRADIUS[] getPoiRadius() {
			return (CNV_GL_POIRADIUS[])poiRadius;
		}
		/**
		 * Replaces the whole array with the one passed, which may have any length or be null, and
		 * leaves numOfPoiRadius unchanged. Code that indexes getPoiRadius() should check the
		 * length after such a replacement.
		 */
		public void setPoiRadius(CNV_GL_POIRADIUS [] mPoiRadius) {
			this.poiRadius = mPoiRadius ;
		}


    }

    /**
     * Holds the placement of a native 3D UI area as four shorts, plus two Object references. This
     * class stores and returns those references untouched and never casts or inspects them.
     */
    public static class CNV_GL_SHOW3DUINATIVE{
    	private short left;
    	private short top;
    	private short width;
    	private short height;
    	private Object p3DUPixelIBuf;
    	private Object p3DUINativeFunc;
		public short getLeft() {
			return left;
		}
		public void setLeft(short left) {
			this.left = left;
		}
		public short getTop() {
			return top;
		}
		public void setTop(short top) {
			this.top = top;
		}
		public short getWidth() {
			return width;
		}
		public void setWidth(short width) {
			this.width = width;
		}
		public short getHeight() {
			return height;
		}
		public void setHeight(short height) {
			this.height = height;
		}
		public Object getP3DUPixelIBuf() {
			return p3DUPixelIBuf;
		}
		public void setP3DUPixelIBuf(Object p3duPixelIBuf) {
			p3DUPixelIBuf = p3duPixelIBuf;
		}
		public Object getP3DUINativeFunc() {
			return p3DUINativeFunc;
		}
		public void setP3DUINativeFunc(Object p3duiNativeFunc) {
			p3DUINativeFunc = p3duiNativeFunc;
		}
    	
    	
    }
    /////////////////////////////////////////////////////////////////////////////
    public static final class CNV_GL_TEXEFFECT{
    	public static final int CNV_GL_TEXEFFCT_FAST = 0;	///<地图显示速度最快，纹理采用最近点采样，没有mipmap。
    	public static final int CNV_GL_TEXEFFCT_SMOOTH = 1;	///<贴图较平滑，但用内存多。
    	
    	public static final int CNV_GL_TEXEFFCT_FASTMIPMAPFAST = 2;	///<没有插值，mipmaps平滑处较好一些，但对内存影响大。
    	public static final int CNV_GL_TEXEFFCT_FASTMIPMAPSMOOTH = 3;	///<插值平滑，mipmaps切换处比较平滑，但对内存影响大。
    	public static final int CNV_GL_TEXEFFCT_SMOOTHMIPMAPFAST = 4;	///<插值平滑，mipmaps较平滑一些。
    	public static final int CNV_GL_TEXEFFCT_SMOOTHMIPMAPSMOOTH = 5;	///<插值平滑，mipmaps切换处比较平滑，但对内存影响大。
    	public static final int CNV_GL_TEXEFFCT_SMOOTHMIPMAPSMOOTHEX = 6;	///<插值平滑，mipmaps切换处比较平滑，但对内存影响大，各项异性，但性能
    }

    /**
     * The constructor is empty, so every numeric field starts at 0 and pTexData at null.
     * texDataSize is stored apart from the array and is not checked against pTexData.length.
     */
    public static class CNV_GL_TEXTURE{

        public CNV_GL_TEXTURE(){

        }

    	private long textureUId;
    	private byte texFormat;
    	private byte grade;
    	private short width;
    	private short height;
    	private Object pTexData;
    	private long texDataSize;
		public int getTexFormat() {
			return texFormat;
		}
		public void setTexFormat(int texFormat) {
			this.texFormat = (byte)texFormat;
		}
		public int getGrade() {
			return grade;
		}
		public void setGrade(int grade) {
			this.grade = (byte)grade;
		}
		public int getWidth() {
			return width;
		}
		public void setWidth(int width) {
			this.width = (short)width;
		}
		public int getHeight() {
			return height;
		}
		public void setHeight(int height) {
			this.height = (short)height;
		}
		public long getTextureUId() {
			return textureUId;
		}
		public void setTextureUId(long textureUId) {
			this.textureUId = textureUId;
		}
		public long getTexDataSize() {
			return texDataSize;
		}
		public void setTexDataSize(long texDataSize) {
			this.texDataSize = texDataSize;
		}
		public byte[] getpTexData() {
			return (byte[])pTexData;
		}
		public void setpTexData(byte[] pTexData) {
			this.pTexData = pTexData;
		}


    }

    /**
     * The day and night styles are 1 and 2. The default 0 of an unset int matches neither.
     */
    public static final class CNV_GL_TEXTURESTYLE{
    	 public static final int CNV_GL_TEXSTYLE_DAY = 1;/* 1 日间模式*/
		 public static final int CNV_GL_TEXSTYLE_NIGHT = 2;/* 2 夜间模式*/
    }

	/**
	 * Holds texture unit sizes as floats for walls, roofs and triangular walls, and unit sizes
	 * plus a floor percentage as shorts. The two groups are stored independently, and no
	 * conversion between them is done here.
	 */
	public static class CNV_GL_COMMONTEXUNIT{
		private float wallUTWidth;
		private float wallUTHeight;
		private float roofUTWidth;
		private float roofUTHeight;

		//三角面贴图长宽
		private float triwallUTWidth;
		private float triwallUTHeight;


		private short wallUnitWidth;
		private short wallUnitHeight;
		private short roofUnitWidth;
		private short roofUnitHeight;
		private short floorPercent;

		public short getWallUnitWidth() {
			return wallUnitWidth;
		}

		public void setWallUnitWidth(short wallUnitWidth) {
			this.wallUnitWidth = wallUnitWidth;
		}

		public short getWallUnitHeight() {
			return wallUnitHeight;
		}

		public void setWallUnitHeight(short wallUnitHeight) {
			this.wallUnitHeight = wallUnitHeight;
		}

		public short getRoofUnitWidth() {
			return roofUnitWidth;
		}

		public void setRoofUnitWidth(short roofUnitWidth) {
			this.roofUnitWidth = roofUnitWidth;
		}

		public short getRoofUnitHeight() {
			return roofUnitHeight;
		}

		public void setRoofUnitHeight(short roofUnitHeight) {
			this.roofUnitHeight = roofUnitHeight;
		}

		public short getFloorPercent() {
			return floorPercent;
		}

		public void setFloorPercent(short floorPercent) {
			this.floorPercent = floorPercent;
		}

		public float getWallUTWidth() {
			return wallUTWidth;
		}

		public void setWallUTWidth(float wallUTWidth) {
			this.wallUTWidth = wallUTWidth;
		}

		public float getWallUTHeight() {
			return wallUTHeight;
		}

		public void setWallUTHeight(float wallUTHeight) {
			this.wallUTHeight = wallUTHeight;
		}

		public float getRoofUTWidth() {
			return roofUTWidth;
		}

		public void setRoofUTWidth(float roofUTWidth) {
			this.roofUTWidth = roofUTWidth;
		}

		public float getRoofUTHeight() {
			return roofUTHeight;
		}

		public void setRoofUTHeight(float roofUTHeight) {
			this.roofUTHeight = roofUTHeight;
		}

		public float getTriwallUTWidth() {
			return triwallUTWidth;
		}

		public void setTriwallUTWidth(float triwallUTWidth) {
			this.triwallUTWidth = triwallUTWidth;
		}

		public float getTriwallUTHeight() {
			return triwallUTHeight;
		}

		public void setTriwallUTHeight(float triwallUTHeight) {
			this.triwallUTHeight = triwallUTHeight;
		}
	}
/////////////////////////////////////////////////////////////////////////////
	public static class HPMdUserBgAttr{

		/**
		 * All fields are public and there are no accessors, so values are read and written
		 * directly. screenPoints and wstrText are untyped Object references, and numOfPoints is
		 * kept beside screenPoints without being checked against it.
		 */
		public int typeCode;
		public int uniqueID;
		public int scale;
		public int layerID;
		public Object screenPoints;
		public short numOfPoints;
		public short objectType;//对应HPUserBgType
		
		public byte displayIcon;//是否显示ICON
		public byte displayText;//是否显示文字
		public Object wstrText;
		public byte isBirdView;
		public byte isNight;
		public byte deleteFlag; /* 0 - 已经删除，否则没有被删除*/

	}

	//
	public static class HPUserBgPointItem{

		public int typeCode;
		public int uniqueID;
		public Object screenRect = new HPDefine.HPLRect();
		public String wstrText;
		/**
		 * screenRect and wPoint are allocated when the object is created, but they are declared
		 * Object, so callers cast them back to their HPDefine types before use. wstrText here is a
		 * String, unlike the Object field of the same name in HPMdUserBgAttr.
		 */
		public Object wPoint = new HPDefine.HPWPoint();


	}
	//
	public static class HPMdUserBgPointSymbol{
		/**
		 * Holds a point symbol. picture starts as a new HPPictureSymbol, and the constructor sets
		 * its PicId to -1 instead of leaving the int default of 0.
		 */
		public byte style;
		public short size;
		public int foreColor;
		public int backColor;
		public byte iconPosition;
		private Object picture= new HPPictureSymbol();

		public HPMdUserBgPointSymbol(){
			((HPPictureSymbol) picture).PicId = -1;
		}
		public HPPictureSymbol getPicture() {
			return (HPPictureSymbol)picture;
		}
		/**
		 * Replaces the picture as given; the -1 PicId default is not reapplied. Passing a fresh
		 * HPPictureSymbol gives PicId 0, and passing null makes getPicture return null.
		 */
		public void setPicture(HPPictureSymbol picture) {
			this.picture = picture;
		}


	}
	//
	public static class NAVI_SYMBOLRENDER_LOAD{
		/**
		 * Holds six int offsets, each stored as passed with no range or ordering checks between
		 * them.
		 */
		private int pointOffset;
		private int guidePostOffset;
		private int roadName3DOffset;
		private int textPicOffset;
		private int poi3DOffset;
		private int guidePost3DOffset;
		
		public int getPointOffset() {
			return pointOffset;
		}
		public void setPointOffset(int pointOffset) {
			this.pointOffset = pointOffset;
		}
		public int getGuidePostOffset() {
			return guidePostOffset;
		}
		public void setGuidePostOffset(int guidePostOffset) {
			this.guidePostOffset = guidePostOffset;
		}
		public int getRoadName3DOffset() {
			return roadName3DOffset;
		}
		public void setRoadName3DOffset(int roadName3DOffset) {
			this.roadName3DOffset = roadName3DOffset;
		}
		public int getTextPicOffset() {
			return textPicOffset;
		}
		public void setTextPicOffset(int textPicOffset) {
			this.textPicOffset = textPicOffset;
		}
		public int getPoi3DOffset() {
			return poi3DOffset;
		}
		public void setPoi3DOffset(int poi3dOffset) {
			poi3DOffset = poi3dOffset;
		}
		public int getGuidePost3DOffset() {
			return guidePost3DOffset;
		}
		public void setGuidePost3DOffset(int guidePost3dOffset) {
			guidePost3DOffset = guidePost3dOffset;
		}

	}
	//
	public static class NAVI_UNIQUELINKID{
		/**
		 * Holds link key fields. Direction and PassCode are narrowed by their int setters: for
		 * example, setDirection(255) stores -1 and getDirection() returns -1, while
		 * setPassCode(40000) reads back as -25536.
		 */
		private int LinkID;
		private byte Direction;
		private short PassCode;
		private int CellID;
		private byte UserFlag;
		
		public int getLinkID() {
			return LinkID;
		}
		public void setLinkID(int linkID) {
			LinkID = linkID;
		}
		public int getDirection() {
			return Direction;
		}
		public void setDirection(int direction) {
			Direction = (byte)direction;
		}
		public int getPassCode() {
			return PassCode;
		}
		public void setPassCode(int passCode) {
			PassCode = (short)passCode;
		}
		public int getCellID() {
			return CellID;
		}
		public void setCellID(int cellID) {
			CellID = cellID;
		}
		public byte getUserFlag() {
			return UserFlag;
		}
		public void setUserFlag(byte userFlag) {
			UserFlag = userFlag;
		}


	}
	//
	public static class NaviCamera{

		/**
		 * Holds a camera record with int position, type, limit, direction and distance plus a road
		 * name. Every value passes through its setter unchanged, and RoadName may be null.
		 */
		private int X;
		private int Y;
		private int Z;
		private int TypeCode;
		private int SpeedLimit;
		private int Direction;
		private int Distance;
		private String RoadName;
		
		public int getTypeCode() {
			return TypeCode;
		}
		public void setTypeCode(int typeCode) {
			TypeCode = typeCode;
		}
		public int getX() {
			return X;
		}
		public void setX(int x) {
			X = x;
		}
		public int getY() {
			return Y;
		}
		public void setY(int y) {
			Y = y;
		}
		public int getZ() {
			return Z;
		}
		public void setZ(int z) {
			Z = z;
		}
		public int getDirection() {
			return Direction;
		}
		public void setDirection(int direction) {
			Direction = direction;
		}
		public int getSpeedLimit() {
			return SpeedLimit;
		}
		public void setSpeedLimit(int speedLimit) {
			SpeedLimit = speedLimit;
		}
		public int getDistance() {
			return Distance;
		}
		public void setDistance(int distance) {
			Distance = distance;
		}
		public String getRoadName() {
			return RoadName;
		}
		public void setRoadName(String roadName) {
			RoadName = roadName;
		}

	}
	//
	public static class NaviDenote{
		/**
		 * The setters in this class take each field's own type (long, short or byte), so no
		 * narrowing happens inside; any cast from a wider value is done by the caller.
		 */
		private long CellID;
		private short LinkID;
		private short NodeID;
		private byte Direction; // 接下来的运动方向，0-前行，2-后退(从终点卡片进入)
		private byte ExitNo; // 当前Node上的路口序号，Direction为2时有效
		private short Angle;
		private long X;
		private long Y;
		private long ToCellID; // 下一个点的CellID、LinkID、NodeID
		private short ToLinkID;
		private short ToNodeID;
		private byte ExitDirection; // 此交叉点的出口方向，Angle=0时有效
		private byte RoadNameLen; // CN_NAVI_LANGUAGE_CHINESE的路名长度
		private short AngleOK; // 为了方便删除，多个指南卡片合并成一个时会用到
		private long PathLength; // 从起点到当前卡片的距离
		private String pRoadName; // 根据Language调用OutputHandleTextProc得到的路名文本
		private String pGuide;
		
		
		public long getCellID() {
			return CellID;
		}

		public void setCellID(long cellID) {
			CellID = cellID;
		}

		public short getLinkID() {
			return LinkID;
		}

		public void setLinkID(short linkID) {
			LinkID = linkID;
		}

		public short getNodeID() {
			return NodeID;
		}

		public void setNodeID(short nodeID) {
			NodeID = nodeID;
		}

		public byte getDirection() {
			return Direction;
		}

		public void setDirection(byte direction) {
			Direction = direction;
		}

		public byte getExitNo() {
			return ExitNo;
		}

		public void setExitNo(byte exitNo) {
			ExitNo = exitNo;
		}

		public short getAngle() {
			return Angle;
		}

		public void setAngle(short angle) {
			Angle = angle;
		}

		public long getX() {
			return X;
		}

		public void setX(long x) {
			X = x;
		}

		public long getY() {
			return Y;
		}

		public void setY(long y) {
			Y = y;
		}

		public long getToCellID() {
			return ToCellID;
		}

		public void setToCellID(long toCellID) {
			ToCellID = toCellID;
		}

		public short getToLinkID() {
			return ToLinkID;
		}

		public void setToLinkID(short toLinkID) {
			ToLinkID = toLinkID;
		}

		public short getToNodeID() {
			return ToNodeID;
		}

		public void setToNodeID(short toNodeID) {
			ToNodeID = toNodeID;
		}

		public byte getExitDirection() {
			return ExitDirection;
		}

		public void setExitDirection(byte exitDirection) {
			ExitDirection = exitDirection;
		}

		public byte getRoadNameLen() {
			return RoadNameLen;
		}

		public void setRoadNameLen(byte roadNameLen) {
			RoadNameLen = roadNameLen;
		}

		public short getAngleOK() {
			return AngleOK;
		}

		public void setAngleOK(short angleOK) {
			AngleOK = angleOK;
		}

		public long getPathLength() {
			return PathLength;
		}

		public void setPathLength(long pathLength) {
			PathLength = pathLength;
		}

		public String getpRoadName() {
			return pRoadName;
		}
		
		public void setpRoadName(String pRoadName) {
			this.pRoadName = pRoadName;
		}

		public String getpGuide() {
			return pGuide;
		}

		public void setpGuide(String pGuide) {
			this.pGuide = pGuide;
		}

	}
	//
	public static class NaviIDRecord{
		/**
		 * ID, LevelFlag, ParentID, Name and pShortName are public and also have accessors, so
		 * direct access and the getters work on the same fields. NumChildren and Order are
		 * private, and getShortName and setShortName operate on pShortName.
		 */
		public long ID;
		public short LevelFlag;
		private short NumChildren;
		public long ParentID;
		private long Order;
		
		public String Name;
		
		public String pShortName;
		
		/**
		 * NameLen and ShortNameLen have package access. They are stored apart from the strings and
		 * are never derived from Name or pShortName here.
		 */
		short NameLen;
		short ShortNameLen;
		 
		public long getID() {
			return ID;
		}
		public void setID(long iD) {
			ID = iD;
		}
		public short getLevelFlag() {
			return LevelFlag;
		}
		public void setLevelFlag(short levelFlag) {
			LevelFlag = levelFlag;
		}
		public short getNumChildren() {
			return NumChildren;
		}
		public void setNumChildren(short numChildren) {
			NumChildren = numChildren;
		}
		public long getParentID() {
			return ParentID;
		}
		public void setParentID(long parentID) {
			ParentID = parentID;
		}
		public long getOrder() {
			return Order;
		}
		public void setOrder(long order) {
			Order = order;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getShortName() {
			return pShortName;
		}
		public void setShortName(String shortname) {
			this.pShortName = shortname;
		}
		public short getNameLen() {
			return NameLen;
		}
		public void setNameLen(short namelen) {
			this.NameLen = namelen;
		}
		public short getShortNameLen() {
			return ShortNameLen;
		}
		public void setShortNameLen(short shortnamelen) {
			this.ShortNameLen = shortnamelen;
		}


	}
	//
	public static class NaviLaneState {
		/**
		 * Holds lane flags. Every boolean defaults to false, so a fresh instance has every flag
		 * off until a caller sets one.
		 */
		public boolean HighlightedLane;
		public boolean TurnLeft;
		public boolean TurnRight;
		public boolean Forward;
		public boolean UTurn;
		public boolean RightHandSideUTurn;
		public boolean UncertainLane;
		public boolean BusesOnly;
	}
	//
	public static class NaviMdRPRoadTmcStateItem{
		/**
		 * Holds the TMC state of one road piece: byte codes for status, degree, road type and
		 * event type, a short length and two byte markers, each stored as given.
		 */
		private int uid;
		private byte status;
		private byte degree;
		private byte roadtype;
		private byte eventtype;
		private short len;
		private byte roadbook;
		private byte connectedNext;
		
		public int getUid() {
			return uid;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		public byte getStatus() {
			return status;
		}
		public void setStatus(byte status) {
			this.status = status;
		}
		public byte getDegree() {
			return degree;
		}
		public void setDegree(byte degree) {
			this.degree = degree;
		}
		public byte getRoadtype() {
			return roadtype;
		}
		public void setRoadtype(byte roadtype) {
			this.roadtype = roadtype;
		}
		public byte getEventtype() {
			return eventtype;
		}
		public void setEventtype(byte eventtype) {
			this.eventtype = eventtype;
		}
		public short getLen() {
			return len;
		}
		public void setLen(short len) {
			this.len = len;
		}
		public byte getRoadbook() {
			return roadbook;
		}
		public void setRoadbook(byte roadbook) {
			this.roadbook = roadbook;
		}
		public byte getConnectedNext() {
			return connectedNext;
		}
		public void setConnectedNext(byte connectedNext) {
			this.connectedNext = connectedNext;
		}


	}
	//
	public static class NaviPOI{

		/**
		 * Holds a POI record. The byte fields ReservedB, ReservedD, ReservedE and POINameLength
		 * have int setters that keep the low 8 bits and getters that sign-extend. For example,
		 * setPOINameLength(130) stores -126, which getPOINameLength() returns, so lengths of 128
		 * or more read back negative. RecordType, MatchingPos and IfDistributionSite take and
		 * return byte directly.
		 */
		private byte RecordType;
		private int DistrictID;
		private int TypeCode;
		private int X;
		private int Y;
		private int Distance;
		private byte POINameLength;
		private byte MatchingPos;
		private int ReservedA;
		private byte ReservedB;
		private int ReservedC;
		private byte ReservedD;
		private byte ReservedE;
		private int ReservedF;
		private int NaviX;
		private int NaviY;
		private byte IfDistributionSite;
		private String Name;
		
		public int getTypeCode() {
			return TypeCode;
		}
		public void setTypeCode(int typeCode) {
			TypeCode = typeCode;
		}
		public int getX() {
			return X;
		}
		public void setX(int x) {
			X = x;
		}
		public int getY() {
			return Y;
		}
		public void setY(int y) {
			Y = y;
		}
		public int getDistrictID() {
			return DistrictID;
		}
		public void setDistrictID(int districtID) {
			DistrictID = districtID;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public int getDistance() {
			return Distance;
		}
		public void setDistance(int distance) {
			Distance = distance;
		}
		public int getReservedA() {
			return ReservedA;
		}
		public void setReservedA(int reservedA) {
			ReservedA = reservedA;
		}
		public int getReservedB() {
			return ReservedB;
		}
		public void setReservedB(int reservedB) {
			ReservedB = (byte)reservedB;
		}
		public int getReservedC() {
			return ReservedC;
		}
		public void setReservedC(int reservedC) {
			ReservedC = reservedC;
		}
		public int getReservedD() {
			return ReservedD;
		}
		public void setReservedD(int reservedD) {
			ReservedD = (byte)reservedD;
		}
		public int getReservedE() {
			return ReservedE;
		}
		public void setReservedE(int reservedE) {
			ReservedE = (byte)reservedE;
		}
		public int getReservedF() {
			return ReservedF;
		}
		public void setReservedF(int reservedF) {
			ReservedF = reservedF;
		}
		public byte getIfDistributionSite() {
			return IfDistributionSite;
		}
		public void setIfDistributionSite(byte ifDistributionSite) {
			IfDistributionSite = ifDistributionSite;
		}
		public byte getMatchingPos() {
			return MatchingPos;
		}
		public void setMatchingPos(byte matchingPos) {
			MatchingPos = matchingPos;
		}
		public int getPOINameLength() {
			return POINameLength;
		}
		public void setPOINameLength(int pOINameLength) {
			POINameLength = (byte)pOINameLength;
		}
		public byte getRecordType() {
			return RecordType;
		}
		public void setRecordType(byte recordType) {
			RecordType = recordType;
		}
		public int getNaviX() {
			return NaviX;
		}
		public void setNaviX(int naviX) {
			NaviX = naviX;
		}
		public int getNaviY() {
			return NaviY;
		}
		public void setNaviY(int naviY) {
			NaviY = naviY;
		}
		

	}
	//
	public static class NaviPOIDetail{

		/**
		 * Holds a detailed POI record. The *Len fields are kept beside their strings and are never
		 * computed from them. NameLen, ShortNameLen, AddressLen, TelNoLen and ENameLen are bytes,
		 * so a length of 200 reads back as -56, while DescLen is a short.
		 */
		private int UniqueID;
		private String Name;
		private short NumPoints;
		private short NumChildrenPOIs;
		private byte NameLen;
		private String ShortName;
		private byte ShortNameLen;
		private String Name2;
		private byte MediaFormat;
		private byte IfCompress;
		private String Address;
		private byte AddressLen;
		private String PostCode;
		private byte TelNoLen;
		private String TelNo;
		private byte ENameLen;
		private String EName;
		private short DescLen;
		private String Desc;
		private int MediaSize;
		private String pMediaStream;
		/**
		 * pCoords and pChildrenIDs are int arrays stored as Object and null until set.
		 * lNumChildrenIDsMax is not checked against pChildrenIDs.length.
		 */
		private Object pCoords;
		private Object pChildrenIDs;
		private byte UseNaviCoords;
		private int lNumChildrenIDsMax;
		
		public String getTelNo() {
			return TelNo;
		}
		public void setTelNo(String telNo) {
			TelNo = telNo;
		}
		public String getAddress() {
			return Address;
		}
		public void setAddress(String address) {
			Address = address;
		}
		public String getDesc() {
			return Desc;
		}
		public void setDesc(String desc) {
			Desc = desc;
		}
		public int getTelNoLen() {
			return TelNoLen;
		}
		public void setTelNoLen(int telNoLen) {
			TelNoLen = (byte)telNoLen;
		}
		public int getAddressLen() {
			return AddressLen;
		}
		public void setAddressLen(int addressLen) {
			AddressLen = (byte)addressLen;
		}
		public int getDescLen() {
			return DescLen;
		}
		public void setDescLen(int descLen) {
			DescLen = (short)descLen;
		}
		public int getMediaSize() {
			return MediaSize;
		}
		public void setMediaSize(int mediaSize) {
			MediaSize = mediaSize;
		}
		public int getMediaFormat() {
			return MediaFormat;
		}
		public void setMediaFormat(int mediaFormat) {
			MediaFormat = (byte)mediaFormat;
		}
		public int getIfCompress() {
			return IfCompress;
		}
		public void setIfCompress(int ifCompress) {
			IfCompress = (byte)ifCompress;
		}
		public int getNameLen() {
			return NameLen;
		}
		public void setNameLen(int nameLen) {
			NameLen = (byte)nameLen;
		}
		public int getENameLen() {
			return ENameLen;
		}
		public void setENameLen(int eNameLen) {
			ENameLen = (byte)eNameLen;
		}
		public int getShortNameLen() {
			return ShortNameLen;
		}
		public void setShortNameLen(int shortNameLen) {
			ShortNameLen = (byte)shortNameLen;
		}
		public String getEName() {
			return EName;
		}
		public void setEName(String eName) {
			EName = eName;
		}
		
		public String getpMediaStream() {
			return pMediaStream;
		}
		public void setpMediaStream(String pMediaStream) {
			this.pMediaStream = pMediaStream;
		}
		public int getUniqueID() {
			return UniqueID;
		}
		public void setUniqueID(int uniqueID) {
			UniqueID = uniqueID;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getShortName() {
			return ShortName;
		}
		public void setShortName(String shortName) {
			ShortName = shortName;
		}
		public String getName2() {
			return Name2;
		}
		public void setName2(String name2) {
			Name2 = name2;
		}
		public String getPostCode() {
			return PostCode;
		}
		public void setPostCode(String postCode) {
			PostCode = postCode;
		}
		public short getNumPoints() {
			return NumPoints;
		}
		public void setNumPoints(short numPoints) {
			NumPoints = numPoints;
		}
		public short getNumChildrenPOIs() {
			return NumChildrenPOIs;
		}
		public void setNumChildrenPOIs(short numChildrenPOIs) {
			NumChildrenPOIs = numChildrenPOIs;
		}

		public int[] getpCoords() {
			return (int[])pCoords;
		}
		public void setpCoords(int[] pCoords) {
			this.pCoords = pCoords;
		}
		public int[] getpChildrenIDs() {
			return (int[])pChildrenIDs;
		}
		public void setpChildrenIDs(int[] pChildrenIDs) {
			this.pChildrenIDs = pChildrenIDs;
		}
		public int getlNumChildrenIDsMax() {
			return lNumChildrenIDsMax;
		}
		public void setlNumChildrenIDsMax(int lNumChildrenIDsMax) {
			this.lNumChildrenIDsMax = lNumChildrenIDsMax;
		}
		public byte getUseNaviCoords() {
			return UseNaviCoords;
		}
		public void setUseNaviCoords(byte useNaviCoords) {
			UseNaviCoords = useNaviCoords;
		}


	}
	//
	public static class NaviRoadInfo{

		/**
		 * Holds a road link record, stored field by field with no validation. Ids and angles are
		 * shorts, and the setters take short or byte directly, so narrowing is the caller's job.
		 */
		private int CellID;
		private short LinkID;
		private short LayerID;
		private int Distance;
		private String Name;
		private String RouteNo;
		private byte InnerLinkAttr;
		private byte PassCode;
		private int StartX;
		private int StartY;
		private int EndX;
		private int EndY;
		private int RoadUID;
		private byte ConstructType;
		private byte LinkType;
		private byte RoadGrade;
		private byte NetGrade;
		private short StartNodeID;
		private short EndNodeID;
		private int Length;
		private short StartAngle;
		private short EndAngle;
		private short L2LinkID;
		private short L4LinkID;
		private short L5LinkID;
		private short AverageSpeed;
		private byte HasCheckpoint;
		
		/**
		 * NumShapePoints has package access and no accessor, so code outside hmi.packages can
		 * neither read nor set it.
		 */
		short NumShapePoints;
		
		public int getCellID() {
			return CellID;
		}
		public void setCellID(int cellID) {
			CellID = cellID;
		}
		public short getLinkID() {
			return LinkID;
		}
		public void setLinkID(short linkID) {
			LinkID = linkID;
		}
		public short getLayerID() {
			return LayerID;
		}
		public void setLayerID(short layerID) {
			LayerID = layerID;
		}
		public int getDistance() {
			return Distance;
		}
		public void setDistance(int distance) {
			Distance = distance;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getRouteNo() {
			return RouteNo;
		}
		public void setRouteNo(String routeNo) {
			RouteNo = routeNo;
		}
		public byte getInnerLinkAttr() {
			return InnerLinkAttr;
		}
		public void setInnerLinkAttr(byte innerLinkAttr) {
			InnerLinkAttr = innerLinkAttr;
		}
		public byte getPassCode() {
			return PassCode;
		}
		public void setPassCode(byte passCode) {
			PassCode = passCode;
		}
		public int getStartX() {
			return StartX;
		}
		public void setStartX(int startX) {
			StartX = startX;
		}
		public int getStartY() {
			return StartY;
		}
		public void setStartY(int startY) {
			StartY = startY;
		}
		public int getEndX() {
			return EndX;
		}
		public void setEndX(int endX) {
			EndX = endX;
		}
		public int getEndY() {
			return EndY;
		}
		public void setEndY(int endY) {
			EndY = endY;
		}
		public int getRoadUID() {
			return RoadUID;
		}
		public void setRoadUID(int roadUID) {
			RoadUID = roadUID;
		}
		public byte getConstructType() {
			return ConstructType;
		}
		public void setConstructType(byte constructType) {
			ConstructType = constructType;
		}
		public byte getLinkType() {
			return LinkType;
		}
		public void setLinkType(byte linkType) {
			LinkType = linkType;
		}
		public byte getRoadGrade() {
			return RoadGrade;
		}
		public void setRoadGrade(byte roadGrade) {
			RoadGrade = roadGrade;
		}
		public byte getNetGrade() {
			return NetGrade;
		}
		public void setNetGrade(byte netGrade) {
			NetGrade = netGrade;
		}
		public short getStartNodeID() {
			return StartNodeID;
		}
		public void setStartNodeID(short startNodeID) {
			StartNodeID = startNodeID;
		}
		public short getEndNodeID() {
			return EndNodeID;
		}
		public void setEndNodeID(short endNodeID) {
			EndNodeID = endNodeID;
		}
		public int getLength() {
			return Length;
		}
		public void setLength(int length) {
			Length = length;
		}
		public short getStartAngle() {
			return StartAngle;
		}
		public void setStartAngle(short startAngle) {
			StartAngle = startAngle;
		}
		public short getEndAngle() {
			return EndAngle;
		}
		public void setEndAngle(short endAngle) {
			EndAngle = endAngle;
		}
		public short getL2LinkID() {
			return L2LinkID;
		}
		public void setL2LinkID(short l2LinkID) {
			L2LinkID = l2LinkID;
		}
		public short getL4LinkID() {
			return L4LinkID;
		}
		public void setL4LinkID(short l4LinkID) {
			L4LinkID = l4LinkID;
		}
		public short getL5LinkID() {
			return L5LinkID;
		}
		public void setL5LinkID(short l5LinkID) {
			L5LinkID = l5LinkID;
		}
		public short getAverageSpeed() {
			return AverageSpeed;
		}
		public void setAverageSpeed(short averageSpeed) {
			AverageSpeed = averageSpeed;
		}
		public byte getHasCheckpoint() {
			return HasCheckpoint;
		}
		public void setHasCheckpoint(byte hasCheckpoint) {
			HasCheckpoint = hasCheckpoint;
		}

	}
	
	/**
	 * Holds a safety point record. Several fields are narrower than their setters: Direction and
	 * DataRefrence are bytes, while BindLinkID, TargetLinkID and SpeedLimit are shorts, each
	 * truncated when set from an int. For example, setSpeedLimit(40000) stores -25536.
	 * getDirection and getDataRefrence return byte, and the other getters widen to int.
	 */
	public static class NaviSafety {
		private int TypeCode;
		private int X;
		private int Y;
		private byte Direction;
		private int Distance;
		private byte DataRefrence;
		private int UserAttr1;
		private int UserAttr2;
		private short SpeedLimit;
		private int RecordID;
		
		private int BindRoadUID;
		private int BindCellID;
		private short BindLinkID;
		private int TargetRoadUID;
		private int TargetCellID;
		private short TargetLinkID;
		private short LayerID;
		private short RoadAngle;
		private int RoadDistance;
		public int getX() {
			return X;
		}
		public void setX(int x) {
			X = x;
		}
		public int getY() {
			return Y;
		}
		public void setY(int y) {
			Y = y;
		}
		public int getTypeCode() {
			return TypeCode;
		}
		public void setTypeCode(int typeCode) {
			TypeCode = typeCode;
		}
		public int getRecordID() {
			return RecordID;
		}
		public void setRecordID(int recordID) {
			RecordID = recordID;
		}
		public int getBindRoadUID() {
			return BindRoadUID;
		}
		public void setBindRoadUID(int bindRoadUID) {
			BindRoadUID = bindRoadUID;
		}
		public int getBindCellID() {
			return BindCellID;
		}
		public void setBindCellID(int bindCellID) {
			BindCellID = bindCellID;
		}
		public int getBindLinkID() {
			return BindLinkID;
		}
		public void setBindLinkID(int bindLinkID) {
			BindLinkID = (short)bindLinkID;
		}
		public byte getDirection() {
			return Direction;
		}
		public void setDirection(int direction) {
			Direction = (byte)direction;
		}
		public byte getDataRefrence() {
			return DataRefrence;
		}
		public void setDataRefrence(int dataRefrence) {
			DataRefrence = (byte)dataRefrence;
		}
		public int getTargetRoadUID() {
			return TargetRoadUID;
		}
		public void setTargetRoadUID(int targetRoadUID) {
			TargetRoadUID = targetRoadUID;
		}
		public int getTargetCellID() {
			return TargetCellID;
		}
		public void setTargetCellID(int targetCellID) {
			TargetCellID = targetCellID;
		}
		public int getTargetLinkID() {
			return TargetLinkID;
		}
		public void setTargetLinkID(int targetLinkID) {
			TargetLinkID = (short)targetLinkID;
		}
		public int getSpeedLimit() {
			return SpeedLimit;
		}
		public void setSpeedLimit(int speedLimit) {
			SpeedLimit = (short)speedLimit;
		}
		public short getLayerID() {
			return LayerID;
		}
		public void setLayerID(short layerID) {
			LayerID = layerID;
		}
		public int getDistance() {
			return Distance;
		}
		public void setDistance(int distance) {
			Distance = distance;
		}
		public int getUserAttr1() {
			return UserAttr1;
		}
		public void setUserAttr1(int userAttr1) {
			UserAttr1 = userAttr1;
		}
		public int getUserAttr2() {
			return UserAttr2;
		}
		public void setUserAttr2(int userAttr2) {
			UserAttr2 = userAttr2;
		}
		public short getRoadAngle() {
			return RoadAngle;
		}
		public void setRoadAngle(short roadAngle) {
			RoadAngle = roadAngle;
		}
		public int getRoadDistance() {
			return RoadDistance;
		}
		public void setRoadDistance(int roadDistance) {
			RoadDistance = roadDistance;
		}


	}
	//
	public static class NaviSearchOption{

    	/**
    	 * Holds search settings. The compare, filter, index, sort and scan fields are byte values
    	 * set and read as bytes. KeyDivider is a String that stays null until set.
    	 * NumSearchResultMax and SleepTime are ints with no range checks.
    	 */
    	private int DistrictID;
    	private int NumSearchResultMax;
    	private byte CompareIgnoreCase;
    	private byte CompareIgnoreTrad;
    	private byte CompareIgnoreSBCCase;
    	private byte CompareByChar;
    	private String KeyDivider;
    	private byte FilterRange;
    	private byte UseTextIndex;
    	private byte SortResult;
    	private byte ScanAllRecords;
		private int SleepTime;
		public int getDistrictID() {
			return DistrictID;
		}
		public void setDistrictID(int districtID) {
			DistrictID = districtID;
		}
		public int getNumSearchResultMax() {
			return NumSearchResultMax;
		}
		public void setNumSearchResultMax(int numSearchResultMax) {
			NumSearchResultMax = numSearchResultMax;
		}
		public byte getCompareIgnoreCase() {
			return CompareIgnoreCase;
		}
		public void setCompareIgnoreCase(byte compareIgnoreCase) {
			CompareIgnoreCase = compareIgnoreCase;
		}
		public byte getCompareIgnoreTrad() {
			return CompareIgnoreTrad;
		}
		public void setCompareIgnoreTrad(byte compareIgnoreTrad) {
			CompareIgnoreTrad = compareIgnoreTrad;
		}
		public byte getCompareIgnoreSBCCase() {
			return CompareIgnoreSBCCase;
		}
		public void setCompareIgnoreSBCCase(byte compareIgnoreSBCCase) {
			CompareIgnoreSBCCase = compareIgnoreSBCCase;
		}
		public byte getCompareByChar() {
			return CompareByChar;
		}
		public void setCompareByChar(byte compareByChar) {
			CompareByChar = compareByChar;
		}
		public String getKeyDivider() {
			return KeyDivider;
		}
		public void setKeyDivider(String keyDivider) {
			KeyDivider = keyDivider;
		}
		public byte getFilterRange() {
			return FilterRange;
		}
		public void setFilterRange(byte filterRange) {
			FilterRange = filterRange;
		}
		public byte getUseTextIndex() {
			return UseTextIndex;
		}
		public void setUseTextIndex(byte useTextIndex) {
			UseTextIndex = useTextIndex;
		}
		public byte getSortResult() {
			return SortResult;
		}
		public void setSortResult(byte sortResult) {
			SortResult = sortResult;
		}
		public byte getScanAllRecords() {
			return ScanAllRecords;
		}
		public void setScanAllRecords(byte scanAllRecords) {
			ScanAllRecords = scanAllRecords;
		}
		public int getSleepTime() {
			return SleepTime;
		}
		public void setSleepTime(int sleepTime) {
			SleepTime = sleepTime;
		}

	}
	//
	public static class MATH_RECT extends HPDefine.HPLRect{
		
	}
	
	/**
	 * MATH_POINT declares no members, so it behaves exactly like HPDefine.HPWPoint and can be used
	 * wherever one is expected.
	 */
	public static class MATH_POINT extends HPDefine.HPWPoint{
		
	}
	
	/**
	 * Holds a line symbol as four public shorts with no methods; all start at 0.
	 */
	public static class HPResLineSymbol{
		
		public short Width;
		public short Style;
		public short ColorIndex;
		public short ExtendedDataID;
		
		
	}
	
	public static class HPTextSymbol{
		
		public short StyleID;
		public short Size;
		public short Style;
		public short ColorIndex;
		
	}
	
	/**
	 * HPRoadInfo declares no members, so it carries exactly NaviRoadInfo's fields and accessors
	 * and can be passed wherever a NaviRoadInfo is expected.
	 */
	public static class HPRoadInfo extends NaviRoadInfo{}
	
	/**
	 * Ties a type code and scale to fore and back symbol ids and bird-view widths. All fields are
	 * public, and there are no accessors.
	 */
	public static class HPResLineRenderRel{
		
		public int  TypeCode;
		public int  Scale;
		
		public short ForeSymbolID;
		public short BackSymbolID;
		
		public short BirdForeWidth;
		public short BirdBackWidth;
		
		
	}
	
	/**
	 * Ties a type code and scale to a 2D and a 3D text symbol id through public fields only.
	 */
	public static class HPTextRenderRel{
		
		public int    TypeCode;
		
		public int    Scale;
		public short  TextSymbolID;
		public short  Text3DSymbolID;		
	}	
	
	
	public static class HPPictureSymbol{		
		public int  PicId;//图片编号
		public short Width;//图片宽度
		public short Height;//图片高度	
	}
	//
	/////////////////////////////////////////////////////////////////////////////
	public static final class HPJamLevel{ /*the type of HPOSAL_TYPE_JAM_LEVEL*/
	/**
	 * The jam codes run consecutively from 0 to 7 as plain values, not bits, so each value names
	 * one level.
	 */
	public static final int enjlNormal = 0;	            /* normal road */
	public static final int enjlJLevel1 = 1;               /* jam level 1 */
	public static final int enjlJLevel2 = 2;               /* jam level 2 */
	public static final int enjlJLevel3 = 3;               /* jam level 3 */
	public static final int enjJamRatio = 4;              /* jam ratio */
	public static final int enjlPriorityRoad = 5;          /* priority road */
	public static final int enjlSpecPoint = 6;              /* special point */
	public static final int enjlImpassable = 7;              /* impassable */

	}
	
	/**
	 * Holds truck restrictions as shorts plus one int. Height and width are in decimetres, so a
	 * truck 3.5 m tall is set with setHeight((short)35). The setters take short, so the cast from
	 * int sits with the caller, and a value above 32767 wraps before it arrives.
	 */
	public static class	HPTruckSetting{
		private short iHeight;        //!< 车高度，单位为dm
    	private short iWidth;         //!< 车宽，单位为dm
    	private short iWeight;        //!< 车重量限制
    	private short iAxleLoad;      //!< 每个轴的承重限制
    	private int ulVehicleType;  //!< 车辆种类，见HPRPROADGRADE
    	private short uiLicenseNumberType;     //!< see class HPRpLicenseNumberType	
    	
    	
		public short getHeight() {
			return iHeight;
		}
		public void setHeight(short iHeight) {
			this.iHeight = iHeight;
		}
		public short getWidth() {
			return iWidth;
		}
		public void setWidth(short iWidth) {
			this.iWidth = iWidth;
		}
		public short getWeight() {
			return iWeight;
		}
		public void setWeight(short iWeight) {
			this.iWeight = iWeight;
		}
		public short getAxleLoad() {
			return iAxleLoad;
		}
		public void setAxleLoad(short iAxleLoad) {
			this.iAxleLoad = iAxleLoad;
		}
		public int getVehicleType() {
			return ulVehicleType;
		}
		public void setVehicleType(int ulVehicleType) {
			this.ulVehicleType = ulVehicleType;
		}
		public short getLicenseNumberType() {
			return uiLicenseNumberType;
		}
		public void setLicenseNumberType(short uiLicenseNumberType) {
			this.uiLicenseNumberType = uiLicenseNumberType;
		}
    	
    	
	}
	
	 /**
	  * Holds 3D road-name settings: booleans and zoom levels, a screen rectangle allocated with
	  * the object, and an int array of excluded type codes with its own separately stored count.
	  * It also holds two callbacks kept as Object, which are cast back to their interfaces on read
	  * and stay null until set.
	  */
	 public static class CNV_TILE_3DROADNAMEPARAMS
	{
		 //控制参数
		private boolean blOn ;           // 是否开启三维路名功能
		private boolean blOnly3DView ;   // 是否仅在三维模式显示
		private boolean blOnlyRoute ;    // 是否显示全部道路名称
		private int sclale ;       // 是否在指定比例尺下显示
		private boolean blAdding ;       // 是否显示加点道路名称
		private boolean blCurrentRoadName ;       // 是否显示当前路名
		private boolean blLinear ;
		private byte farZoomIn ;       // 远距离道路缩小级别
		private short nearZoomOut ;      // 近距离道路放大级别
		//显示参数
		private Object tScreenRect = new HPDefine.HPLRect();// 在屏幕上显示的区域范围
		private short exPointOfHori ;      // 每个level所用水平方向的像素个数
		private short exPointOfVeri ;      // 每个level所用垂直方向的像素个数
		private Object lpNotDisplayTypecodes ;// 不需要显示的道路类别
		private int lNumOfTypecodes ;       // 不需要显示的道路类别个数

		/**
		 * Only setRename writes this field, with an HP3DRoadNameRenameInterface or null, so the
		 * cast in getRename holds. The same pattern applies to Filter and setFilter.
		 */
		private Object Rename;

		private Object Filter;


		public boolean isBlOn() {
			return blOn;
		}


		public void setBlOn(boolean blOn) {
			this.blOn = blOn;
		}


		public boolean isBlOnly3DView() {
			return blOnly3DView;
		}


		public void setBlOnly3DView(boolean blOnly3dView) {
			blOnly3DView = blOnly3dView;
		}


		public boolean isBlOnlyRoute() {
			return blOnlyRoute;
		}


		public void setBlOnlyRoute(boolean blOnlyRoute) {
			this.blOnlyRoute = blOnlyRoute;
		}


		public int getSclale() {
			return sclale;
		}


		public void setSclale(int sclale) {
			this.sclale = sclale;
		}


		public boolean isBlAdding() {
			return blAdding;
		}


		public void setBlAdding(boolean blAdding) {
			this.blAdding = blAdding;
		}





		/**
		 * Returns the rectangle created at construction until settScreenRect replaces it. Since
		 * the same reference comes back each time, edits through it change this object.
		 */
		public HPDefine.HPLRect gettScreenRect() {
			return (HPDefine.HPLRect)tScreenRect;
		}


		public void settScreenRect(HPDefine.HPLRect tScreenRect) {
			this.tScreenRect = tScreenRect;
		}


		public short getExPointOfHori() {
			return exPointOfHori;
		}


		public void setExPointOfHori(short exPointOfHori) {
			this.exPointOfHori = exPointOfHori;
		}


		public short getExPointOfVeri() {
			return exPointOfVeri;
		}


		public void setExPointOfVeri(short exPointOfVeri) {
			this.exPointOfVeri = exPointOfVeri;
		}


		public int[] getLpNotDisplayTypecodes() {
			return (int[])lpNotDisplayTypecodes;
		}


		/**
		 * Stores the array reference as given and leaves lNumOfTypecodes unchanged, so the caller
		 * sets the count separately to match.
		 */
		public void setLpNotDisplayTypecodes(int[] lpNotDisplayTypecodes) {
			this.lpNotDisplayTypecodes = lpNotDisplayTypecodes;
		}


		public int getlNumOfTypecodes() {
			return lNumOfTypecodes;
		}


		public void setlNumOfTypecodes(int lNumOfTypecodes) {
			this.lNumOfTypecodes = lNumOfTypecodes;
		}


		public boolean isBlCurrentRoadName() {
			return blCurrentRoadName;
		}


		public void setBlCurrentRoadName(boolean blCurrentRoadName) {
			this.blCurrentRoadName = blCurrentRoadName;
		}


		public boolean isBlLinear() {
			return blLinear;
		}


		public void setBlLinear(boolean blLinear) {
			this.blLinear = blLinear;
		}

		public HP3DRoadNameRenameInterface getRename() {
			return (HP3DRoadNameRenameInterface)Rename;
		}


		public void setRename(HP3DRoadNameRenameInterface rename) {
			Rename = rename;
		}


		public byte getFarZoomIn() {
			return farZoomIn;
		}


		public void setFarZoomIn(byte farZoomIn) {
			this.farZoomIn = farZoomIn;
		}


		public short getNearZoomOut() {
			return nearZoomOut;
		}


		public void setNearZoomOut(short nearZoomOut) {
			this.nearZoomOut = nearZoomOut;
		}


		public HP3DRoadNameFilterInterface getFilter() {
			return (HP3DRoadNameFilterInterface)Filter;
		}


		public void setFilter(HP3DRoadNameFilterInterface filter) {
			Filter = filter;
		}


	}
	
	 /**
	  * A callback with one method returning int. The road name, context and location arrive as
	  * Object, so an implementation must cast them to the types its registering code supplies.
	  */
	 public static interface HP3DRoadNameFilterInterface{
		 int onFilter(Object roadName, int typecode, Object context, 
				 Object loc, int flags);
	 }
	 
	 /**
	  * A callback receiving the road name as Object and the link id and road flag as shorts, and
	  * returning an int.
	  */
	 public static interface HP3DRoadNameRenameInterface{
		 int onRename(Object roadName, short linkID, short roadFlag);
	 }
	 
	/////////////////////////////////////////////////////////////////////////////
	 
	public static final class HPRPTruckCalcRouteRule {
		/**
		 * -1 has every bit set. Each H_ value equals the matching L_ value plus 0x020000 (0x030001
		 * against 0x010001). Each extra level in a name sets one more low bit: 0x1, 0x3, then 0x7.
		 */
		public static final int erptcrrAll = -1;   /*不规避所有禁行*/
		public static final int erptcrrL_NoL3 = 0x010001;       /* 尽量规避3级限高限重 */
		public static final int erptcrrL_NoL3L2 = 0x010003;       /* 尽量规避3,2级别限高限重 */
		public static final int erptcrrH_NoL3 = 0x030001;       /* 不能通过3级限高限重 */
		public static final int erptcrrH_NoL3L2 = 0x030003;       /* 不能通过3，2级限高限重 */
		public static final int erptcrrH_NoL3L2L1 = 0x030007;       /* 不能通过3，2，1级限高限重 */
	}


	/**
	 * These values are ints, so they need a cast to short before being passed to
	 * HPTruckSetting.setLicenseNumberType.
	 */
	public static final class HPRpLicenseNumberType {
		public static final int erpvtBlueLicense = 4;       /* 蓝牌 */
		public static final int erpvtYellowLicense = 8;       /* 黄牌 */
	}

	/*
	*定义导航常用宏
	*/
	public static final int CNV_GL_MAXMIPMAPSTEX = 4; //< MipMaps贴图数目
	/**
	 * Sizes the array in every CNV_GL_MODELDISCTRLARRAY; changing it changes how many entries that
	 * constructor creates and how far its loop runs.
	 */
	public static final int CNV_GL_MAXMODELDISCTRLARRAY = 5; ///< 车标控制距离数组的最大个数
	
	/**
	 * Sizes the array in every CNV_GL_POIRADIUSARRAY and bounds the loop that fills it.
	 */
	public static final int CNV_GL_MAXPOIRADIUSARRAY = 5;///< 半径数组的最大个数
	
	/**
	 * Sizes the layerId array created for each CNV_GL_NODISLAYERID.
	 */
	public static final int CNV_GL_MAXNODISLAYERID = 64; ///< 路层ID最大值
	
	/**最大的道路分歧路段*/
	public static final int MAX_NUM_OF_DISTURBROAD = 5;
	
	/**
	 * Each forbid flag is one bit from 1 to 32 (1<<5), and the flags can be combined with |. These
	 * fields are static but not final, so an assignment to any of them changes the value seen by
	 * every user of the class.
	 */
	public static class HPHmiForbidCondition{

		public static int HAF_TOLLWAY = 1; //< 限制收费道路
		public static int HAF_FERRY = (1<<1); //限制轮渡
		public static int HAF_TG = (1<<2);
		public static int HAF_RETURN = (1<<3);
		public static int HAF_VIADUCT = (1<<4);
		public static int HAF_CONSTRUCTION = (1<<5);
	}
	/**
	 * The avoid flags share the low four bits with the forbid flags for TOLLWAY, FERRY, TG and
	 * RETURN, then differ. VIADUCT is 1<<5 (32) here but 1<<4 (16) in HPHmiForbidCondition, and 16
	 * here is HAD_USETMC. A mask built with one class's names cannot be read with the other's
	 * above bit 3.
	 */
	public static class HPHmiAvoidCondition{

		public static int HAD_TOLLWAY = 1;    //< 交通修饰词，规避的收费道路
		public static int HAD_FERRY = (1<<1); //轮渡
		public static int HAD_TG = (1<<2); //统编道路
		public static int HAD_RETURN = (1<<3); //限制掉头
		public static int HAD_USETMC = (1<<4);//使用实时路况信息
		public static int HAD_VIADUCT = (1<<5);//桥上与高架
	}
	/**
	 * Holds last-position state in public fields with no methods. All doubles start at 0.0 and all
	 * shorts at 0, including the *Init fields, until a caller writes them.
	 */
	public static class HPLocLastLocParam{
	  public short LastDirection;
	  public int LastGX;
	  public int LastGY;
	  public int LastSX;  // 对应设置垂足位置(存放计算出来的垂足的)
	  public int LastSY;
	  public double LastMapDistance;   // 对应设置映射距离
	  public double LastScaleGene;    // 对应设置比例因子
	  public short ScaleGeneInit;  // 指出上面这个参数是否初始化
	  public short LastCourseInit;
	  public double LastPulseNum;
	  public double LastSpeedParam;
	  public double LastMeterDistance;
	  public double LastMeterSpeedParam;
	  public double LastAdjScaleGeneNum;
	  public double LastAdjSpeedParamNum;
	  public short LastPositionInit;
	  public double LastSDirection; // LastDirection已经存在，用这个来表示连续的行驶方向
	  public double LastPlDirection;
	  public double LastZeroExcursion;
	  public short LastLinkID;
	  public short SpeedParamInit;

	}

	/**
	 * Has only getters, and nothing in this class assigns the fields, so a freshly constructed
	 * instance returns 0 or null from every getter.
	 */
	public static class HPManifestInfo{
		private int version;
		private String strMapVersion;
		private String strCheckVersion;
		private String strISBN;
		private String strPublish;
		private String strProduction;
		private String strMapVersion2;
		private String strRemark;
		private String strDesc;
		private int iYear;
		private int iMonth;
		private int iDay;

		public int getVersion() {
			return version;
		}
		public String getMapVersion() {
			return strMapVersion;
		}
		public String getCheckVersion() {
			return strCheckVersion;
		}
		public String getISBN() {
			return strISBN;
		}
		public String getPublish() {
			return strPublish;
		}
		public String getProduction() {
			return strProduction;
		}
		public String getMapVersion2() {
			return strMapVersion2;
		}
		public String getRemark() {
			return strRemark;
		}
		public String getDesc() {
			return strDesc;
		}
		public int getYear() {
			return iYear;
		}
		public int getMonth() {
			return iMonth;
		}
		public int getDay() {
			return iDay;
		}
	}

	/**
	 * Holds a type code with two short counts. The setters take short, so callers narrow int
	 * values themselves.
	 */
	public static class HPMdPoiExpandedPoint{
		private int typeCode;
		private short points;
		private short pixels;

		public int getTypeCode() {
			return typeCode;
		}
		public void setTypeCode(int typeCode) {
			this.typeCode = typeCode;
		}
		public short getPoints() {
			return points;
		}
		public void setPoints(short points) {
			this.points = points;
		}
		public short getPixels() {
			return pixels;
		}
		public void setPixels(short pixels) {
			this.pixels = pixels;
		}
	}

	/**
	 * dist_name is declared Object while setDist_name accepts only a String, so getDist_name
	 * returns Object and callers cast it to String. wpoint starts as a new HPDefine.HPLPoint, so
	 * getWpoint returns a usable object until setWpoint stores null.
	 */
	public static class HPTmcSketchMicroPicResult{
		private int dist_pid;
		private Object dist_name;
		private Object wpoint = new HPDefine.HPLPoint();

		public int getDist_pid() {
			return dist_pid;
		}
		public void setDist_pid(int dist_pid) {
			this.dist_pid = dist_pid;
		}
		public HPDefine.HPLPoint getWpoint() {
			return (HPDefine.HPLPoint)wpoint;
		}
		public void setWpoint(HPDefine.HPLPoint wpoint) {
			this.wpoint = wpoint;
		}
		public Object getDist_name() {
			return dist_name;
		}
		public void setDist_name(String dist_name) {
			this.dist_name = dist_name;
		}
	}

	/**
	 * Holds ten public int fields and no methods; all start at 0.
	 */
	public static class HPUserTextInfo{
		public int UserID;
		public int TypeCode;
		public int CellID;
		public int LayerOrder;
		public int ObjectOrder;
		public int X;
		public int Y;
		public int Distance;
		public int Offset;
		public int TextBytes;
	}

  /**
   * Holds a fixed list of MAX_NUM_OF_DISTURBROAD (5) entries, all created by the constructor, with
   * NumOfRoads as the count in use, starting at 0.
   */
  public static class HPNaviDisturBroads{

    /*存放的DisturbuBroad的最大个数*/
    private short NumOfRoads;
    /**
     * The field is declared Object[], but the constructor and setDisturbRoads always store an
     * HPNaviDisturBroad[], which is why the cast in getDisturbRoads succeeds. An array created as
     * new Object[] would make that cast throw ClassCastException.
     */
    private Object [] DisturbRoads;

    public HPNaviDisturBroads() {
      DisturbRoads = new HPNaviDisturBroad[MAX_NUM_OF_DISTURBROAD];
      for (int i = 0; i < MAX_NUM_OF_DISTURBROAD; i++) {
        DisturbRoads[i] = new HPNaviDisturBroad();
      }

    }

    public short getNumOfRoads() {
      return NumOfRoads;
    }


    public void setNumOfRoads(short numOfRoads) {
      NumOfRoads = numOfRoads;
    }

    public HPNaviDisturBroad[] getDisturbRoads() {
      return (HPNaviDisturBroad[]) DisturbRoads;
    }


    /**
     * Replaces the whole array. The new array may have any length or be null, and NumOfRoads is
     * left unchanged.
     */
    public void setDisturbRoads(HPNaviDisturBroad[] disturbRoads) {
      this.DisturbRoads = disturbRoads;
    }
  }




  /**
   * Holds one entry: int cell and link ids, a String name, byte type codes and a short index, each
   * stored exactly as passed.
   */
  public static class HPNaviDisturBroad{
    private int CellID ;
    private String RoadName;
    private int LinkID ;
    private byte RoadType;
    private byte LinkType;
    private byte PassCode;
    private byte ConstructType;
    private short Index;

    public int getCellID() {
      return CellID;
    }

    public void setCellID(int cellID) {
      CellID = cellID;
    }

    public String getRoadName() {
      return RoadName;
    }

    public void setRoadName(String roadName) {
      RoadName = roadName;
    }

    public int getLinkID() {
      return LinkID;
    }

    public void setLinkID(int linkID) {
      LinkID = linkID;
    }

    public byte getRoadType() {
      return RoadType;
    }

    public void setRoadType(byte roadType) {
      RoadType = roadType;
    }

    public byte getLinkType() {
      return LinkType;
    }

    public void setLinkType(byte linkType) {
      LinkType = linkType;
    }

    public byte getPassCode() {
      return PassCode;
    }

    public void setPassCode(byte passCode) {
      PassCode = passCode;
    }

    public byte getConstructType() {
      return ConstructType;
    }

    public void setConstructType(byte constructType) {
      ConstructType = constructType;
    }

    public short getIndex() {
      return Index;
    }

    public void setIndex(short index) {
      Index = index;
    }
  }


	/**
	 * Holds display switches and layer lists. The two int arrays are stored as Object, returned by
	 * cast and null until set. Their counts, numOfRoadLayerID and numOfLabelID, are separate
	 * shorts that the array setters do not update.
	 */
	public static class  HPMdVsnDisCtrlParams{

	  //! 功能：指定导航引擎的运行模式，如普通导航Pro，导航专家Pro，等等
	  private byte eLiteNavi;
	  //! 功能：是否显示现势路名。
	  private boolean IsShowCurRoadName;
	  //! 功能：是否要显示推荐路线方向箭头
	  private boolean IsShowSugRouteDirArrow;
	  //! 功能：是否要显示推荐路线的TMC信息。
	  private boolean IsShowSugRouteTMC;
	  //! 功能：是否显示导航路线中的道路名称
	  private boolean IsDynamicRoadName;
	  //! 功能：在三维模式下是否显示POI标注。
	  private boolean IsShowPOILabel;
	  //! 功能：是否显示电子警察等显示元素
	  private boolean IsShowGuidePost;
	  //! 功能：指定需要显示道路的Layer Id号
	  /**
	   * 道路Layer Id数组指针，如{255,64,65}，需要为道路显示CtrlRoadLayerID指定的每个图层的道路（不能包括补面）。
	   不赋值需将该指针指向NULL 每个数组元素为道路图层ID. 设置为NULL或者数组某个元素为-1，表示道路全显的，
	   0表示依赖道路等级，33就是高速的图层
	   */
	  private Object lpCtrlRoadLayerID;
	  //! 功能：lpCtrlRoadLayerID数组中的元素个数
	  private short numOfRoadLayerID;
	  //! 功能（三维）：指定需要显示的树木、车辆等微妙物件图层号
	  private Object lpCtrlLabelID;
	  //! 功能（三维）：lpCtrlLabelID数组中的元素个数
	  private short numOfLabelID;
	  //! 功能：屏幕DPI水平值与垂直值
	  private short uiScreenDPI_H;
	  private short uiScreenDPI_V;

	  public boolean isIsDynamicRoadName() {
		  return IsDynamicRoadName;
	  }
	  public void setIsDynamicRoadName(boolean isDynamicRoadName) {
		  IsDynamicRoadName = isDynamicRoadName;
	  }
	  public boolean isIsShowGuidePost() {
		  return IsShowGuidePost;
	  }
	  public void setIsShowGuidePost(boolean isShowGuidePost) {
		  IsShowGuidePost = isShowGuidePost;
	  }
	  public boolean isIsShowPOILabel() {
		  return IsShowPOILabel;
	  }
	  public void setIsShowPOILabel(boolean isShowPOILabel) {
		  IsShowPOILabel = isShowPOILabel;
	  }
	  public byte geteLiteNavi() {
		  return eLiteNavi;
	  }
	  public void seteLiteNavi(byte eLiteNavi) {
		  this.eLiteNavi = eLiteNavi;
	  }
	  public short getNumOfRoadLayerID() {
		  return numOfRoadLayerID;
	  }
	  public void setNumOfRoadLayerID(short numOfRoadLayerID) {
		  this.numOfRoadLayerID = numOfRoadLayerID;
	  }
	  public short getNumOfLabelID() {
		  return numOfLabelID;
	  }
	  public void setNumOfLabelID(short numOfLabelID) {
		  this.numOfLabelID = numOfLabelID;
	  }
	  /**
	   * Returns the stored array itself rather than a copy, so edits through the result change
	   * this object's settings.
	   */
	  public int[] getLpCtrlRoadLayerID() {
		  return (int[])lpCtrlRoadLayerID;
	  }
	  /**
	   * Stores the array reference as given; numOfRoadLayerID is not updated by this call and has
	   * to be set to match.
	   */
	  public void setLpCtrlRoadLayerID(int[] lpCtrlRoadLayerID) {
		  this.lpCtrlRoadLayerID = lpCtrlRoadLayerID;
	  }
	  public int[] getLpCtrlLabelID() {
		  return (int[])lpCtrlLabelID;
	  }
	  public void setLpCtrlLabelID(int[] lpCtrlLabelID) {
		  this.lpCtrlLabelID = lpCtrlLabelID;
	  }
	  public short getUiScreenDPI_H() {
		  return uiScreenDPI_H;
	  }
	  public void setUiScreenDPI_H(short uiScreenDPI_H) {
		  this.uiScreenDPI_H = uiScreenDPI_H;
	  }
	  public short getUiScreenDPI_V() {
		  return uiScreenDPI_V;
	  }
	  public void setUiScreenDPI_V(short uiScreenDPI_V) {
		  this.uiScreenDPI_V = uiScreenDPI_V;
	  }
	  public boolean isIsShowSugRouteTMC() {
		  return IsShowSugRouteTMC;
	  }
	  public void setIsShowSugRouteTMC(boolean isShowSugRouteTMC) {
		  IsShowSugRouteTMC = isShowSugRouteTMC;
	  }
	  public boolean isIsShowCurRoadName() {
		  return IsShowCurRoadName;
	  }
	  public void setIsShowCurRoadName(boolean isShowCurRoadName) {
		  IsShowCurRoadName = isShowCurRoadName;
	  }
	  public boolean isIsShowSugRouteDirArrow() {
		  return IsShowSugRouteDirArrow;
	  }
	  public void setIsShowSugRouteDirArrow(boolean isShowSugRouteDirArrow) {
		  IsShowSugRouteDirArrow = isShowSugRouteDirArrow;
	  }
	}
}
