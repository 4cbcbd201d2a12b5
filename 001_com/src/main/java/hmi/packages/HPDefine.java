/*
 * Gathers the navigation layer's shared definitions: nested classes of compile-time int constants
 * (size limits, error codes, message codes, alignment and listener bit flags, color formats, sort
 * and search types) and small mutable holders that each carry their own value. The holders form
 * short hierarchies: HPLong64Result is the base of HPPointer and HPFile; HPIntResult of HPLong,
 * HPINT32 and HPLongResult; HPDoubleResult of HPDOUBLE; HPArrayList of the typed array holders;
 * and HPWPoint of HPLPoint and HPLPoint3D. No mutable static state is shared, because every static
 * field is final and each holder keeps only its own instance fields. Nothing checks ranges, and
 * several setters narrow their argument with a cast.
 */
package hmi.packages;

public class HPDefine {
    //////////////////////////////////////////////////////////////////////////////////////////////////
    // SDK常量定义
    public final class HPCommDef
    {
        ///////////////////////////////////////////////////////////////
        // 通用
        // Magic Number
        public final static int NAVI_HC_PARAMS_MAGIC_NUMBER             = -1079129615;
        // Bitmap文件Header的大小
        public final static int BITMAPHEADER_SIZE                       = 54;

        ///////////////////////////////////////////////////////////////
        // layer define
        // 地图中栅格图片的像素点Size为256像素
        public final static int PIXELS_OF_TILE                          = 256;

        /**
         * HPCommDef is an inner, non-static class, but its static final constants are still read
         * as HPDefine.HPCommDef.NAME without any instance. This file declares these limits and
         * reads none of them. Because they are static final int literals, they are compile-time
         * constants: the compiler copies each value into the classes that use it, so a changed
         * value takes effect there only after those classes are recompiled.
         */
        public final static int MAX_BYTES_OF_DEVICEID                   = 32;
        public final static int MAX_BYTES_OF_GPS_BUFFER                 = 256;
        public final static int MAX_BYTES_OF_MD5                        = 16;
        public final static int MAX_BYTES_OF_PARAMSSUBFLAG              = 28;
        public final static int MAX_GROUP_OF_ADDRESSBOOK_ITEM           = 8;
        public final static int MAX_LENGTH_OF_MAP_CTEXT                 = 40;
        public final static int MAX_LEVEL_OF_EMU                        = 8;
        public final static int MAX_LEVEL_OF_GDVOICE                    = 32;
        public final static int MAX_LEVEL_OF_RPRESTRICTION              = 8;
        public final static int MAX_LEVEL_OF_TILEZOOM                   = 20;
        public final static int MAX_NUM_OF_FILE                         = 8;
        public final static int MAX_NUM_OF_GDPIN                        = 3;
        public final static int MAX_NUM_OF_GPSSATELLITE                 = 32;
        public final static int MAX_NUM_OF_HWEXIT                       = 5;
        public final static int MAX_NUM_OF_LANE                         = 16;
        public final static int MAX_NUM_OF_LINKS                        = 200;
        public final static int MAX_NUM_OF_PS_CHILDREN                  = 32;
        public final static int MAX_NUM_OF_PS_CROSS                     = 30;
        public final static int MAX_NUM_OF_PS_RESULT                    = 200;
        public final static int MAX_NUM_OF_PS_ROAD                      = 170;
        /**
         * The five kinds with per-kind limits here (GASSTATION 40, HOTEL 40, HWSA 10, SUPERMARKET
         * 40, WC 60) are the same five that have type-code pairs further down; the limits and the
         * codes are separate literals.
         */
        public final static int MAX_NUM_OF_PS_WC_GASSTATION             = 40;
        public final static int MAX_NUM_OF_PS_WC_HOTEL                  = 40;
        public final static int MAX_NUM_OF_PS_WC_HWSA                   = 10;
        public final static int MAX_NUM_OF_PS_WC_SUPERMARKET            = 40;
        public final static int MAX_NUM_OF_PS_WC_WC                     = 60;
        public final static int MAX_NUM_OF_ROUNDABOUT                   = 32;
        public final static int MAX_NUM_OF_TAGS                         = 16;
        public final static int MAX_NUM_OF_VOICEID                      = 16;
        public final static int MAX_NUM_OF_ZLEVEL                       = 10;
        /**
         * MIN_VALUE_OF_VOLUME 0 and MAX_VALUE_OF_VOLUME 65535 span exactly the unsigned 16-bit
         * range, 0 to 2^16 − 1. 65535 does not fit a Java short, whose maximum is 32767, so a
         * volume in this range has to travel in an int or a char.
         */
        public final static int MAX_VALUE_OF_VOLUME                     = 65535;
        public final static int MAX_WORDS_OF_DATETIME                   = 16;
        public final static int MAX_WORDS_OF_DEBUGL                     = 4096;
        public final static int MAX_WORDS_OF_DEBUGMSG                   = 4096;
        public final static int MAX_WORDS_OF_DESCRIPTION                = 144;
        public final static int MAX_WORDS_OF_DISTRICTNAME               = 32;
        public final static int MAX_WORDS_OF_FILENAME                   = 32;
        public final static int MAX_WORDS_OF_FILEPATHNAME               = 128;
        public final static int MAX_WORDS_OF_ITINERARYNAME              = 64;
        public final static int MAX_WORDS_OF_KCODE                      = 16;
        public final static int MAX_WORDS_OF_MAINURL                    = 32;
        public final static int MAX_WORDS_OF_NAME                       = 32;
        public final static int MAX_WORDS_OF_POIADDRESS                 = 64;
        public final static int MAX_WORDS_OF_POINAME                    = 32;
        public final static int MAX_WORDS_OF_POSTCODE                   = 8;
        public final static int MAX_WORDS_OF_ROADNAME                   = 32;
        public final static int MAX_WORDS_OF_ROADNO                     = 8;
        public final static int MAX_WORDS_OF_RSNAME                     = 64;
        public final static int MAX_WORDS_OF_TELNO                      = 16;
        public final static int MAX_WORDS_OF_TILEQUADKEY                = 20;
        public final static int MAX_WORDS_OF_TMC_ERRORCODE              = 4;
        public final static int MAX_WORDS_OF_UTEXT                      = 20;
        /**
         * MD_MAXNUMOFZLEVEL repeats the value of MAX_NUM_OF_ZLEVEL (both 10), but they are
         * independent constants, so changing one leaves the other as it was.
         */
        public final static int MD_MAXNUMOFZLEVEL                       = 10;
        public final static int MIN_NUM_OF_PY                           = 4;
        public final static int MIN_VALUE_OF_VOLUME                     = 0;
        public final static int NAVI_HC_FIXED_SHIFT                     = 10;
        /**
         * Each place kind has a pair of type codes, one with 8 digits and one with 4 (20050000 and
         * 1920, for example). The pairs are independent literals, and nothing here converts one
         * form into the other.
         */
        public final static int NAVI_HC_PS_GASSTATION_8TYPECODE         = 20050000;
        public final static int NAVI_HC_PS_GASSTATION_TYPECODE          = 1920;
        public final static int NAVI_HC_PS_HOTEL_8TYPECODE              = 12990000;
        public final static int NAVI_HC_PS_HOTEL_TYPECODE               = 1201;
        public final static int NAVI_HC_PS_HWSA_8TYPECODE               = 19120000;
        public final static int NAVI_HC_PS_HWSA_TYPECODE                = 1912;
        public final static int NAVI_HC_PS_SUPERMARKET_8TYPECODE        = 14020000;
        public final static int NAVI_HC_PS_SUPERMARKET_TYPECODE         = 1401;
        public final static int NAVI_HC_PS_WC_8TYPECODE                 = 25040000;
        public final static int NAVI_HC_PS_WC_TYPECODE                  = 2407;
    }

