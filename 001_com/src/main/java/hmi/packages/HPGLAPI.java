/*
 * Bridges Java code to a native GL rendering layer: each public method hands its arguments to a
 * private native counterpart and returns that method's int result unchanged. The nested static
 * classes are plain holders for parameters, texture data, overpass records and callbacks, and are
 * passed across that boundary. Many fields are declared as Object and cast back to a concrete type
 * in their getters, so the typed setters are what keep those casts valid. Counts such as
 * lNumOfTex, numOfUIRect and lMaxOfArray travel beside their arrays rather than being taken from
 * the array length. No Java-side state is kept in HPGLAPI itself, so any ordering between calls is
 * up to the native side.
 */
package hmi.packages;

public class HPGLAPI {
    /**
     * Parameter holder for the route overpass image; the same type is handed to both
     * hpGetSugRouteOverpassJVParams and hpSetSugRouteOverpassJVParams, so one instance can be
     * read, edited and written back.
     */
    public static class HPGlSugRouteOverPassJVParams {
        private int         aheadDownloadDistance;
        private short       beginDistance;
        private short       endDistance;
        private short       continueDistance;
        /**
         * Starts as a three-element array from the constructor, but the setter can swap in an
         * array of any length or null.
         */
        private short[]     iLookDownAngle;         //俯仰角
        private int[]       lScaleValue;
        private byte        eDisplayRouteMode;      //显示路线模式
        private String      sDataVersion;           //加载路口数据版本库
        private boolean     blHide;                 //是否隐藏


        /**
         * Allocates three-element, zero-filled arrays for the look-down angle and scale value, so
         * a new holder never carries null arrays unless a setter later stores null.
         */
        public HPGlSugRouteOverPassJVParams() {
            setLookDownAngle(new short[3]);
            setScaleValue(new int[3]);
        }

        public String getsDataVersion() {
            return sDataVersion;
        }

        public void setsDataVersion(String sDataVersion) {
            this.sDataVersion = sDataVersion;
        }

        public int getAheadDownloadDistance() {
            return aheadDownloadDistance;
        }

        public void setAheadDownloadDistance(int aheadDownloadDistance) {
            this.aheadDownloadDistance = aheadDownloadDistance;
        }

        public short getBeginDistance() {
            return beginDistance;
        }

        public void setBeginDistance(short beginDistance) {
            this.beginDistance = beginDistance;
        }

        public short getEndDistance() {
            return endDistance;
        }

        public void setEndDistance(short endDistance) {
            this.endDistance = endDistance;
        }

        public short getContinueDistance() {
            return continueDistance;
        }

        public void setContinueDistance(short continueDistance) {
            this.continueDistance = continueDistance;
        }

        /**
         * Returns the stored array itself, so writing into the result changes this holder's
         * contents directly.
         */
        public short[] getLookDownAngle() {
            return iLookDownAngle;
        }

        /**
         * Stores the caller's array reference as given; later changes the caller makes to that
         * array are seen through this holder.
         */
        public void setLookDownAngle(short[] iLookDownAngle) {
            this.iLookDownAngle = iLookDownAngle;
        }

        public int[] getScaleValue() {
            return lScaleValue;
        }

        /**
         * Same rule as setLookDownAngle: the reference is kept, not copied, and no length check is
         * made.
         */
        public void setScaleValue(int[] lScaleValue) {
            this.lScaleValue = lScaleValue;
        }

        public byte getDisplayRouteMode() {
            return eDisplayRouteMode;
        }

        public void setDisplayRouteMode(byte eDisplayRouteMode) {
            this.eDisplayRouteMode = eDisplayRouteMode;
        }

        public boolean isHide() {
            return blHide;
        }

        public void setHide(boolean blHide) {
            this.blHide = blHide;
        }
    }




