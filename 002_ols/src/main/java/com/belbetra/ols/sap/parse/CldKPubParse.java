/*
 * Groups plain holder classes for several service results (an int kbeans, share and limit results,
 * logo links, air quality, weather observations and forecasts, and upgrade info) and adds two copy
 * methods. ProtLimitInfo.ProtData.protparse moves one limit record into a
 * CldSapKPubParm.CldLimitInfo, passing limitinfo through the private Base64 and byte-swap decoder
 * on the way. ProtUpgradeInfo.protParse moves the current and upgrade version fields into a
 * CldSapKUpdateParm.CldUpgradeInfo. The classes share no state: their public fields are filled
 * first, and the copy methods read them afterwards.
 */
package com.belbetra.ols.sap.parse;

import android.util.Base64;

import com.belbetra.ols.sap.bean.CldSapKPubParm;
import com.belbetra.ols.sap.bean.CldSapKUpdateParm;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 公共类
 */
public class CldKPubParse {

    /**
     * Adds one int, kbeans, to the fields inherited from CldKBaseParse.ProtBase.
     */
    public static class ProtKbean extends CldKBaseParse.ProtBase {
        public int kbeans;
    }

    /**
     * Holds only an error code and message, and unlike most holders here it does not extend
     * ProtBase.
     */
    public static class ProtShareItem {
        public int errorcode;
        public String errormsg;
    }

    public static class ProtLimitInfo {
        public int errorcode;

        /**
         * The records in this list are inner (non-static) ProtData instances, so creating one
         * needs an enclosing ProtLimitInfo object.
         */
        public List<ProtData> data;

        public class ProtData {
            public int districtid;
            public int cellid;
            public String limitinfo;
            public int linkid;
            public long x;
            public long y;

            /**
             * Copies all six fields into bean and decodes limitinfo on the way. A null bean is
             * skipped silently, and nothing is returned to tell the caller.
             */
            public void protparse(CldSapKPubParm.CldLimitInfo bean) {
                if (bean != null) {
                    bean.setDistrictid(districtid);
                    bean.setCellid(cellid);
                    bean.setLimitinfo(decryptBASE64(limitinfo));
                    bean.setLinkid(linkid);
                    bean.setX(x);
                    bean.setY(y);
                }

            }

            // Base64 decode, then read byte pairs swapped as UTF-16 characters
            private String decryptBASE64(String key) {
                // Returned unchanged, as an empty string, when the decoded bytes are empty or of
                // odd length, so a malformed limitinfo gives an empty result rather than an error.
                String dstString = "";
                byte[] dstbuf = Base64.decode(key, Base64.DEFAULT);
                // Each character takes exactly two bytes, so only an even, non-zero byte count is
                // decoded. For example, 5 decoded bytes give an empty result, not two characters
                // and a stray byte.
                if (dstbuf != null && dstbuf.length > 0 && dstbuf.length % 2 == 0) {
                    for (int i = 0; i < dstbuf.length && i + 1 < dstbuf.length; i = i + 2) {
                        byte tempByteBuf[] = new byte[2];
                        // The second byte goes first because Java's "UTF-16" decoder reads
                        // big-endian when no byte-order mark is present. So the pair 0x41 0x00
                        // becomes 0x00 0x41 and decodes to 'A'.
                        tempByteBuf[0] = dstbuf[i + 1];
                        tempByteBuf[1] = dstbuf[i];
                        try {
                            // Each pair is decoded and appended on its own, so the string grows by
                            // one character for every two input bytes.
                            dstString += new String(tempByteBuf, "UTF-16");
                        } catch (UnsupportedEncodingException e) {
                            // Every Java platform must support UTF-16, so this branch is not
                            // expected to run. If it did, that character would simply be left out
                            // of the result.
                            e.printStackTrace();
                        }
                    }
                }
                return dstString;
            }
        }

    }

    public static class ProtLogo extends CldKBaseParse.ProtBase {
        public ProtData data;

        public static class ProtData {
            public String rooturl;
            public List<String> tips_url;
            public long tips_timeout;
            public long tips_prover;
            public String logo_url;
            public long logo_timeout;
            public long logo_prover;
        }
    }