    // 快速泛型声明
    // Long64
    public static class HPLong64Result
    {
        /**
         * Holds one 64-bit result and an error code. mErrorCode starts at Java's default 0, the
         * value of HPErrorCode.HC_ERRORCODE_SUCCEEDED, and this class offers only a getter for it.
         * Without a setData, the value can only be fixed through the constructor.
         */
        private int mErrorCode;
        private long mData = 0;

        public HPLong64Result()
        {
            mData = 0;
        }

        /**
         * Stores the given value unchanged, so the full signed 64-bit range is kept; the error
         * code stays 0.
         */
        public HPLong64Result(long result)
        {
            mData = result;
        }

        public long getData()
        {
            return mData;
        }

        public int getErrorCode()
        {
            return mErrorCode;
        }
    }
    // Pointer
    public static class HPPointer extends HPLong64Result
    {

    }
    /**
     * HPPointer above and HPFile here add nothing to HPLong64Result. They differ from it and from
     * each other only by type, so a signature that asks for one kind is not satisfied by the
     * other.
     */
    public static class HPFile extends HPLong64Result
    {

    }
    // INT&LONG
    public static class HPLong extends HPIntResult
    {

    }
    /**
     * HPINT32 and the HPLong above both inherit HPIntResult unchanged, so each stores a 32-bit int
     * through setData and getData; HPLong holds no more bits than HPINT32.
     */
    public static class HPINT32 extends HPIntResult
    {

    }
    /**
     * Adds a long overload of setData on top of HPIntResult's int one; getData still returns int.
     */
    public static class HPLongResult extends HPIntResult
    {
        public void setData(long result)
        {
            // The (int) cast makes overload resolution pick HPIntResult.setData(int), so this call
            // does not recurse. The cast keeps only the low 32 bits: 4294967297L (2^32 + 1) is
            // stored as 1, and 2147483648L as -2147483648.
            setData((int) result);
        }
    }
    /**
     * Inherits HPDoubleResult unchanged and exists only as a distinct type.
     */
    public static class HPDOUBLE extends HPDoubleResult
    {

    }
    /**
     * Same shape as HPLong64Result but for a boolean: it has no setter, so the value is fixed by
     * the constructor and is false when the no-argument form is used.
     */
    public static class HPBooleanResult
    {
      	private int mErrorCode;
        private boolean mData = false;

        public HPBooleanResult()
        {
            mData = false;
        }

        public  HPBooleanResult(boolean result)
        {
            mData = result;
        }

        public boolean getData()
        {
            return mData;
        }

        public int getErrorCode()
        {
            return mErrorCode;
        }
    }
    /**
     * Base of HPLong, HPINT32 and HPLongResult. Unlike HPLong64Result and HPBooleanResult it has a
     * public setData, so a callee can fill an instance the caller passed in, and the caller reads
     * it back with getData afterward.
     */
    public static class HPIntResult
    {
        private int mErrorCode;
        private int mData = 0;

        public HPIntResult()
        {
            mData = 0;
        }

        public HPIntResult(int result)
        {
            mData = result;
        }

        public int getData()
        {
            return mData;
        }

        /**
         * Overwrites the value without any check; HPLongResult's long overload narrows its
         * argument and then ends up here.
         */
        public void setData(int result)
        {
            mData = result;
        }

        /**
         * Returns mErrorCode, which starts at 0 (HC_ERRORCODE_SUCCEEDED) and has no setter in this
         * class.
         */
        public int getErrorCode()
        {
            return mErrorCode;
        }
    }
    /**
     * Double counterpart of HPIntResult: it has a setter for the value but none for the error
     * code, and the value starts at 0.0.
     */
    public static class HPDoubleResult
    {
      	private int mErrorCode;
        private double mData = 0.0;

        public HPDoubleResult()
        {
            mData = 0.0;
        }

        public  HPDoubleResult(double result)
        {
            mData = result;
        }

        public double getData()
        {
            return mData;
        }

        public void setData(double result)
        {
            mData = result;
        }

        public int getErrorCode()
        {
            return mErrorCode;
        }
    }
    /**
     * Generic holder whose type parameter, named type, is the whole array type (short[], String[]
     * and so on) or a String, not an element type. It keeps one reference to that object, plus
     * separate length, capacity and error-code ints.
     */
    public static class HPArrayList<type>
    {
        /**
         * mLength and mCapacity are independent fields. Nothing here derives either one from the
         * other or from the held array, so getLength, getCapacity and the real array length can
         * disagree.
         */
        private int mLength = 0;
        private int mCapacity = 0;
        private int mErrorCode = 0;
        private type mArrayList = null;