    /**
     * Attribute holder for one drawable object; every field is a plain value set and read through
     * its accessors, with no checks on ranges.
     */
    public static class HPGlObjAttr {
        private byte    objType;           //对象类型
        private byte    mipmapsLevel;      //对象为纹理时的层次
        private byte    texInVBuffer;
        private short   layerId;
        private short   objIdxType;
        private int     textureUId;
        /**
         * Typed Object, so the setter accepts any reference and callers must cast what the getter
         * returns.
         */
        private Object  pEglImage;         //对象为纹理时的纹理数据指针
        private byte    reserved;          // reserved

        public byte getObjType() {
            return objType;
        }

        public void setObjType(byte objType) {
            this.objType = objType;
        }

        public byte getMipmapsLevel() {
            return mipmapsLevel;
        }

        public void setMipmapsLevel(byte mipmapsLevel) {
            this.mipmapsLevel = mipmapsLevel;
        }

        public byte getTexInVBuffer() {
            return texInVBuffer;
        }

        public void setTexInVBuffer(byte texInVBuffer) {
            this.texInVBuffer = texInVBuffer;
        }

        public short getLayerId() {
            return layerId;
        }

        public void setLayerId(short layerId) {
            this.layerId = layerId;
        }

        public short getObjIdxType() {
            return objIdxType;
        }

        public void setObjIdxType(short objIdxType) {
            this.objIdxType = objIdxType;
        }

        public int getTextureUId() {
            return textureUId;
        }

        public void setTextureUId(int textureUId) {
            this.textureUId = textureUId;
        }

        public Object getpEglImage() {
            return pEglImage;
        }

        public void setpEglImage(Object pEglImage) {
            this.pEglImage = pEglImage;
        }

        public byte getReserved() {
            return reserved;
        }

        public void setReserved(byte reserved) {
            this.reserved = reserved;
        }
    }

    /**
     * Holder for one texture's format, size, id and pixel bytes; nothing here links width, height,
     * texDataSize and the byte array to each other.
     */
    public static class HPGlTexture {
        private byte    texFormat;          //纹理数据格式
        private byte    grade;              //纹理级别
        private short   reserved2;
        private short   width;              //纹理的宽度
        private short   height;             //纹理的高度
        private int     textureUId;         //实现者可以用它作为纹理ID
        /**
         * Set separately from pTexData, so it may differ from the array's length unless the caller
         * keeps them equal.
         */
        private int     texDataSize;        //当前传入纹理数据内存大小
        private Object  pTexData;           //纹理数据

        public byte getTexFormat() {
            return texFormat;
        }

        public void setTexFormat(byte texFormat) {
            this.texFormat = texFormat;
        }

        public byte getGrade() {
            return grade;
        }

        public void setGrade(byte grade) {
            this.grade = grade;
        }

        public short getReserved2() {
            return reserved2;
        }

        public void setReserved2(short reserved2) {
            this.reserved2 = reserved2;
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

        public int getTextureUId() {
            return textureUId;
        }

        public void setTextureUId(int textureUId) {
            this.textureUId = textureUId;
        }

        public int getTexDataSize() {
            return texDataSize;
        }

        public void setTexDataSize(int texDataSize) {
            this.texDataSize = texDataSize;
        }

        /**
         * The cast cannot fail, because the only way to set this private field is setpTexData,
         * which takes byte[]; an unset field returns null.
         */
        public byte[] getpTexData() {
            return (byte[]) pTexData;
        }

        public void setpTexData(byte[] pTexData) {
            this.pTexData = pTexData;
        }
    }

