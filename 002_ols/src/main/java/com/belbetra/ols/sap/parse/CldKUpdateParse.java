/*
 * Defines two message types for version data and event reporting. ProtMapVersion keeps a top-level
 * t value and five optional groups (map, camera, patch, close, symbol), each a small bean of
 * strings. Its protParse flattens them into one CldSapKUpdateParm.CldVersionInfo, copying a group
 * only when it is present. ProtEventReport works the other way: callers set its public fields,
 * including the four size fields, and getByteData packs them into one byte array with a fixed
 * 68-byte header followed by the variable parts. The two classes share no state.
 */
package com.belbetra.ols.sap.parse;

import com.belbetra.ols.sap.bean.CldSapKUpdateParm;
import com.belbetra.utils.CldSerializer;

import java.io.ByteArrayOutputStream;

public class CldKUpdateParse {
    /**
     * Every field is private and has a plain getter and setter. protParse is the only logic, and
     * it reads the fields directly.
     */
    public static class ProtMapVersion {
        /**
         * protParse copies this to the target unconditionally, so a null here clears whatever t
         * the target held.
         */
        private String t;
        private ProtMap map;
        private ProtCamera camera;
        private ProtPatch patch;
        private ProtClose close;
        private ProtSymbol symbol;

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }

        public ProtMap getMap() {
            return map;
        }

        public void setMap(ProtMap map) {
            this.map = map;
        }

        public ProtCamera getCamera() {
            return camera;
        }

        public void setCamera(ProtCamera camera) {
            this.camera = camera;
        }

        public ProtPatch getPatch() {
            return patch;
        }

        public void setPatch(ProtPatch patch) {
            this.patch = patch;
        }

        public ProtClose getClose() {
            return close;
        }

        public void setClose(ProtClose close) {
            this.close = close;
        }

        public ProtSymbol getSymbol() {
            return symbol;
        }

        public void setSymbol(ProtSymbol symbol) {
            this.symbol = symbol;
        }

        /**
         * Six version and product strings, all copied together by protParse when the map group is
         * present.
         */
        public static class ProtMap {
            private String ver;
            private String onlinever;
            private String isbn;
            private String check;
            private String product;
            private String publish;

            public String getVer() {
                return ver;
            }

            public void setVer(String ver) {
                this.ver = ver;
            }

            public String getIsbn() {
                return isbn;
            }

            public void setIsbn(String isbn) {
                this.isbn = isbn;
            }

            public String getCheck() {
                return check;
            }

            public void setCheck(String check) {
                this.check = check;
            }

            public String getProduct() {
                return product;
            }

            public void setProduct(String product) {
                this.product = product;
            }

            public String getPublish() {
                return publish;
            }

            public void setPublish(String publish) {
                this.publish = publish;
            }

            public String getOnlinever() {
                return onlinever;
            }

            public void setOnlinever(String onlinever) {
                this.onlinever = onlinever;
            }
        }

        public static class ProtSymbol {
            private String ver;
            private String md5;

            public String getVer() {
                return ver;
            }

            public void setVer(String ver) {
                this.ver = ver;
            }

            public String getMd5() {
                return md5;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }
        }

        /**
         * ProtPatch, ProtClose and ProtCamera share the same two-string shape (map and sp), but
         * protParse sends each to its own pair of setters on the target.
         */
        public static class ProtPatch {
            private String map;
            private String sp;

            public String getMap() {
                return map;
            }

            public void setMap(String map) {
                this.map = map;
            }

            public String getSp() {
                return sp;
            }

            public void setSp(String sp) {
                this.sp = sp;
            }
        }

        public static class ProtClose {
            private String map;
            private String sp;

            public String getMap() {
                return map;
            }

            public void setMap(String map) {
                this.map = map;
            }

            public String getSp() {
                return sp;
            }

            public void setSp(String sp) {
                this.sp = sp;
            }
        }

        public static class ProtCamera {
            private String map;
            private String sp;

            public String getMap() {
                return map;
            }