        /**
         * Leaves the holder empty: getArrayList returns null until setArrayList is called, so
         * callers must check for null before indexing.
         */
        public HPArrayList()
        {
            mCapacity = 0;
            mLength = 0;
            mErrorCode = 0;
            mArrayList = null;
        }

        public HPArrayList(int capacity)
        {
            // Delegates to the empty constructor first and only then records the capacity. No
            // array is allocated, so after new HPArrayList<short[]>(10), getCapacity() is 10 but
            // getArrayList() is still null.
            this();
            setCapacity(capacity);
        }

        public type getArrayList()
        {
            return mArrayList;
        }

        public void setArrayList(type arrayList)
        {
            // A plain reference assignment, with no copy: later writes into the array through
            // either reference are seen by both. mLength and mCapacity are not updated.
            mArrayList = arrayList;
        }

        public int getLength()
        {
            return mLength;
        }

        /**
         * Only records the number. It neither allocates nor resizes the held array, and it accepts
         * any int, including zero or negative values.
         */
        public void setCapacity(int capacity)
        {
            mCapacity = capacity;
        }

        public int getCapacity()
        {
            return mCapacity;
        }

        public int getErrorCode()
        {
            return mErrorCode;
        }
    }
    // short数组泛型声明
    public static class HPShortArrayResult extends HPArrayList<short[]>
    {
    }
    // char数组泛型声明
    public static class HPUShortArrayResult extends HPArrayList<char[]>
    {
    }
    // String泛型声明
    public static class HPStringResult extends HPArrayList<String>
    {

    }
    /**
     * Holds a String[], while HPStringResult just above holds a single String even though both
     * extend the same array holder.
     */
    public static class HPStringArrayIn extends HPArrayList<String[]>
    {
    }
    // int数组泛型声明
    public static class HPLongArrayResult extends HPArrayList<int[]>
    {
    }
    /**
     * Holds a byte[]. Like the other typed subclasses it only fixes the type argument, so
     * getArrayList returns byte[] without a cast.
     */
    public static class HPByteArrayResult extends HPArrayList<byte[]>
    {
    }
    /**
     * Holds a long[], while HPLongArrayResult above holds int[]. The names do not follow the Java
     * element width, so check the type argument before use.
     */
    public static class HPLong64ArrayResult extends HPArrayList<long[]>
    {
    }
    /**
     * The type argument is the array HPRoutePlanAPI.HPRoadUID[], so getArrayList hands back the
     * whole array.
     */
    public static class HPRoadUIDArrayResult extends HPArrayList<HPRoutePlanAPI.HPRoadUID[]>
    {
    }
    /**
     * Holds an HPPoint[]. Each HPPoint stores short coordinates, so every point in the array is
     * limited to -32768..32767 per axis.
     */
    public static class HPPointArrayIn  extends HPArrayList<HPPoint[]>
    {
    }
    /**
     * Untyped result holder. Unlike the numeric result classes it also has setErrorCode, so one
     * object can carry both a value and a failure code. Readers must cast getData to the type they
     * expect, and it returns null until setData is called.
     */
    public static class HPObjectResult
    {
        private int mErrorCode = 0;
        private Object mData = null;

        public Object getData()
        {
            return mData;
        }

        public void setData(Object data)
        {
            mData = data;
        }

        public int getErrorCode()
        {
            return mErrorCode;
        }

        public void setErrorCode(int errorCode)
        {
            mErrorCode = errorCode;
        }
    }
    /**
     * Same layout as HPObjectResult but typed to String, so getData needs no cast; mData starts as
     * null.
     */
    public static class HPString
    {
        private int mErrorCode = 0;
        private String mData = null;

        public String getData()
        {
            return mData;
        }

        public void setData(String data)
        {
            mData = data;
        }

        public int getErrorCode()
        {
            return mErrorCode;
        }

        public void setErrorCode(int errorCode)
        {
            mErrorCode = errorCode;
        }
    }

    // 文件结构体定义
    public static class HPFileHeader
    {
        /**
         * Plain record of a sub-flag string and major and minor version numbers. The setters store
         * values as given with no range check, and sSubFlag is null until setSubFlag is called.
         */
        private String sSubFlag;
        /**
         * The version fields are Java longs, so they hold any unsigned 32-bit value, 0 to
         * 4294967295, without turning negative.
         */
        private long ulMajorVersion;
        private long ulMinorVersion;

        public String getSubFlag() {
            return sSubFlag;
        }

        public void setSubFlag(String sSubFlag) {
            this.sSubFlag = sSubFlag;
        }

        public long getMajorVersion() {
            return ulMajorVersion;
        }

        public void setMajorVersion(long ulMajorVersion) {
            this.ulMajorVersion = ulMajorVersion;
        }

        public long getMinorVersion() {
            return ulMinorVersion;
        }

        public void setMinorVersion(long ulMinorVersion) {
            this.ulMinorVersion = ulMinorVersion;
        }
    }

    // 地图中的坐标定义
    public static class HPPoint
    {
        /**
         * Coordinates are shorts and start at -1, set both by the field initializers and by the
         * no-argument constructor, so a fresh HPPoint reads (-1, -1), not the origin.
         */
        public short x = -1;
        public short y = -1;

        public HPPoint ()
        {
            x=-1;
            y=-1;
        }

        /**
         * Stores both shorts as given; no conversion happens here, unlike in setXY.
         */
        public HPPoint(short ix,short iy)
        {
            x=ix;
            y=iy;
        }

        public short getX() {
            return x;
        }

        public void setX(short x) {
            this.x = x;
        }

        public short getY() {
            return y;
        }

        public void setY(short y) {
            this.y = y;
        }