    /**
     * Control parameter block passed to hpSetContrlParam together with a long control selector.
     */
    public static class HPGLControlParams {
        private byte  glBufferFmt;
        private byte  texEffcet;            //纹理图标风格
        private int   maxDisplayScale;      //最大显示比例尺
        private int   maxGpuMemSize;        //最大显存
        private int   textureStyle;
        /**
         * These two structures are created at declaration, while the other structure fields are
         * created in the constructor; after construction none of the Object fields set here is
         * null.
         */
        private Object mipMapsTexs = new HPOSALDefine.CNV_GL_MIPMAPSTEXDIS();         //多层次纹理层次开关
        private Object noDisLayer = new HPOSALDefine.CNV_GL_NODISLAYERID();
        private Object modelDisCtrlArray;   //模型控制参数
        private byte  newTexSpec;
        private byte  pfmAnalysis;          //用于性能统计分析
        private Object commonTexUnit;       //共性纹理单体
        private byte  mapMode;              //地图模式
        private byte  lighting;
        private Object lightEffect;
        private byte  buildingMode;         //建筑物模型属性
        private float sugWidthRate;
        private byte  useVBO;               //是否使用顶点绘制
        private byte  compilerShader;
        private int   nearstPixel;          //最近的像素距离
        private int   buildNameTopPixel;    //显示建筑名字的最大高度
        private int   maxRenderVerts;       //一次渲染的最大的顶点数目
        private float zOffsetUnit;          //深度偏移值
        private Object poiRadiusArray;
        private Object show3DUINative;      //3D路口放大图
        private byte delayDelTextures;      //是否采用延迟删除
        private Object tBPColor;            //建筑物颜色
        private boolean roadShadow;         //道路阴影 是否支持

        /**
         * Fills every remaining structure field with a fresh HPOSALDefine instance, so a
         * default-built block can be sent without the caller creating each sub-structure.
         */
        public HPGLControlParams() {
            setPoiRadiusArray(new HPOSALDefine.CNV_GL_POIRADIUSARRAY());

            modelDisCtrlArray = new HPOSALDefine.CNV_GL_MODELDISCTRLARRAY();
            commonTexUnit = new HPOSALDefine.CNV_GL_COMMONTEXUNIT();
            lightEffect = new HPOSALDefine.CNV_GL_LIGHTEFFECT();
            setShow3DUINative(new HPOSALDefine.CNV_GL_SHOW3DUINATIVE());
            settBPColor(new HPOSALDefine.CNV_GL_BUILDINGPOLYGON_COLOR());
        }

        /**
         * Widens the stored byte back to int with sign extension, so a stored -56 is returned as
         * -56, not 200.
         */
        public int getGlBufferFmt() {
            return glBufferFmt;
        }

        /**
         * Narrows to byte by dropping the high bits: setGlBufferFmt(200) stores -56, and
         * setGlBufferFmt(300) stores 44 (300 - 256).
         */
        public void setGlBufferFmt(int glBufferFmt) {
            this.glBufferFmt = (byte)glBufferFmt;
        }

        public int getTexEffcet() {
            return texEffcet;
        }

        /**
         * Same narrowing as setGlBufferFmt; values outside -128 to 127 wrap.
         */
        public void setTexEffcet(int texEffcet) {
            this.texEffcet = (byte)texEffcet;
        }

        public int getMaxDisplayScale() {
            return maxDisplayScale;
        }

        public void setMaxDisplayScale(int maxDisplayScale) {
            this.maxDisplayScale = maxDisplayScale;
        }

        public int getMaxGpuMemSize() {
            return maxGpuMemSize;
        }

        public void setMaxGpuMemSize(int maxGpuMemSize) {
            this.maxGpuMemSize = maxGpuMemSize;
        }

        public int getTextureStyle() {
            return textureStyle;
        }

        public void setTextureStyle(int textureStyle) {
            this.textureStyle = textureStyle;
        }

        /**
         * The cast holds because the field is set only at declaration or by the setter below, both
         * with this exact type.
         */
        public HPOSALDefine.CNV_GL_MIPMAPSTEXDIS getMipMapsTexs() {
            return (HPOSALDefine.CNV_GL_MIPMAPSTEXDIS) mipMapsTexs;
        }

        public void setMipMapsTexs(HPOSALDefine.CNV_GL_MIPMAPSTEXDIS mipMapsTexs) {
            this.mipMapsTexs = mipMapsTexs;
        }

        public HPOSALDefine.CNV_GL_NODISLAYERID getNoDisLayer() {
            return (HPOSALDefine.CNV_GL_NODISLAYERID) noDisLayer;
        }

