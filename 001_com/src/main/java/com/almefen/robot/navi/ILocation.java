package com.almefen.robot.navi;

import com.almefen.robot.location.Site;

import java.util.List;

/****
 * 此接口为导航供应商必须提供的接口模板
 ***/
public interface ILocation {
    /***
     *  定位信息回调接口
     ****/
	abstract class ILocationListener {
        /**
         * 周边POI信息
         *
         * @param POIInfos      搜索到的周边兴趣点信息
         * @param requestCode   请求的会话ID
         */
        public void onPOIInfos(List<Poi> POIInfos, int requestCode) {}

        /**
         * 周边POI信息
         *
         * @param POIInfos      搜索到的周边兴趣点信息
         * @param requestCode   请求的会话ID
         */
        public void onRoundPOIInfos(List<Poi> POIInfos, int requestCode) {}

        /**
         * POI详细信息
         *
         * @param detialInfo    POI详细信息
         * @param requestCode   请求的会话ID
         */
        public void onPOIDetialInfo(PoiExplicit detialInfo, int requestCode) {}
        
        /**
         * Address转经纬度
         *
         * @param lat            当前货车位置的纬度
         * @param lng            当前货车位置的经度
         * @param isExactLoc     查询的经纬度位置是否为精确查找，默认无等级为精确查找
         * @param requestCode    请求的会话ID
         */
        public void onGeocodingCoordinate(double lat, double lng, boolean isExactLoc, int requestCode) {}
        /**
         * xy 转Address
         *
         * @param site           位置信息
         * @param requestCode    请求的会话ID
         */
        public void onGeocodingAddress(Site site, int requestCode) {}
        
        /**
         * 定位失败
         *
         * @param failedCode    失败的状态码
         * @param requestCode   请求的会话ID
         */
        public void onLocationFailed(int failedCode, int requestCode) {}

        /**
         * 定位信息
         *
         * @param lr            位置信息
         * @param dis           距离
         */
        public void onLocationNotify(Site lr, float dis) {}
    }    

}