        /**
         * Each float is cast to short: Java first converts it to int, rounding toward zero, then
         * keeps the low 16 bits. So setXY(12.7f, -3.9f) gives (12, -3), and 40000.0f becomes
         * -25536 because 40000 exceeds the short maximum of 32767; NaN becomes 0.
         */
        public void setXY(float ix, float iy)
        {
            x = (short)ix;
            y = (short)iy;
        }
    }
    /**
     * Inherits HPWPoint unchanged, so x and y are 64-bit longs, unlike HPPoint's shorts.
     */
    public static class HPLPoint extends HPWPoint
    {

    }
    public static class HPLPoint3D extends HPWPoint
    {
        /**
         * Adds a third long coordinate that starts at 0; x and y come from HPWPoint.
         */
        private long z = 0;

        public long getZ() {
            return z;
        }

        public void setZ(long z) {
            this.z = z;
        }
    }
    // Size
    public static class HPSize
    {
        /**
         * Declaring this two-argument constructor removes Java's implicit no-argument one, so
         * every HPSize must be created with both width and height. Neither value is checked for
         * being positive.
         */
        private int width;
        private int height;

        public HPSize(int width, int height)
        {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    public static final class HPFontType
    {
        /**
         * Default is its own value 0, not an alias of FreeType's 1, so a comparison against
         * eHCFontType_FreeType does not match a Default selection.
         */
        public final static int eHCFontType_Default                     = 0;                                                                   ///< 默认字体(FreeType为主)
        public final static int eHCFontType_FreeType                    = 1;                                                                  ///< FreeType
        public final static int eHCFontType_System                      = 2;
    }

    /**
     * Error codes group by range: negatives for generic failures, 0 for success, 1 to 83 for
     * general conditions, 201 to 217 for the DM block, 500 and 501 for login, 1000 to 1017 for the
     * GD block and 5000 to 5005 for the TMC block. HC_ERRORCODE_MAX (100000) lies above all of
     * them. Both signs occur, so a test like code < 0 catches only -1 and -3.
     */
    public static final class HPErrorCode
    {
        public final static int HC_ERRORCODE_MAX                        = 100000;

        /**
         * S_RANGE is -3 and FAILED is -1; no -2 is defined.
         */
        public final static int HC_ERRORCODE_S_RANGE                    = -3;                               // 参数超出范围 Invalid Value
        public final static int HC_ERRORCODE_FAILED                    	= -1;
        public final static int HC_ERRORCODE_SUCCEEDED                 	= 0;

        public final static int HC_ERRORCODE_NOT_FOUND                 	= 1;							// 未找到
        public final static int HC_ERRORCODE_LICENSE                   	= 2;
        public final static int HC_ERRORCODE_NOT_ENOUGH_MEM            	= 3;			// 申请内存出错

        public final static int HC_ERRORCODE_RP_NEARBYEND              	= 4;				// 离目的地不远了
        public final static int HC_ERRORCODE_RP_NEARBYBEGIN            	= 5;				// 离起点不远了
        public final static int HC_ERRORCODE_RP_NOT_SD                 	= 6;				// 不在重算状态下
        public final static int HC_ERRORCODE_RP_RANGE_SP               	= 7;				// 请到地图视角内选择合适的起点，谢谢
        public final static int HC_ERRORCODE_RP_RANGE_SD               	= 8;				// 请到地图视角内选择合适的目的地，谢谢
        public final static int HC_ERRORCODE_RP_RANGE_SA               	= 9;				// 请到地图视角内选择合适的途经点，谢谢
        public final static int HC_ERRORCODE_RP_RANGE_PA               	= 10;			// 请确认途经点有效，谢谢
        public final static int HC_ERRORCODE_RP_RANGE_DA               	= 11;			// 请确认目的地有效，谢谢
        public final static int HC_ERRORCODE_RP_ROAD_SA                	= 12;			// 请把起点设置到道路上，谢谢
        public final static int HC_ERRORCODE_RP_ROAD_PA                	= 13;			// 请把途经点设置到道路上，谢谢
        public final static int HC_ERRORCODE_RP_ROAD_DA                	= 14;			// 请把目的地设置到道路上，谢谢
        public final static int HC_ERRORCODE_RP_PARTMAP                	= 15;			// 地图视野内没有地图，请返回后重新操作，谢谢

        public final static int HC_ERRORCODE_RP_NOT_SET                	= 16;			// 路径还未设置
        public final static int HC_ERRORCODE_RP_NOT_ROUTE              	= 17;				// 不在导航状态下
        public final static int HC_ERRORCODE_RP_RECOVERED              	= 18;
        public final static int HC_ERRORCODE_DISTRICTID                	= 19;				// 该城市不支持拼音检索

        public final static int HC_ERRORCODE_OUTPARTMAP                	= 20;				// 请跳回到GD中的地图范围
        public final static int HC_ERRORCODE_FRAMEBUFFER               	= 21;			// 地图引擎里Frame Buffer为空
        public final static int HC_ERRORCODE_INPARAMS                  	= 22;				// 输入参数不匹配：如防眩光里的不同屏幕的请求，参数区分一些具体情况

        public final static int HC_ERRORCODE_MSGAPI                    	= 23;				// MsgAPI里的错误，不应发生
        public final static int HC_ERRORCODE_SCREENBUFFERAPI           	= 24;				// ScreenDispelGlare：引用JNI进行处理，这步错误就是该模块的外面的步骤
        public final static int HC_ERRORCODE_MAPAPI                    	= 25;				// MapAPI里的错误，不应发生
        public final static int HC_ERRORCODE_FILEPATH                  	= 26;			// FilePath里的错误，不应发生
        public final static int HC_ERRORCODE_VOICEDATA                 	= 27;				// VoiceData里的错误，不应发生

        public final static int HC_ERRORCODE_REPEATED                  	= 28;				// 跟当前重复或已设置
        public final static int HC_ERRORCODE_INITPARAMS                	= 29;			// 初始化参数错误
        public final static int HC_ERRORCODE_DECRYPTED                 	= 30;			// 解密的错误
        public final static int HC_ERRORCODE_THREAD                    	= 31;
        public final static int HC_ERRORCODE_NOT_ZV                    	= 32;			// 放大、缩小、获取缩放级别的错误

        public final static int HC_ERRORCODE_NOT_INIT                  	= 33;			// 未初始化
        public final static int HC_ERRORCODE_FWRITE                  	= 34;
        public final static int HC_ERRORCODE_FSEEK                  		= 35;
        public final static int HC_ERRORCODE_FILENAMELEN                	= 36;
        public final static int HC_ERRORCODE_OVERFLOW                  	= 37;				// 溢出

        public final static int HC_ERRORCODE_EXISTED                  	= 38;			// 对象已存在
        public final static int HC_ERRORCODE_NO_GROUP                  	= 39;			// 组为空
        public final static int HC_ERRORCODE_RECOGNIZED                	= 40;			// 无法识别
        public final static int HC_ERRORCODE_STARTED                   	= 41;			// 已在发声
        public final static int HC_ERRORCODE_DISTANCE                  	= 42;			// 距离太近
        public final static int HC_ERRORCODE_EMPTY                  		= 43;			// 无数据
        public final static int HC_ERRORCODE_BMAP                  		= 44;			// 加载Bmap等资源出错
        public final static int HC_ERRORCODE_MAP_PANNING               	= 45;			// Map系列：在map的动画平移中
        public final static int HC_ERRORCODE_MAP_ASING               		= 46;			// Map系列：在map的动画运行中


        public final static int HC_ERRORCODE_NOGPS           		    = 47;
        public final static int HC_ERRORCODE_GPS_MSG_QUEUE            	= 48;			// GPS：消息队列缺乏导致

        public final static int HC_ERRORCODE_LOC_CONDITION            	= 49;		// LOC：条件不符合
        public final static int HC_ERRORCODE_LOC_NODISTURBED          	= 50;		// LOC：没扰动
        public final static int HC_ERRORCODE_LOC_GPRMC_V              	= 51;		// LOC：非有效的定位信息
        public final static int HC_ERRORCODE_EMU_ING                  	= 52;		// ME：在模拟中
        public final static int HC_ERRORCODE_PS_NORESULT              	= 53;		// 没有结果
        public final static int HC_ERRORCODE_PS_NOCENTER                = 54;			// 离开中心区
        public final static int HC_ERRORCODE_MUTE                     	= 55;		// 静音
        public final static int HC_ERRORCODE_SYSFONT                    = 56;		// 系统字体
        public final static int HC_ERRORCODE_FREETYPE                  	= 57;		// 非“FreeType”字体
        public final static int HC_ERRORCODE_PLAYING                  	= 58;		// 正在播放
        public final static int HC_ERRORCODE_TIMEOUT                  	= 59;		// Get海量终端ID操作超时
        public final static int HC_ERRORCODE_DOWNLOADING              	= 60;		// Get海量终端ID操作的过程中

        public final static int HC_ERRORCODE_BOF                  	    = 61;			// 起始（first）位置
        public final static int HC_ERRORCODE_EOF                  	    = 62;			// 结束（last）位置
        public final static int HC_ERRORCODE_UNDERFLOW                  = 63;			// 溢出
        public final static int HC_ERRORCODE_RP_NOTBACKUP               = 64;		// 当前状态变更："备份"信息无效
        public final static int HC_ERRORCODE_NOT_GETTED                 = 65;		// 海量终端ID未获取到
        /**
         * RP_ROAD_SP (66) and RP_ROAD_SA (12) are separate codes that carry the same prompt text,
         * as do RP_RANGE_PA (10), RP_RANGE_PP (67) and RP_RANGE_PD (69). Code that maps codes to
         * messages has to list each value.
         */
        public final static int HC_ERRORCODE_RP_ROAD_SP                 = 66;		// 请把起点设置到道路上，谢谢
        public final static int HC_ERRORCODE_RP_RANGE_PP                = 67;		// 请确认途经点有效，谢谢
        public final static int HC_ERRORCODE_RP_ROAD_PP                 = 68;		// 请把途经点设置到道路上，谢谢
        public final static int HC_ERRORCODE_RP_RANGE_PD                = 69;		// 请确认途经点有效，谢谢
        public final static int HC_ERRORCODE_RP_ROAD_PD                 = 70;		// 请把重算途经点设置到道路上，谢谢
        public final static int HC_ERRORCODE_RP_ROAD_SD                 = 71;		// 请把重算起点或则途经点设置到道路上，谢谢
        public final static int HC_ERRORCODE_OUTSCREEN                  = 72;			// 超出屏幕范围（地址选址中）
        public final static int HC_ERRORCODE_CANCEL                     = 73;			// 需求取消
        public final static int HC_ERRORCODE_RP_DETAILLINKS             = 74;		// 重算：设置的LinkID细节化出错（不能定位出）
        public final static int HC_ERRORCODE_HIGHWAY                    = 75;			// 请到高架上
        public final static int HC_ERRORCODE_REENTRANT                  = 76;			// 可重入错误
        public final static int HC_ERRORCODE_UPLOADING                  = 77;			// 地图上传中
        public final static int HC_ERRORCODE_SERVICEAPI                 = 78;			// ServiceAPI出错
        public final static int HC_ERRORCODE_ABGROUPOVERFLOW            = 79;		// 海量终端ID超过组最大值
        public final static int HC_ERRORCODE_RP_COUNT       	    	= 80;		// 需要在下一个路口
        public final static int HC_ERRORCODE_RP_AVOIDRD            	    = 81;		// 路线中经过避让道路
        public final static int HC_ERRORCODE_RP_NOCONDITION            	= 82;		// 路线中无避让条件
        public final static int HC_ERRORCODE_RP_SHAPEPOINTS            	= 83;	// 构成路径的形点数量
        public final static int HC_ERRORCODE_LOGINFAILED                = 500;
        public final static int HC_ERRORCODE_LOGINAGAIN                 = 501;

        // GD
        public final static int HC_ERRORCODE_GD_SVAL                    = 1000;
        /**
         * The GD block starts at HC_ERRORCODE_GD_SVAL = 1000 and runs without gaps to 1017.
         */
        public final static int HC_ERRORCODE_GD_SYS                     = 1001;
        public final static int HC_ERRORCODE_GD_NOROUTE                 = 1002;
        public final static int HC_ERRORCODE_GD_NOTONSUGGESTROUTE       = 1003;
        public final static int HC_ERRORCODE_GD_ROUTEDESC_EOF           = 1004;
        public final static int HC_ERRORCODE_GD_ROUTEDESC_BOF           = 1005;
        public final static int HC_ERRORCODE_GD_BOUNDARYNODE            = 1006;
        public final static int HC_ERRORCODE_GD_DUMMYLINK               = 1007;
        public final static int HC_ERRORCODE_GD_NEAR_DEST               = 1008;
        public final static int HC_ERRORCODE_GD_OUT_ROAD_IS_DUMMY_LINK  = 1009;
        public final static int HC_ERRORCODE_GD_GEN_ZV_FAILED           = 1010;
        public final static int HC_ERRORCODE_GD_OUT_OF_MAX_SEG_CNT      = 1011;
        public final static int HC_ERRORCODE_GD_END_OF_FULL_ROUTE       = 1012;
        public final static int HC_ERRORCODE_GD_EMUPOINT_EOF            = 1013;
        public final static int HC_ERRORCODE_GD_EMUPOINT_BOF            = 1014;
        public final static int HC_ERRORCODE_GD_JV_NO_VOICE             = 1015;
        public final static int HC_ERRORCODE_GD_VD_NO_SWITCH            = 1016;
        public final static int HC_ERRORCODE_GD_EDO_NO_SWITCH           = 1017;

        // TMC
        public final static int HC_ERRORCODE_TMC_SVAL                   = 5000;			// TMC：参数错误
        /**
         * The TMC block runs without gaps from 5000 to 5005.
         */
        public final static int HC_ERRORCODE_TMC_FILEOPENFAILED         = 5001;		// TMC：打开文件出错
        public final static int HC_ERRORCODE_TMC_INVALIDFILE            = 5002;		// TMC：无效文件
        public final static int HC_ERRORCODE_TMC_OUTOFMEMORY            = 5003;		// TMC：内存不足
        public final static int HC_ERRORCODE_TMC_NOZTS                  = 5004;		// TMC：没有预测数据
        public final static int HC_ERRORCODE_REUSEDATA                  = 5005;		// TMC：重复使用的数据

        // DM
        public final static int HC_ERRORCODE_UNZIP_FAILED               = 209;	// 解压缩失败
        /**
         * DM codes are declared out of numeric order. Sorted, they fill 201 to 217 with each value
         * used once, and 209 (UNZIP_FAILED) is listed first.
         */
        public final static int HC_ERRORCODE_FOPEN_FAILED               = 201;
        public final static int HC_ERRORCODE_FREAD_FAILED               = 202;
        public final static int HC_ERRORCODE_MAPDATA_ERR                = 204;
        public final static int HC_ERRORCODE_SELF_CHECK_ERR             = 203;
        public final static int HC_ERRORCODE_BUF_OVERFLOW               = 208;
        public final static int HC_ERRORCODE_ERR_MAPVERSION             = 206;	// 安装的地图版本和需求的地图版本不一致
        public final static int HC_ERRORCODE_ERR_FMTVERSION             = 207;
        public final static int HC_ERRORCODE_NO_MAPDATA                 = 205;
        public final static int HC_ERRORCODE_ERR_PARAMS                 = 210;
        public final static int HC_ERRORCODE_ERR_UNKNOWN                = 211;
        public final static int HC_ERRORCODE_TIME_OUT                   = 212;
        public final static int HC_ERRORCODE_COMM_REQUESTED             = 216;	// 本FileId通信正忙
        public final static int HC_ERRORCODE_FILE_LOST                  = 215;
        public final static int HC_ERRORCODE_DAL_FAILED                 = 213;	// MD内部
        public final static int HC_ERRORCODE_MEANINGLESS                = 214;	// MD内部

        public final static int HC_ERRORCODE_EMPTY_CELL                 = 217;
    }
    // [静态类]HPAlignment - HPAlignment
    public static class HPAlignment
    {
        /**
         * Each alignment is a single bit, with one row per nibble: top in bits 0–2 (1, 2, 4),
         * middle in bits 4–6 (16, 32, 64), bottom in bits 8–10 (256, 512, 1024). So value & 0x7
         * tests for a top row, value & 0x70 for the middle row and value & 0x700 for the bottom
         * row. Bits 3, 7 and 11 are unused.
         */
        public final static int TopLeft 					= 1;                    							// 上－左
        public final static int TopCenter 					= 2;                 							// 上－中
        public final static int TopRight 					= 4;                   							// 上－右
        public final static int MiddleLeft 					= 16;                                  		// 中－左
        public final static int MiddleCenter 				= 32;                         					// 中－中
        public final static int MiddleRight 				= 64;                        					// 中－右
        public final static int BottomLeft 					= 256;                                     	// 下－左
        public final static int BottomCenter 				= 512;                               		// 下－中
        public final static int BottomRight 				= 1024;                                  	// 下－右
    }

    // [静态类]HPMessageDef - 消息定义
    public static class HPMessageDef
    {
        /**
         * NAVI_HC_MSG_DEFAULT_MIN lies far from the 1..15 range of the codes below, and nothing in
         * this file combines it with them.
         */
        public final static int NAVI_HC_MSG_DEFAULT_MIN                     	= 4410436;
        public final static int NAVI_HC_MSG_EMU_CONTINUE                      =  1;// 模拟继续
        public final static int NAVI_HC_MSG_EMU_STOPPED                       =  2;// 模拟停止
        public final static int NAVI_HC_MSG_TILE_MAP_UPDATE                   =  3;// 更新地图
        public final static int NAVI_HC_MSG_MAP_FINISHED                      =  4;// 地图加载成功
        public final static int NAVI_HC_MSG_RP_PLANNED                        =  5;// 算路结束
        public final static int NAVI_HC_MSG_LOC_REFRESHED                     =  6;// 更新定位
        public final static int NAVI_HC_MSG_PS_RESULT                         =  7;// POI检索结果
        public final static int NAVI_HC_MSG_PSONLIE_DISITEMLIST               =  8;// POI检索地址列表
        public final static int NAVI_HC_MSG_PSONLINE_RESULT                   =  9;// 在线POI检索结果
        public final static int NAVI_HC_MSG_PSONLINE_NEARBY                   =  10;// 在线POI周边检索结果
        public final static int NAVI_HC_MSG_PSONLINE_ALONGROUTE               =  13;// 在线POI沿途检索结果
        public final static int NAVI_HC_MSG_RP_ROADTMC                        =  14;// 路况信息更新
        /**
         * Codes 11 and 12 are declared after 13 and 14. Together the codes cover 1 to 15 with each
         * used once, and NAVI_HC_MSG_MAX equals the highest, so a table indexed directly by code
         * needs NAVI_HC_MSG_MAX + 1 slots.
         */
        public final static int NAVI_HC_MSG_KTMC_ROUTE                        =  11;
        public final static int NAVI_HC_MSG_UPDATEKCLOUD                      =  12;
        public final static int NAVI_HC_MSG_UPDATERETIMESTRICT                =  15;

        public final static int NAVI_HC_MSG_MAX                         	= 15;
    }

    /**
     * Unlike its neighbours, this nested class is not static, so an instance needs an enclosing
     * HPDefine, e.g. new HPDefine().new HPScreenProportion(). Both ratios start at 0.0 and are
     * stored without checks.
     */
    public class HPScreenProportion
    {
        private double dWProportion;
        private double dHProportion;

        public double getWProportion() {
            return dWProportion;
        }

        public void setWProportion(double wProportion) {
            dWProportion = wProportion;
        }

        public double getHProportion() {
            return dHProportion;
        }

        public void setHProportion(double hProportion) {
            dHProportion = hProportion;
        }
    }

    // [静态类]HPSearchStringType - 检索字符串类型的定义
    public static final class HPSearchStringType
    {
        /**
         * Auto is 0, the same value an unset int field has; Pinyin is 1 and KeyWord is 2.
         */
        public final static int eSearchStringType_Auto                  = 0;
        public final static int eSearchStringType_Pinyin                = 1;
        public final static int eSearchStringType_KeyWord               = 2;                                                                /// 关键字
    }

    /**
     * Color-format ids are sparse (2–4, 20–21, 30, 100, 110) rather than consecutive, so they
     * cannot index an array directly and must be compared with the constants.
     */
    public static class HPMdColorFormat
    {
        public final static int MD_COLORFMT_RGB565                      = 2;
        public final static int MD_COLORFMT_RGB8                        = 3;
        public final static int MD_COLORFMT_RGBA8                       = 4;

        public final static int MD_COLORFMT_BGR8                        = 20;
        public final static int MD_COLORFMT_BGRA8                       = 21;
        public final static int MD_COLORFMT_RGB565A8                    = 30;                                                                ///< 16bit color + 8bit alpha

        public final static int MD_COLORFMT_RGB16A8                     = 100;
        public final static int MD_COLORFMT_RGB565GRAY                  = 110;
    }

    public static class HPListenerStatus
    {
        /**
         * Each status is a single bit whose name suffix is its value in hexadecimal: _001 is 0x1,
         * _010 is 0x10 = 16, and _100 is 0x100 = 256. Because the bits are distinct, statuses can
         * be OR'd into one int and tested with &, e.g. (s & eListenerStatus_020) != 0.
         */
        public final static int eListenerStatus_001                     = 1;
        public final static int eListenerStatus_002                     = 2;
        public final static int eListenerStatus_004                     = 4;
        public final static int eListenerStatus_008                     = 8;
        public final static int eListenerStatus_010                     = 16;
        public final static int eListenerStatus_020                     = 32;
        public final static int eListenerStatus_040                     = 64;
        public final static int eListenerStatus_080                     = 128;
        public final static int eListenerStatus_100                     = 256;
    }

    /**
     * Double-precision point whose fields are public and start at 0.0, so the getters and direct
     * field access return the same value.
     */
    public static class HPDPoint
    {
        public double x;
        public double y;

        public double getX() {
            return x;
        }

        public void setX(double x) {
            this.x = x;
        }

        public double getY() {
            return y;
        }

        public void setY(double y) {
            this.y = y;
        }
    }

    // [静态类]HPIRect - 用于描述图片的的矩形区域 HPIRect
    public static class HPIRect
    {
        /**
         * Edges are stored as shorts. The getters return int by widening, and the int setters
         * narrow with (short), keeping only the low 16 bits: setRight(70000) stores 4464.
         */
        public short left;
        public short top;
        public short right;
        public short bottom;

        public HPIRect()
        {
            left = 0;
            top = 0;
            right = 0;
            bottom = 0;
        }

        public HPIRect(HPIRect rc)
        {
            // With a null rc, the fields keep Java's default 0, giving the same result as the
            // no-argument constructor.
            if (rc != null)
            {
                left    = rc.left;
                top     = rc.top;
                right   = rc.right;
                bottom  = rc.bottom;
            }
        }

        /**
         * Takes ints as (left, top, right, bottom) and narrows each to short with the same 16-bit
         * wrap as the setters. Nothing checks that left ≤ right or top ≤ bottom.
         */
        public HPIRect(int ix1, int iy1, int ix2, int iy2)
        {
            left    = (short)ix1;
            top     = (short)iy1;
            right   = (short)ix2;
            bottom  = (short)iy2;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = (short)left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = (short)top;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = (short)right;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = (short)bottom;
        }
    }

    /**
     * Long-valued rectangle with only the implicit constructor, so all edges start at 0. The
     * setters store values without narrowing and without ordering checks.
     */
    public static class HPLRect
    {
        public long left;
        public long top;
        public long right;
        public long bottom;

        public long getLeft() {
            return left;
        }

        public void setLeft(long left) {
            this.left = left;
        }

        public long getTop() {
            return top;
        }

        public void setTop(long top) {
            this.top = top;
        }

        public long getRight() {
            return right;
        }

        public void setRight(long right) {
            this.right = right;
        }

        public long getBottom() {
            return bottom;
        }

        public void setBottom(long bottom) {
            this.bottom = bottom;
        }
    }

    /**
     * 64-bit point and base of HPLPoint and HPLPoint3D; x and y are public and start at 0.
     */
    public static class HPWPoint
    {
        public long x;
        public long y;

        public long getX() {
            return x;
        }

        public void setX(long x) {
            this.x = x;
        }

        public long getY() {
            return y;
        }

        public void setY(long y) {
            this.y = y;
        }
    }

    // [静态类]HPSRSortedType - 快速检索反映器返回结果排序类型的定义
    public static final class HPSRSortedType
    {
        /**
         * Default and DateTime share 0, so a stored 0 cannot tell them apart, and a switch cannot
         * list both as separate cases because duplicate case labels do not compile. MSPY, 6,
         * equals Pinyin | MatchString (2 | 4), and Mother is 8.
         */
        public final static int eSRSortedType_Default                   = 0;
        public final static int eSRSortedType_DateTime                  = 0;
        public final static int eSRSortedType_Distance                  = 1;

        public final static int eSRSortedType_Pinyin                    = 2;                                                                ///< Pinyin
        public final static int eSRSortedType_MatchString               = 4;                                                                ///< 匹配度的高低(对"Pinyim"有要求)
        public final static int eSRSortedType_MSPY                      = 6;                                                                ///< 拼音搜索匹配的高低
        public final static int eSRSortedType_Mother                    = 8;
    }

    /**
     * Calendar fields held as plain ints with no range checks, so setMonth(13) is stored as given.
     * Year, Month, Day, Hour, Minute and Second are public; DayOfWeek and Milliseconds are private
     * and can be reached only through their accessors.
     */
    public static class HPSysTime
    {
        public int Year;
        public int Month;
        private int DayOfWeek;
        public int Day;
        public int Hour;
        public int Minute;
        public int Second;
        private int Milliseconds;

        public int getYear() {
            return Year;
        }

        public void setYear(int year) {
            Year = year;
        }

        public int getMonth() {
            return Month;
        }

        public void setMonth(int month) {
            Month = month;
        }

        public int getDayOfWeek() {
            return DayOfWeek;
        }

        public void setDayOfWeek(int dayOfWeek) {
            DayOfWeek = dayOfWeek;
        }

        public int getDay() {
            return Day;
        }

        public void setDay(int day) {
            Day = day;
        }

        public int getHour() {
            return Hour;
        }

        public void setHour(int hour) {
            Hour = hour;
        }

        public int getMinute() {
            return Minute;
        }

        public void setMinute(int minute) {
            Minute = minute;
        }

        public int getSecond() {
            return Second;
        }

        public void setSecond(int second) {
            Second = second;
        }

        public int getMilliseconds() {
            return Milliseconds;
        }

        public void setMilliseconds(int milliseconds) {
            Milliseconds = milliseconds;
        }
    }

    /**
     * The four byte fields are signed in Java (-128 to 127). A byte value above 127 coming from
     * unsigned data, such as 200, is returned by its getter as -56, and (getStyleFlag() & 0xFF)
     * gives back 200.
     */
    public static class HPNaviResourceID
    {
        public int getResourceID() {
            return ResourceID;
        }

        public void setResourceID(int resourceID) {
            ResourceID = resourceID;
        }

        public byte getResouceType() {
            return ResouceType;
        }

        public void setResouceType(byte resouceType) {
            ResouceType = resouceType;
        }

        public byte getDataFormat() {
            return DataFormat;
        }

        public void setDataFormat(byte dataFormat) {
            DataFormat = dataFormat;
        }

        private int ResourceID; //4B
        private byte ResouceType;
        private byte DataFormat;
        private byte StyleFlag;
        private byte ResourceIndex;

        public byte getStyleFlag() {
            return StyleFlag;
        }

        public void setStyleFlag(byte styleFlag) {
            StyleFlag = styleFlag;
        }

        public byte getResourceIndex() {
            return ResourceIndex;
        }

        public void setResourceIndex(byte resourceIndex) {
            ResourceIndex = resourceIndex;
        }
    }

    /**
     * Holds one polyline and its scalar attributes; the point array is kept in an Object field and
     * cast back to HPLPoint[] when read.
     */
    public static class HPNaviTileDrawingDataTmcLine
    {
        /**
         * Package-private and typed Object: getPoints returns null until setPoints is called, and
         * if same-package code stores anything other than an HPLPoint[], the cast in getPoints
         * throws ClassCastException.
         */
        Object ptPoints;
        public HPLPoint[] getPoints() {
            return (HPLPoint[]) ptPoints;
        }

        public void setPoints(HPLPoint[] ptPoints) {
            this.ptPoints = ptPoints;
        }

        /**
         * lNum is set independently of the point array, and nothing here keeps it equal to
         * getPoints().length.
         */
        public int getlNum() {
            return lNum;
        }

        public void setlNum(int lNum) {
            this.lNum = lNum;
        }

        public int getlScaleValue() {
            return lScaleValue;
        }

        public void setlScaleValue(int lScaleValue) {
            this.lScaleValue = lScaleValue;
        }

        public byte getStatus() {
            return Status;
        }

        public void setStatus(byte status) {
            Status = status;
        }

        public byte getDegree() {
            return Degree;
        }

        public void setDegree(byte degree) {
            Degree = degree;
        }

        public byte getRoadType() {
            return RoadType;
        }

        public void setRoadType(byte roadType) {
            RoadType = roadType;
        }

        public byte getEventType() {
            return EventType;
        }

        public void setEventType(byte eventType) {
            EventType = eventType;
        }

        /**
         * Len is a short, so it holds -32768 to 32767. setLen takes a short, so a caller holding
         * an int has to cast, and values above 32767 wrap to negative numbers.
         */
        public short getLen() {
            return Len;
        }

        public void setLen(short len) {
            Len = len;
        }

        public byte getRoadBook() {
            return RoadBook;
        }

        public void setRoadBook(byte roadBook) {
            RoadBook = roadBook;
        }

        private int lNum;
        private int lScaleValue;
        private byte Status;
        private byte Degree;
        private byte RoadType;
        private byte EventType;
        private short Len;
        private byte RoadBook;
    }
}