        public void setNoDisLayer(HPOSALDefine.CNV_GL_NODISLAYERID noDisLayer) {
            this.noDisLayer = noDisLayer;
        }

        public HPOSALDefine.CNV_GL_MODELDISCTRLARRAY getModelDisCtrlArray() {
            return (HPOSALDefine.CNV_GL_MODELDISCTRLARRAY) modelDisCtrlArray;
        }

        public void setModelDisCtrlArray(HPOSALDefine.CNV_GL_MODELDISCTRLARRAY modelDisCtrlArray) {
            this.modelDisCtrlArray = modelDisCtrlArray;
        }

        public int getNewTexSpec() {
            return newTexSpec;
        }

        /**
         * Narrows to byte like the other int-taking setters here; newTexSpec(256) is stored as 0.
         */
        public void setNewTexSpec(int newTexSpec) {
            this.newTexSpec = (byte)newTexSpec;
        }

        public int getPfmAnalysis() {
            return pfmAnalysis;
        }

        /**
         * Narrowed to byte; any int outside -128 to 127 wraps.
         */
        public void setPfmAnalysis(int pfmAnalysis) {
            this.pfmAnalysis = (byte)pfmAnalysis;
        }

        public HPOSALDefine.CNV_GL_COMMONTEXUNIT getCommonTexUnit() {
            return (HPOSALDefine.CNV_GL_COMMONTEXUNIT) commonTexUnit;
        }

        public void setCommonTexUnit(HPOSALDefine.CNV_GL_COMMONTEXUNIT commonTexUnit) {
            this.commonTexUnit = commonTexUnit;
        }

        public int getMapMode() {
            return mapMode;
        }

        /**
         * Narrowed to byte; setMapMode(130) stores -126 and getMapMode then returns -126.
         */
        public void setMapMode(int mapMode) {
            this.mapMode = (byte)mapMode;
        }

        public int getLighting() {
            return lighting;
        }

        /**
         * Narrowed to byte like the other int setters in this class.
         */
        public void setLighting(int lighting) {
            this.lighting = (byte)lighting;
        }

        public HPOSALDefine.CNV_GL_LIGHTEFFECT getLightEffect() {
            return (HPOSALDefine.CNV_GL_LIGHTEFFECT) lightEffect;
        }

        public void setLightEffect(HPOSALDefine.CNV_GL_LIGHTEFFECT lightEffect) {
            this.lightEffect = lightEffect;
        }

        public byte getBuildingMode() {
            return buildingMode;
        }

        /**
         * Takes a byte directly, so unlike the int-taking setters no narrowing happens here.
         */
        public void setBuildingMode(byte buildingMode) {
            this.buildingMode = buildingMode;
        }

        public float getSugWidthRate() {
            return sugWidthRate;
        }

        public void setSugWidthRate(float sugWidthRate) {
            this.sugWidthRate = sugWidthRate;
        }

        public byte getUseVBO() {
            return useVBO;
        }

        public void setUseVBO(byte useVBO) {
            this.useVBO = useVBO;
        }

        public byte getCompilerShader() {
            return compilerShader;
        }

        public void setCompilerShader(byte compilerShader) {
            this.compilerShader = compilerShader;
        }

        public int getNearstPixel() {
            return nearstPixel;
        }

        public void setNearstPixel(int nearstPixel) {
            this.nearstPixel = nearstPixel;
        }

        public int getBuildNameTopPixel() {
            return buildNameTopPixel;
        }

        public void setBuildNameTopPixel(int buildNameTopPixel) {
            this.buildNameTopPixel = buildNameTopPixel;
        }

        public int getMaxRenderVerts() {
            return maxRenderVerts;
        }

        public void setMaxRenderVerts(int maxRenderVerts) {
            this.maxRenderVerts = maxRenderVerts;
        }

        public float getzOffsetUnit() {
            return zOffsetUnit;
        }

        public void setzOffsetUnit(float zOffsetUnit) {
            this.zOffsetUnit = zOffsetUnit;
        }