            public void setMap(String map) {
                this.map = map;
            }

            public String getSp() {
                return sp;
            }

            public void setSp(String sp) {
                this.sp = sp;
            }
        }

        /**
         * Flattens the nested groups into cldVersionInfo's flat setters. A missing group is
         * skipped rather than nulled, so the target keeps its earlier values for that group. For
         * example, a message with only t and symbol updates T, SymbolVer and SymbolMd5 and nothing
         * else.
         */
        public void protParse(CldSapKUpdateParm.CldVersionInfo cldVersionInfo) {
            cldVersionInfo.setT(t);

            if (map != null) {
                cldVersionInfo.setVer(map.getVer());
                cldVersionInfo.setOnlinever(map.getOnlinever());
                cldVersionInfo.setIsbn(map.getIsbn());
                cldVersionInfo.setCheck(map.getCheck());
                cldVersionInfo.setProduct(map.getProduct());
                cldVersionInfo.setPublish(map.getPublish());
            }
            // camera.map and camera.sp become CameraMap and CameraSp. The patch and close blocks
            // below follow the same pattern with their own prefixes.
            if (camera != null) {
                cldVersionInfo.setCameraMap(camera.getMap());
                cldVersionInfo.setCameraSp(camera.getSp());
            }
            if (patch != null) {
                cldVersionInfo.setPatchMap(patch.getMap());
                cldVersionInfo.setPatchSp(patch.getSp());
            }
            if (close != null) {
                cldVersionInfo.setCloseMap(close.getMap());
                cldVersionInfo.setCloseSp(close.getSp());
            }
            // Only symbol carries ver and md5 instead of map and sp.
            if (symbol != null) {
                cldVersionInfo.setSymbolVer(symbol.getVer());
                cldVersionInfo.setSymbolMd5(symbol.getMd5());
            }
        }
    }

    /**
     * The size fields (lSizeOf... and lSzieOfVoice) give the lengths of the trailing payloads.
     * getByteData writes them as they are set and does not compute them from sEventContent,
     * sRoadDescribe, sPhotoData or sVoiceData, so the caller keeps them matched.
     */
    public static class ProtEventReport {
        public long lKuid;
        public int lRegionCode;         //所在城市区域
        public int lX;
        public int lY;
        public int lZ;                  //高度
        public int lSpeed;
        public int lSpeedAvg;           //平均速度
        public long lUtcTime;             //事件上报时的UTC
        public long lCellId;
        public long lRoadUid;         //所在道路的id
        public int lAppType;    	    //产品类型
        public short iDirection;		        //方向
        public short iEventDirect;           //行进方向
        public short iEventType;             //事件类型
        public short iEventSource;           //事件来源
        public int lSizeOfEventContent;      //事件内容长度
        public int lSizeOfRoadDescribe;    //道路描述信息的长度
        public int lSizeOfPhoto;             //照片信息的长度
        public int lSzieOfVoice;             //语音信息的长度
        public String sEventContent;       //事件内容
        public String sRoadDescribe;       //道路描述信息
        public byte[] sPhotoData;        //照片信息
        public byte[] sVoiceData;        //语音信息

        /**
         * Builds the packet in field order: eleven 4-byte values (44 bytes), four 2-byte values (8
         * bytes), four 4-byte sizes (16 bytes), then the payloads. With 10 bytes of content, 6
         * bytes of road description and no photo or voice, the result is 68 + 10 + 6 = 84 bytes.
         * Any exception is printed, and the method returns null.
         */
        public byte[] getByteData() {
            byte[] result = null;
            ByteArrayOutputStream bab = new ByteArrayOutputStream();
            try {
                // One 4-byte scratch buffer is reused for every field. This works because
                // ByteArrayOutputStream.write copies the bytes into its own buffer before the next
                // arraycopy overwrites them.
                byte[] tempbyte = new byte[4];
                // Only the first four bytes of each CldSerializer result are kept, including for
                // the long fields lKuid, lUtcTime, lCellId and lRoadUid.
                System.arraycopy(CldSerializer.uintToBytes(lKuid), 0, tempbyte, 0, 4);
                bab.write(tempbyte);
                System.arraycopy(CldSerializer.uintToBytes(lRegionCode), 0, tempbyte, 0, 4);
                bab.write(tempbyte);
                System.arraycopy(CldSerializer.uintToBytes(lX), 0, tempbyte, 0, 4);
                bab.write(tempbyte);
                System.arraycopy(CldSerializer.uintToBytes(lY), 0, tempbyte, 0, 4);
                bab.write(tempbyte);
                System.arraycopy(CldSerializer.uintToBytes(lZ), 0, tempbyte, 0, 4);
                bab.write(tempbyte);
                System.arraycopy(CldSerializer.uintToBytes(lSpeed), 0, tempbyte, 0, 4);
                bab.write(tempbyte);
                System.arraycopy(CldSerializer.uintToBytes(lSpeedAvg), 0, tempbyte, 0, 4);
                bab.write(tempbyte);
                System.arraycopy(CldSerializer.uintToBytes(lUtcTime), 0, tempbyte, 0, 4);
                bab.write(tempbyte);
                System.arraycopy(CldSerializer.uintToBytes(lCellId), 0, tempbyte, 0, 4);
                bab.write(tempbyte);
                System.arraycopy(CldSerializer.uintToBytes(lRoadUid), 0, tempbyte, 0, 4);
                bab.write(tempbyte);
                System.arraycopy(CldSerializer.uintToBytes(lAppType), 0, tempbyte, 0, 4);
                bab.write(tempbyte);

                // The four short fields go through a separate 2-byte buffer and ushortToBytes,
                // again keeping only the first two bytes of each result.
                byte[] tempbyte_i = new byte[2];
                System.arraycopy(CldSerializer.ushortToBytes(iDirection), 0, tempbyte_i, 0, 2);
                bab.write(tempbyte_i);
                System.arraycopy(CldSerializer.ushortToBytes(iEventDirect), 0, tempbyte_i, 0, 2);
                bab.write(tempbyte_i);
                System.arraycopy(CldSerializer.ushortToBytes(iEventType), 0, tempbyte_i, 0, 2);
                bab.write(tempbyte_i);
                System.arraycopy(CldSerializer.ushortToBytes(iEventSource), 0, tempbyte_i, 0, 2);
                bab.write(tempbyte_i);

                // The four sizes come after the shorts and before any payload, in the same order
                // as the payloads that follow them.
                System.arraycopy(CldSerializer.uintToBytes(lSizeOfEventContent), 0, tempbyte, 0, 4);
                bab.write(tempbyte);

                System.arraycopy(CldSerializer.uintToBytes(lSizeOfRoadDescribe), 0, tempbyte, 0, 4);
                bab.write(tempbyte);

                System.arraycopy(CldSerializer.uintToBytes(lSizeOfPhoto), 0, tempbyte, 0, 4);
                bab.write(tempbyte);

                System.arraycopy(CldSerializer.uintToBytes(lSzieOfVoice), 0, tempbyte, 0, 4);
                bab.write(tempbyte);

                // getBytes() uses the platform default charset. So for non-ASCII text, the number
                // of bytes written here, and therefore the value lSizeOfEventContent must match,
                // depends on that charset.
                bab.write(sEventContent.getBytes());
                bab.write(sRoadDescribe.getBytes());

                // The photo is written only when its size field is non-zero, and then the whole
                // sPhotoData array is written, whatever that size says. A zero size means
                // sPhotoData is never read.
                if (lSizeOfPhoto != 0) {
                    bab.write(sPhotoData);
                }

                // The voice data follows the same rule, keyed on lSzieOfVoice.
                if (lSzieOfVoice != 0) {
                    bab.write(sVoiceData);
                }

                // Taken before close, which has no effect on a ByteArrayOutputStream. If any
                // earlier write threw, this line is never reached and result stays null.
                result = bab.toByteArray();
                bab.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

}