    public static class ProtWeatherCapacity extends CldKBaseParse.ProtBase {
        public int resultsize;
        public List<ProtWeatherCapacityDeatail> resultlist;

        public static class ProtWeatherCapacityDeatail {
            public String updatetime;
            public int regioncode;
            public String regionname;
            public double aqi;
            public double avgaqi;
            public String levelno;
            public String flushtime;
            public String mainpollution;
            public double pm25;
            public double pm10;
            public double o38h;
            public double o31h;
            public double co;
            public double no2;
            public double so2;
            public double realtimelevel;
        }
    }

    public static class ProtWeatherObserve extends CldKBaseParse.ProtBase {
        public int resultsize;
        public List<ProtWeatherDeatail> resultlist;

        public static class ProtWeatherDeatail {
            public int regioncode;
            public String regionname;
            public String weather_code;
            public String rh;
            public int temperature;
            public String publish_time;
            public String wind_force;
            public String wind_direction;
            public String weather_phenomena;
        }
    }

    public static class ProtWeatherForecast extends CldKBaseParse.ProtBase {
        public int resultsize;
        /**
         * Holds seven separately named arrays, forcast_1 to forcast_7, rather than one list.
         * resultsize sits beside them and is not checked against them here.
         */
        public ProtWeatherForecastCollect resultlist;

        public static class ProtWeatherForecastCollect {
            public ProtWeatherForecastItem[] forcast_1;
            public ProtWeatherForecastItem[] forcast_2;
            public ProtWeatherForecastItem[] forcast_3;
            public ProtWeatherForecastItem[] forcast_4;
            public ProtWeatherForecastItem[] forcast_5;
            public ProtWeatherForecastItem[] forcast_6;
            public ProtWeatherForecastItem[] forcast_7;
        }

        public static class ProtWeatherForecastItem {
            public String regioncode;
            public String regionname;
            public String day_weather_code;
            public String day_weather_phenomena;
            public String night_weather_code;
            public String night_weather_phenomena;
            public String forcast_date;
            public String publish_time;
            public String day_temperature;
            public String night_temperature;
            public String day_wind_force;
            public String day_wind_direction;
        }
    }

    public static class ProtUpgradeInfo extends CldKBaseParse.ProtBase {
        public ProtUpgrade upgrade;

        public static class ProtUpgrade {

            public ProtUpgradeVersion upgrade_version;
            public ProtCurVersion cur_version;
        }

        public static class ProtUpgradeVersion {
            public int version;
            public long publishtime;
            public long filesize;
            public int upgradeflag;
            public long expiredtime;
            public int downloadtype;
            public int zipflag;
            public String filepath;
            public String mark;
        }

        public static class ProtCurVersion {
            public int version;
            public long expiredtime;

        }

        /**
         * Copies only when upgrade and both of its version parts are present. Otherwise
         * cldUpgradeInfo is left exactly as it was, with no signal to the caller.
         */
        public void protParse(CldSapKUpdateParm.CldUpgradeInfo cldUpgradeInfo) {
            if ((upgrade != null) && (upgrade.cur_version != null) && (upgrade.upgrade_version != null)) {

                cldUpgradeInfo.setCurVersionNum(upgrade.cur_version.version);
                cldUpgradeInfo.setCurVersionExpiredtime(upgrade.cur_version.expiredtime);

                cldUpgradeInfo.setUpgradeVersionNum(upgrade.upgrade_version.version);
                cldUpgradeInfo.setUpgradeVersionPublishtime(upgrade.upgrade_version.publishtime);
                cldUpgradeInfo.setFilesize(upgrade.upgrade_version.filesize);
                // upgradeflag is stored through setForceFlag, so the target uses a different name
                // for this value.
                cldUpgradeInfo.setForceFlag(upgrade.upgrade_version.upgradeflag);
                cldUpgradeInfo.setUpgradeVersionExpiredtime(upgrade.upgrade_version.expiredtime);

                cldUpgradeInfo.setDownloadtype(upgrade.upgrade_version.downloadtype);
                cldUpgradeInfo.setZipflag(upgrade.upgrade_version.zipflag);
                cldUpgradeInfo.setFilepath(upgrade.upgrade_version.filepath);
                cldUpgradeInfo.setMark(upgrade.upgrade_version.mark);

            }

        }
    }

}
