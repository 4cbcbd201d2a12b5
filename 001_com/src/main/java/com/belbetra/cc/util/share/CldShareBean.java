/*
 * Plain data holders for sharing. The outer bean carries one share payload: the medium code, text,
 * title, URL and two bitmaps. ShareRouteType and MediaType hold the int codes used for route modes
 * and for mediaType. CldPoiInfo describes one point with its name, district, type code and
 * coordinates. CldRouteInfo describes one route with its names, summary, start and destination
 * points and pass-point list. No class here validates its input, and every setter stores the value
 * given.
 */
package com.belbetra.cc.util.share;

import android.graphics.Bitmap;

import hmi.packages.HPDefine;

import java.util.List;

public class CldShareBean {

	/**
	 * Route mode codes for sharing; they are plain ints, so nothing stops other values from being
	 * used.
	 */
	public static class ShareRouteType {
		/**
		 * 自驾
		 */
		public static final int DRIVE = 0;
		/**
		 * 步行
		 */
		public static final int WALK = 1;
		/**
		 * 公交
		 */
		public static final int BUS = 2;
	}

	/**
	 * Target channel codes intended for mediaType, as passed to CldShareBean(int).
	 */
	public static class MediaType {
		public static final int Media_WX = 0;// 微信
		public static final int Media_CIRCLE = 1;// 朋友圈
		public static final int Media_SINA = 2;// 新浪微博
		public static final int Media_SMS = 3; // 短信
	}


	/**
	 * 分享类型
	 */
	private int mediaType ;
	//点名称
	private String text;
	//点称地址
	private String title ;
	private String url ;
	//二维码
	private Bitmap bmp;
	/**
	 * Kept apart from bmp, so a share can carry both a picture and a QR image.
	 */
	private Bitmap qrBmp;

	/**
	 * 默认构造函数
	 */
	public CldShareBean(){
		
	}
	
	/**
	 * Sets only the medium; text, title, url and both bitmaps stay null until set.
	 */
	public CldShareBean(int type) {
		this.mediaType = type;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int type) {
		this.mediaType = type;
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Bitmap getBmp() {
		return bmp;
	}
	
	/**
	 * Joins title then text with no separator, and a null part prints as "null"; for example,
	 * title "A" with text unset gives "Anull".
	 */
	public String getContent(){
		return title + text;
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}

	public Bitmap getQrBmp() {
		return qrBmp;
	}

	public void setQrBmp(Bitmap qrBmp) {
		this.qrBmp = qrBmp;
	}


	
	/**
	 * Poi点对象
	 *
	 */
    public static class CldPoiInfo {
    	//方向名称(起'起点'、途经点'途经点'、终点'终点')
    	private String directionName;
    	//poi名称
        private String poiName;
        //区域名称
        private String districtName;
      //poi类型
        private int poiTypeCode;
        //x:* 
        private long poiX;
        //y:*
        private long poiY;
        
        public CldPoiInfo() {

		}

        
        /**
         * Leaves directionName null; it must be set separately when the point's role is needed.
         */
        public CldPoiInfo(String poiName, String districtName,
                int typecode, long poiX,
                long poiY) {
            super();
            this.poiName = poiName;
            this.districtName = districtName;
            this.poiTypeCode = typecode;
            this.poiX = poiX;
            this.poiY = poiY;
        }
        
        public String getDirectionName() {
            return directionName;
        }


        public void setDirectionName(String directionName) {
            this.directionName = directionName;
        }


        public String getPoiName() {
            return poiName;
        }


        public void setPoiName(String poiName) {
            this.poiName = poiName;
        }


        public String getDistrictName() {
            return districtName;
        }


        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }


        public int getPoiTypeCode() {
            return poiTypeCode;
        }


        public void setPoiTypeCode(int typecode) {
            this.poiTypeCode = typecode;
        }


        public long getPoiY() {
            return poiY;
        }
        
        public void setPoiY(long poiY) {
            this.poiY = poiY;
        }
        
        
        public long getPoiX() {
            return poiX;
        }
        
        public void setPoiX(long poiX) {
            this.poiX = poiX;
        }

		@Override
		public String toString() {
			// directionName is left out of this text.
			return "CldPoiInfo---poiName--"+poiName+"--districtName--"+districtName+"--poiTypeCode--"+poiTypeCode+"--poiX--"+poiX+"--poiY--"+poiY;
		}

    }
    
    /**
     * Holds one shared route; routeType is kept as a String, apart from the int typeCode.
     */
    public static class CldRouteInfo{
    	/** 路径类型 错误 + 0 自驾 +1 步行 +2 公共交通【适用所有数据源】 */
        private String routeType;
        /** 起点名称 适用所有数据源*/
        private String startName;
        /** 终点名称*/
        private String desName;
        /** 路径整体信息，距离等*/
        private String routeInfo;

        private HPDefine.HPWPoint startP;
        private HPDefine.HPWPoint desP;
        /**
         * Null until setPassPList is called.
         */
        private List<HPDefine.HPWPoint> passPList;
        private int typeCode;
        public String getRouteType() {
            return routeType;
        }

        public void setRouteType(String routeType) {
            this.routeType = routeType;
        }

        public String getStartName() {
            return startName;
        }

        public void setStartName(String startName) {
            this.startName = startName;
        }

        public String getDesName() {
            return desName;
        }

        public void setDesName(String desName) {
            this.desName = desName;
        }

        public String getRouteInfo() {
            return routeInfo;
        }

        public void setRouteInfo(String routeInfo) {
            this.routeInfo = routeInfo;
        }

        public HPDefine.HPWPoint getStartP() {
            return startP;
        }

        public void setStartP(HPDefine.HPWPoint startP) {
            this.startP = startP;
        }

        public HPDefine.HPWPoint getDesP() {
            return desP;
        }

        public void setDesP(HPDefine.HPWPoint desP) {
            this.desP = desP;
        }

        public List<HPDefine.HPWPoint> getPassPList() {
            return passPList;
        }

        public void setPassPList(List<HPDefine.HPWPoint> passPList) {
            this.passPList = passPList;
        }

        public int getTypeCode() {
            return typeCode;
        }

        public void setTypeCode(int typeCode) {
            this.typeCode = typeCode;
        }
    }
}