        /**
         * Declared as Object on both sides, unlike the typed accessors, so callers must cast the
         * result and the setter accepts any reference.
         */
        public Object getPoiRadiusArray() {
            return poiRadiusArray;
        }

        public void setPoiRadiusArray(Object poiRadiusArray) {
            this.poiRadiusArray = poiRadiusArray;
        }

        /**
         * Also an Object accessor; the constructor fills it with a CNV_GL_SHOW3DUINATIVE, but a
         * later setter call may store any type.
         */
        public Object getShow3DUINative() {
            return show3DUINative;
        }

        public void setShow3DUINative(Object show3DUINative) {
            this.show3DUINative = show3DUINative;
        }

        public byte getDelayDelTextures() {
            return delayDelTextures;
        }

        public void setDelayDelTextures(byte delayDelTextures) {
            this.delayDelTextures = delayDelTextures;
        }

        /**
         * Cast is safe for the same reason as getMipMapsTexs: the only writers use this exact
         * type.
         */
        public HPOSALDefine.CNV_GL_BUILDINGPOLYGON_COLOR gettBPColor() {
            return (HPOSALDefine.CNV_GL_BUILDINGPOLYGON_COLOR) tBPColor;
        }

        public void settBPColor(HPOSALDefine.CNV_GL_BUILDINGPOLYGON_COLOR tBPColor) {
            this.tBPColor = tBPColor;
        }

        public boolean isRoadShadow() {
            return roadShadow;
        }

        public void setRoadShadow(boolean roadShadow) {
            this.roadShadow = roadShadow;
        }
    }

    /**
     * One overpass record, filled as an element of the array given to getOverPassInfo; holds an
     * origin, a min/max box in X and Y, and cell and model ids.
     */
    public static class HPGlOverPass {
        private byte    type;
        private short   layerId;
        private int     originX;
        private int     originY;
        /**
         * No check keeps minX at or below maxX, or minY at or below maxY; the values stay exactly
         * as set.
         */
        private int     minX;
        private int     maxX;
        private int     minY;
        private int     maxY;
        private int     cellId;
        private int     modelId;
        private byte    reserved;          // reserved

        public byte getType() {
            return type;
        }

        public void setType(byte type) {
            this.type = type;
        }

        public short getLayerId() {
            return layerId;
        }

        public void setLayerId(short layerId) {
            this.layerId = layerId;
        }

        public int getOriginX() {
            return originX;
        }

        public void setOriginX(int originX) {
            this.originX = originX;
        }

        public int getOriginY() {
            return originY;
        }

        public void setOriginY(int originY) {
            this.originY = originY;
        }

        public int getMinX() {
            return minX;
        }

        public void setMinX(int minX) {
            this.minX = minX;
        }

        public int getMaxX() {
            return maxX;
        }

        public void setMaxX(int maxX) {
            this.maxX = maxX;
        }

        public int getMinY() {
            return minY;
        }

        public void setMinY(int minY) {
            this.minY = minY;
        }

        public int getMaxY() {
            return maxY;
        }

        public void setMaxY(int maxY) {
            this.maxY = maxY;
        }

        public int getCellId() {
            return cellId;
        }

        public void setCellId(int cellId) {
            this.cellId = cellId;
        }

        public int getModelId() {
            return modelId;
        }

        public void setModelId(int modelId) {
            this.modelId = modelId;
        }

        public byte getReserved() {
            return reserved;
        }

        public void setReserved(byte reserved) {
            this.reserved = reserved;
        }
    }

    /**
     * Holds the two callback objects registered through setReCApi; either may be left null if its
     * setter is never called.
     */
    public static class HPGLRecallApi {
        private Object mReCUpdateTexture;
        private Object mReCGetTexInfo;

        /**
         * The cast holds because setReCUpdateTexture is the only writer and takes this interface
         * type.
         */
        public HPReCUpdateTextureInterface getReCUpdateTexture() {
            return (HPReCUpdateTextureInterface) mReCUpdateTexture;
        }

        public void setReCUpdateTexture(HPReCUpdateTextureInterface mReCUpdateTexture) {
            this.mReCUpdateTexture = mReCUpdateTexture;
        }

        /**
         * Same pattern: the field is written only through the typed setter below.
         */
        public HPReCGetTexInfoInterface getReCGetTexInfo() {
            return (HPReCGetTexInfoInterface) mReCGetTexInfo;
        }

        public void setReCGetTexInfo(HPReCGetTexInfoInterface mReCGetTexInfo) {
            this.mReCGetTexInfo = mReCGetTexInfo;
        }

    }

    //----------------------------------------------------------------------------------------------------------------------
    // 回调接口
    public interface HPReCUpdateTextureInterface{
        /**
         * Callback for texture updates; its int result goes back to the caller of the callback.
         */
        public int onReCUpdateTexture(Object pTexture,int lWidth,int lHeight,Object pData);
    }

    public interface HPReCGetTexInfoInterface{
        /**
         * Callback that receives a texture handle and an info array, both typed Object, and
         * returns an int status.
         */
        public int onReCGetTexInfo(Object pTexture,Object pTexInfoArray);
    }


    public int setContrlParam(HPGLControlParams in_pCtrlParams, long eGlControl) {
        // Passes the parameter block and the control selector straight through; the block's nested
        // structures go along as built by the constructor or setters.
        return hpSetContrlParam(in_pCtrlParams, eGlControl);
    }



    /*
    @Description:显示3D UI模型动画
    @para:  modelParam：模型参数
            p3DUITex: 3D资源
            lNumOfTex: 3D资源数目
            pFrames： 帧资源
    * */
    public int show3DUIModelAnimation(HPOSALDefine.CNV_GL_3DUIMODELPARAM modelParam, HPOSALDefine.CNV_GL_3DUITEXTURE[] p3DUITex, int lNumOfTex, HPOSALDefine.CNV_GL_3DUIFRAMES pFrames){
        // lNumOfTex is passed as given, so it should match the number of usable entries in
        // p3DUITex; no length check is made here.
        return hpShow3DUIModelAnimation(modelParam, p3DUITex, lNumOfTex, pFrames);
    }

    /*
    @Description:返回异常时的执行状态
    @para:
           pErrCode:异常码
           pErrLine:行号
           pErrFunc:函数名
           pErrFile:文件名
    */
    public int getLastError(HPDefine.HPIntResult pErrCode, HPDefine.HPIntResult pErrLine, HPDefine.HPStringResult pErrFunc, HPDefine.HPStringResult pErrFile, int maxLength) {
        // The four result holders are output objects; maxLength is passed unchanged alongside the
        // two string holders.
        return hpGetLastError(pErrCode, pErrLine, pErrFunc, pErrFile, maxLength);
    }

    /*
    @Description:获取性能分析信息
    @para:
           pPFMAnalysis: 返回
    */
    public int getPerformaceAnalysis(HPOSALDefine.CNV_GL_PFMINFO pPFMAnalysis) {
        // pPFMAnalysis is handed over as the object that receives the analysis data.
        return hpGetPerformaceAnalysis(pPFMAnalysis);
    }


    /*
    @Description:绘制2D UI矩形
    @para:
           numOfUIRect: 矩形数目
           pSrc2DUIRect: 矩形属性
    */
    public int draw2DUIRect(int numOfUIRect, HPOSALDefine.CNV_GL_2DUIRECTATTR[] pSrc2DUIRect) {
        // numOfUIRect is passed separately from pSrc2DUIRect, so the count and the array length
        // are not compared here.
        return hpDraw2DUIRect(numOfUIRect, pSrc2DUIRect);
    }


    /*
    @Description:将绘制内容交换到缓存上
    @para:
           NA: 无
    */
    public int swapBuffer() {
        // No arguments; the native result is returned as is.
        return hpSwapBuffer();
    }


    /*
    @Description:清除指定缓冲区
    @para:
           mask：  缓冲区Mask
    */
    public int clearBuffer(int mask) {
        // The mask value is passed unchanged, with no validation on the Java side.
        return hpClearBuffer(mask);
    }


    /*
    @Description:重新进入
    @para:
           NA: 无
    */
    public int reEnter() {
        // Forwards to hpReEnter and returns its status unchanged.
        return hpReEnter();
    }


    /*
    @Description:获取当前立交信息
    @para:
           out_ptOverPassArray  立交信息内存地址
           lMaxOfArray 立交信息接受最大的内存个数
    */
    public int getOverPassInfo(HPGlOverPass[] out_ptOverPassArray, int lMaxOfArray) {
        // lMaxOfArray is sent separately from out_ptOverPassArray.length; the array's elements are
        // the output records.
        return hpGetOverPassInfo(out_ptOverPassArray, lMaxOfArray);
    }


    /*
    @Description: 设置回调接口
    @para: in_pRecallApi 回调接口
    */
    public int setReCApi(HPGLRecallApi in_pRecallApi) {
        // The holder is passed as a whole, so both callbacks are registered in one call.
        return hpSetReCApi(in_pRecallApi);
    }

    /*
    @Description:清除全部纹理
    @para:
           NA: 无
    */
    public int clearTextures() {
        // Forwards to hpClearTextures with no Java-side bookkeeping.
        return hpClearTextures();
    }


    /*
    @Description:获取路口图片的参数
    @para:
           ptParams  路口参数
    */
    public int getSugRouteOverpassJVParams(HPGlSugRouteOverPassJVParams ptParams) {
        // The holder passed in is the target for the current parameters; its arrays from the
        // constructor are part of what gets passed.
        return hpGetSugRouteOverpassJVParams(ptParams);
    }


    /*
    @Description:设置路口图片的参数
    @para:
           ptParams  路口参数
    */
    public int setSugRouteOverpassJVParams(HPGlSugRouteOverPassJVParams ptParams) {
        // Sends the holder as it stands, including whatever arrays the setters last stored.
        return hpSetSugRouteOverpassJVParams(ptParams);
    }


    /*
    @Description：清除路口状态
    @para:
           NA: 无
    */
    public int clearSugRouteOverpassJVState() {
        // Takes no arguments and returns the native status unchanged.
        return hpClearSugRouteOverpassJVState();
    }

    /*
    @Description:
                解除初始化 释放资源
    @para
            无
    * */
    public int unInit(){
        // Forwards to hpUnInit; no Java-side fields are reset, since this class keeps none.
        return hpUnInit();
    }

    /**
     * Every native entry point takes Object parameters, so type checking happens only in the
     * public wrappers above.
     */
    private native int hpSetContrlParam(Object in_pCtrlParams, long eGlControl);
    private native int hpShow3DUIModelAnimation(Object modelParam, Object p3DUITex, int lNumOfTex, Object pFrames);
    private native int hpGetLastError(Object pErrCode, Object pErrLine, Object pErrFunc, Object pErrFile, int maxLength);
    private native int hpGetPerformaceAnalysis(Object pPFMAnalysis);
    private native int hpDraw2DUIRect(int numOfUIRect, Object pSrc2DUIRect);
    private native int hpSwapBuffer();
    private native int hpClearBuffer(int mask);
    private native int hpReEnter();
    /**
     * Accepts Object[]; an HPGlOverPass[] is passed directly because Java arrays are covariant.
     */
    private native int hpGetOverPassInfo(Object[] out_ptOverPassArray, int lMaxOfArray);
    /**
     * Receives the HPGLRecallApi holder, whose Object fields carry the two callback interfaces.
     */
    private native int hpSetReCApi(Object in_pRecallApi);
    private native int hpClearTextures();
    private native int hpGetSugRouteOverpassJVParams(Object ptParams);
    private native int hpSetSugRouteOverpassJVParams(Object ptParams);
    private native int hpClearSugRouteOverpassJVState();
    private native int hpUnInit();


}
