/*
 * Reads a binary 4S-store plugin file from the app directory and searches it for stores near a
 * point or along the current route. Results are delivered through a callback on the UI thread. A
 * search first resolves the point to a district asynchronously and, when getUpLevelDistrictID
 * reports no error, uses the ID it returns. It then chains the file readers (header, matching
 * province index entry, that province's store records, and detail records for the stores a filter
 * keeps) and sorts the hits by distance. Each reader opens the file anew and skips to absolute
 * offsets taken from the previous step. The paged entry points keep the last full result list in
 * the shared static mPoiInfoList, keyed by the last search point, and serve later pages from it.
 */
package com.belbetra.cc.util.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.scene.mine.about.CldHelpRoadUtil;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.util.MathUtil;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPMathAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Cld4SPluginUtil {
    /**
     * Shared cache of the last full near or along-route result. Both paged search methods clear
     * and refill it, and last_x/last_y or alongLast_x/alongLast_y record which search point it
     * belongs to.
     */
    public static List<PluginPoiInfo> mPoiInfoList = new ArrayList<PluginPoiInfo>();

    /**
     * Resolved against CldNvBaseEnv.getAppPath(). Each reader below builds the File and opens its
     * own stream, so every skip it makes counts from the start of the file.
     */
    static final String STR_4S_PLUGIN_FILE_NAME      = "naviplugin.cld";

    /**
     * getFileHeaderFormFile returns -3 for any other header version, and searcrFormPluginFile
     * stops on any nonzero header result, so only a file with exactly this version is searched.
     */
    static final long   L_4S_PLUGIN_HEADER_VERSION   = 201211061;

    public final static long L_SEARCH_NEAR_RADIUS       = 10000;

    public static boolean    b4SPluginSearch            = false;
    
   // 按低字节在前的顺序组合为整数
   static   int  BigEndianByteBufToInt(byte[] in_buffer )  
   {  
       int accum = 0;  

       // Byte i is shifted left by 8*i, so the first byte is the least significant: {0x01, 0x02,
       // 0x00, 0x00} gives 0x0201 = 513. Callers here only pass 4-byte buffers, which exactly fill
       // the 32 bits of the int.
       for ( int shiftBy = 0; shiftBy < in_buffer.length; shiftBy++ )  
       {  
          int tmp = in_buffer[shiftBy];
          // Masking turns the sign-extended byte back into 0..255. Without it a byte such as 0xFF
          // would become -1 and set every higher bit through the OR.
          tmp = (tmp & 0xff);
           accum |= ( tmp )  << shiftBy * 8;  
       }   
       return accum;  
   }  
   
   // 按每两字节（低字节在前）一个字符解码，遇到 0 结束
   static   String  BigEndianByteBufToString(byte[] in_buffer )  
   {  
       StringBuilder strBuilder = new StringBuilder();
       // Each character takes two bytes, low byte first, so 0x41 0x00 0x42 0x00 0x00 0x00 yields
       // "AB". Every buffer passed in this class has an even length, so shiftBy+1 stays in range.
       for ( int shiftBy = 0; shiftBy < in_buffer.length; shiftBy+=2 )  
       {  
           char tmp = (char)((in_buffer[shiftBy ] & 0xff) | ((in_buffer[shiftBy+1] & 0xff ) << 8));
           // A zero character ends the text, so the zero padding after it in the fixed-size field
           // is ignored.
           if(tmp == 0)
           {
               break;
           }
           strBuilder.append(tmp);
       }   
       return strBuilder.toString();  
   }  
       
   /**
    * Fills the header from the first 76 bytes of the file: a 36-byte name, then ten 4-byte
    * integers in the order of the Navi4SPluginFileHeader fields. Returns -1 when the file does not
    * exist, -2 when a read comes up short, -3 when the version differs from
    * L_4S_PLUGIN_HEADER_VERSION, and 0 otherwise.
    */
   static int  getFileHeaderFormFile(Navi4SPluginFileHeader in_out_FileHeader) 
   {
       int ret = 0;
       File file = new File(CldNvBaseEnv.getAppPath(),STR_4S_PLUGIN_FILE_NAME );
       if(!file.exists())
       {
           ret = -1;
           return ret;
       }
       try 
       {
           DataInputStream in = new DataInputStream(new FileInputStream(file));
           byte bFileName[] = new byte[36];
           byte bTemp[] = new byte[4];
           if(in.read(bFileName) != bFileName.length)
           {
               ret = -2;
               in.close();
               return ret;
           }         
           // The name bytes are decoded with the platform default charset, unlike the other text
           // fields, which go through BigEndianByteBufToString.
           in_out_FileHeader.FileName = new String(bFileName);
           
           if(in.read(bTemp) != bTemp.length)
           {
               ret = -2;
               in.close();
               return ret;
           }            
           // ReservedA is a long but is filled from a 4-byte int, so its value stays within int
           // range.
           in_out_FileHeader.ReservedA = BigEndianByteBufToInt(bTemp);
           
           if(in.read(bTemp) != bTemp.length)
           {
               ret = -2;
               in.close();
               return ret;
           }            
           in_out_FileHeader.FileLen = BigEndianByteBufToInt(bTemp);
           
           if(in.read(bTemp) != bTemp.length)
           {
               ret = -2;
               in.close();
               return ret;
           }            
           in_out_FileHeader.Version = BigEndianByteBufToInt(bTemp);
           
           // The version is checked before the remaining fields are read. On -3 the fields up to
           // Version are filled and the rest keep their earlier values; getLocalPluginVersion
           // relies on Version being set at this point.
           if(L_4S_PLUGIN_HEADER_VERSION != in_out_FileHeader.Version){
               ret = -3;
               in.close();
               return ret;
           }
           
           if(in.read(bTemp) != bTemp.length)
           {
               ret = -2;
               in.close();
               return ret;
           }            
           in_out_FileHeader.TypeCode = BigEndianByteBufToInt(bTemp);
           
           if(in.read(bTemp) != bTemp.length)
           {
               ret = -2;
               in.close();
               return ret;
           }            
           in_out_FileHeader.ProvIndexLen = BigEndianByteBufToInt(bTemp);
           
           if(in.read(bTemp) != bTemp.length)
           {
               ret = -2;
               in.close();
               return ret;
           }            
           in_out_FileHeader.ProvIndexNum = BigEndianByteBufToInt(bTemp);
           
           if(in.read(bTemp) != bTemp.length)
           {
               ret = -2;
               in.close();
               return ret;
           }            
           in_out_FileHeader.ProvIndexPos = BigEndianByteBufToInt(bTemp);
           
           if(in.read(bTemp) != bTemp.length)
           {
               ret = -2;
               in.close();
               return ret;
           }            
           in_out_FileHeader.DataLen = BigEndianByteBufToInt(bTemp);
           
           if(in.read(bTemp) != bTemp.length)
           {
               ret = -2;
               in.close();
               return ret;
           }            
           in_out_FileHeader.DataNum = BigEndianByteBufToInt(bTemp);
           
           if(in.read(bTemp) != bTemp.length)
           {
               ret = -2;
               in.close();
               return ret;
           }            
           in_out_FileHeader.DataPos = BigEndianByteBufToInt(bTemp);
           in.close();
       } catch (Exception e) 
       {
           e.printStackTrace();
       }
       
       return 0;
   }
   
   /**
    * Scans the province index for the entry whose ProvinceID equals in_provID and copies it into
    * in_out_ProvInfo, which is written only on a match. Returns -1 both when the file is missing
    * and when no entry matches, -2 on a short read, and 0 otherwise.
    */
   static int  getProvInfoFormFile(Navi4SPluginFileHeader in_FileHeader, long in_provID, Nav4SPluginProvIndex in_out_ProvInfo) 
   {
       int ret = 0;
       File file = new File(CldNvBaseEnv.getAppPath(),STR_4S_PLUGIN_FILE_NAME );
       if(!file.exists())
       {
           ret = -1;
           return ret;
       }
       Nav4SPluginProvIndex tmpProvInfo = new Nav4SPluginProvIndex();
       try 
       {
           DataInputStream in = new DataInputStream(new FileInputStream(file));
           byte bTemp[] = new byte[4];
           boolean isMatch = false;
           // ProvIndexPos is an absolute byte offset, which holds because this stream was just
           // opened at the file start. Each index entry is 16 bytes (four integers), read in order
           // until a match or until ProvIndexNum entries have been read.
           in.skip(in_FileHeader.ProvIndexPos);
           for(int i = 0; i < in_FileHeader.ProvIndexNum ; i++)
           {                          
               if(in.read(bTemp) != bTemp.length)
               {
                   ret = -2;
                   in.close();
                   return ret;
               }            
               tmpProvInfo.ProvinceID = BigEndianByteBufToInt(bTemp);
               
               if(in.read(bTemp) != bTemp.length)
               {
                   ret = -2;
                   in.close();
                   return ret;
               }            
               tmpProvInfo.DataLen = BigEndianByteBufToInt(bTemp);
               
               if(in.read(bTemp) != bTemp.length)
               {
                   ret = -2;
                   in.close();
                   return ret;
               }            
               tmpProvInfo.DataNum = BigEndianByteBufToInt(bTemp);
               
               if(in.read(bTemp) != bTemp.length)
               {
                   ret = -2;
                   in.close();
                   return ret;
               }            
               tmpProvInfo.DataPos = BigEndianByteBufToInt(bTemp);
               
               // The int ID is widened to long for the comparison, so the district ID chosen by
               // the searches must equal it exactly; the first matching entry wins.
               if(tmpProvInfo.ProvinceID == in_provID){
                   isMatch = true;
                   break;
               }
           }
           if(!isMatch){
               ret = -1;
               in.close();
               return ret;
           }
           in_out_ProvInfo.ProvinceID = tmpProvInfo.ProvinceID;
           in_out_ProvInfo.DataLen = tmpProvInfo.DataLen;
           in_out_ProvInfo.DataNum = tmpProvInfo.DataNum;
           in_out_ProvInfo.DataPos = tmpProvInfo.DataPos;

           in.close();

       } catch (Exception e) 
       {
           e.printStackTrace();
       }
       
       return 0;
   }
   
   /**
    * Appends one Nav4SPluginItem per store record of the province, reading DataNum records of 132
    * bytes each (two integers, then 64-, 40- and 20-byte text fields) from the absolute offset
    * DataPos. Returns -1 if the file is missing, -2 on a short read and 0 otherwise; on -2 the
    * records read before the failure stay in itemList.
    */
   static int  getAllItemFormFile(Nav4SPluginProvIndex in_ProvInfo, List<Nav4SPluginItem>  itemList) 
   {
       int ret = 0;
       File file = new File(CldNvBaseEnv.getAppPath(),STR_4S_PLUGIN_FILE_NAME );
       if(!file.exists())
       {
           ret = -1;
           return ret;
       }
              
       try 
       {
           DataInputStream in = new DataInputStream(new FileInputStream(file));
           byte bTemp[] = new byte[4];
           byte bName[] = new byte[64];
           byte bByName[] = new byte[40];
           byte bKCode[] = new byte[20];
           Nav4SPluginItem tmpItem = null;
           in.skip(in_ProvInfo.DataPos);
           for(int i = 0; i < in_ProvInfo.DataNum ; i++)
           {  
               if(tmpItem == null){
                   tmpItem = new Nav4SPluginItem();
               }
               
               if(in.read(bTemp) != bTemp.length)
               {
                   ret = -2;
                   in.close();
                   return ret;
               }            
               tmpItem.DistrictID = BigEndianByteBufToInt(bTemp);
               
               if(in.read(bTemp) != bTemp.length)
               {
                   ret = -2;
                   in.close();
                   return ret;
               }            
               tmpItem.DetailPos = BigEndianByteBufToInt(bTemp);
               
               if(in.read(bName) != bName.length)
               {
                   ret = -2;
                   in.close();
                   return ret;
               }            
               tmpItem.Name = BigEndianByteBufToString(bName);
               
               if(in.read(bByName) != bByName.length)
               {
                   ret = -2;
                   in.close();
                   return ret;
               }            
               tmpItem.ByName= BigEndianByteBufToString(bByName);
               
               if(in.read(bKCode) != bKCode.length)
               {
                   ret = -2;
                   in.close();
                   return ret;
               }            
               tmpItem.KCode = BigEndianByteBufToString(bKCode);
               
               itemList.add(tmpItem);
               // Setting tmpItem to null makes the next iteration allocate a new object, so the
               // list never holds the same instance twice.
               tmpItem = null;
           }
           in.close();
       } catch (Exception e) 
       {
           e.printStackTrace();
       }
       
       return 0;
   }
   
   /**
    * Reads the 456-byte detail record at the item's DetailPos as six fixed-size text fields of
    * 120, 16, 64, 64, 64 and 128 bytes, each cut at its first zero character. Returns -1 if the
    * file is missing, -2 on a short read and 0 otherwise; fields read before a short read are
    * already set in out_Detail.
    */
   static int  getPluginDetailFormFile(Nav4SPluginItem in_Item, Nav4SPluginDetail  out_Detail) 
   {
       int ret = 0;
       File file = new File(CldNvBaseEnv.getAppPath(),STR_4S_PLUGIN_FILE_NAME );
       if(!file.exists())
       {
           ret = -1;
           return ret;
       }
              
       try 
       {
           DataInputStream in = new DataInputStream(new FileInputStream(file));
           byte bAddress[] = new byte[120];
           byte bMail[] = new byte[16];
           byte bSalTelNo[] = new byte[64];
           byte bAfterSalTelNo[] = new byte[64];
           byte bOthers[] = new byte[64];
           byte bFullName[] = new byte[128];
           
           // DetailPos is an absolute offset from the file start. searcrFormPluginFile treats 0 as
           // no detail record and does not call this method for it.
           in.skip(in_Item.DetailPos);
           if(in.read(bAddress) != bAddress.length)
           {
               ret = -2;
               in.close();
               return ret;
           }            
           out_Detail.Address = BigEndianByteBufToString(bAddress);
           
           if(in.read(bMail) != bMail.length)
           {
               ret = -2;
               in.close();
               return ret;
           }            
           out_Detail.Mail = BigEndianByteBufToString(bMail);
           
           if(in.read(bSalTelNo) != bSalTelNo.length)
           {
               ret = -2;
               in.close();
               return ret;
           }            
           out_Detail.SalTelNo = BigEndianByteBufToString(bSalTelNo);
           
           if(in.read(bAfterSalTelNo) != bAfterSalTelNo.length)
           {
               ret = -2;
               in.close();
               return ret;
           }            
           out_Detail.AfterSalTelNo = BigEndianByteBufToString(bAfterSalTelNo);
           
           if(in.read(bOthers) != bOthers.length)
           {
               ret = -2;
               in.close();
               return ret;
           }            
           out_Detail.Others = BigEndianByteBufToString(bOthers);
           
           if(in.read(bFullName) != bFullName.length)
           {
               ret = -2;
               in.close();
               return ret;
           }            
           out_Detail.FullName = BigEndianByteBufToString(bFullName);
           
           in.close();
       } catch (Exception e) 
       {
           e.printStackTrace();
       }
       
       return 0;
   }
   
   /**
    * Version of the local 4S plugin file (the version in its header), or "" when there is no
    * readable file.
    */
   public static String getLocalPluginVersion() {
       Navi4SPluginFileHeader header = new Navi4SPluginFileHeader();
       int ret = getFileHeaderFormFile(header);
       // -3 is a readable file of another version: its version is still the local one.
       if (ret == 0 || ret == -3) {
           return String.valueOf(header.Version);
       }
       // Covers -1 (no file) and -2 (a header shorter than expected).
       return "";
   }

   /**
    * Mirrors the 76-byte file header in read order. The Pos fields are absolute byte offsets into
    * the same file, and the Num fields are record counts.
    */
   static class Navi4SPluginFileHeader {
       String FileName;                 //文件名                                                          
       long ReservedA;                 //预留字段                                                          
       int FileLen;                   // 整个文件的长度                                                      
       int Version;                   // 文件版本号                                    
       int TypeCode;                  // 文件类型标签                            
       int ProvIndexLen;              // 4S店省级索引区长度                                        
       int ProvIndexNum;              // 4S店省级索引区信息项个数                                    
       int ProvIndexPos;              // 省级索引区起始位置                                         
       int DataLen;                   // 4S店数据区长度                                            
       int DataNum;                   // 4S店数据区记录个数                                         
       int DataPos;                   // 4S店数据区起始位置                                         
   }
   
   /**
    * One 16-byte province index entry. DataPos and DataNum locate that province's run of store
    * records.
    */
   static class Nav4SPluginProvIndex {
       int ProvinceID;             // 省级代码
       int  DataLen;      // 省级数据区长度
       int DataNum;       // 省级数据区记录个数
       int DataPos;       // 省级数据区起始位置
   }
   
   /**
    * One 132-byte store record. Name, ByName and KCode come from 64-, 40- and 20-byte fields, and
    * a DetailPos of 0 makes the search skip loading its detail.
    */
   public static class Nav4SPluginItem {
       int DistrictID;                // 4S店所在城市代码
       int DetailPos;                 // 4S店详细信息数据区起始位置
       public String Name;                     // 4S店的名称
       String ByName;                 // 4S店首字母
       public String KCode;                    // 4S店坐标
   }
   
   public static class Nav4SPluginShortItem {
       long X;
       long Y;
       String ByName;                 // 4S店首字母
   }
   
   /**
    * A decoded 456-byte detail record. getPluginDetail and searcrFormPluginFile create it empty
    * and fill it through getPluginDetailFormFile.
    */
   public static class Nav4SPluginDetail {
       public String Address;                 // 4S店详细地址
       public String Mail;                    // 4S店邮编
       public String SalTelNo;                // 4S店销售服务电话
       public String AfterSalTelNo;           // 4S店售后服务电话
       public String Others;                  // 4S店其他电话
       public String FullName;                // 4S店全称
   }
   

    
    /**
     * One search hit: the store record and its detail, which stays null when DetailPos is 0. X and
     * Y are converted from KCode through CldCoordinateConvert.kcode2Cld, and Dis is the
     * getLengthByMeter result between that point and the search point.
     */
    public static class PluginPoiInfo  {

        public Nav4SPluginItem item;
        public Nav4SPluginDetail detail;
        public long X;
        public long Y;
        public long Dis;
    }
        
    /**
     * Decides for each candidate whether it enters the result. searcrFormPluginFile passes a
     * PluginPoiInfo with X, Y and Dis already set, and true keeps it.
     */
    public static interface PluginResultFilter{
            public boolean onFilter(Object obj);
    }
    
     /**
      * A Comparator over Object, so one instance can be handed to Collections.sort for a
      * List<PluginPoiInfo>; the searches in this class order by ascending Dis.
      */
     static interface PluginResultSort extends Comparator<Object> {
     }
    
    /**
     * Runs the lookup steps in order: header, the province entry for lDistrictID, all store
     * records of that province, then the filter for each record and a final sort. Hits are
     * appended to outPoiInfoList, which the caller owns.
     */
    static void  searcrFormPluginFile(long in_X, long in_Y, long lDistrictID, PluginResultFilter filterInterface, PluginResultSort sortInterface,  List<PluginPoiInfo>  outPoiInfoList) 
    {   
        Navi4SPluginFileHeader FileHeader = new Navi4SPluginFileHeader();
        // do-while(false) gives a single exit, so any step returning nonzero skips the filtering
        // and sorting and leaves outPoiInfoList as it was.
        do{
            if(getFileHeaderFormFile(FileHeader) != 0)
            {
               break;
            }
            Cld4SPluginUtil.Nav4SPluginProvIndex ProvInfo = new  Cld4SPluginUtil.Nav4SPluginProvIndex();
            if(getProvInfoFormFile(FileHeader, lDistrictID, ProvInfo) != 0)
            {
                break;
            }
            List<Nav4SPluginItem>  itemList = new ArrayList<Nav4SPluginItem>();
            if(getAllItemFormFile(ProvInfo, itemList) != 0)
            {
                break;
            }      
            // Records become results only through the filter, so a null filter adds nothing to the
            // output.
            if(filterInterface != null)
            {
                PluginPoiInfo tmpPoiInfo = null;
                HPSysEnv p_hpSysEnv = CldNvBaseEnv.getHpSysEnv(); 
                HPMathAPI pMathAPI = HPAppEnv.getSysEnv().getMathAPI();
                for(int iItem = 0; iItem  < itemList.size(); iItem ++){
                    if(tmpPoiInfo == null){
                        tmpPoiInfo = new PluginPoiInfo();
                    }
                    Nav4SPluginItem pItem = itemList.get(iItem);
                    if(pItem != null)
                    {
                        tmpPoiInfo.item = pItem;
                        // Coordinates are taken from KCode only when it is present.
                        if(!TextUtils.isEmpty(pItem.KCode) )
                        {
                            HPDefine.HPWPoint pOffset = CldCoordinateConvert.kcode2Cld(p_hpSysEnv, pItem.KCode);         
                            tmpPoiInfo.X = pOffset.getX();
                            tmpPoiInfo.Y = pOffset.getY();
                        }
                        // Coordinates are narrowed to int for the math API. Dis is filled before
                        // the filter runs, so the near-search filter can compare it with the
                        // radius and the sort can order on it.
                        tmpPoiInfo.Dis = (long) pMathAPI.getLengthByMeter((int)tmpPoiInfo.X,(int)tmpPoiInfo.Y, (int)in_X,  (int)in_Y);
                        
                        if(filterInterface.onFilter(tmpPoiInfo)){
                            // Details are read only for kept records that have a detail offset,
                            // each read opening the file once more.
                            if(pItem.DetailPos != 0){
                                Nav4SPluginDetail tmpDetail = new Nav4SPluginDetail();
                                getPluginDetailFormFile(pItem, tmpDetail);
                                tmpPoiInfo.detail = tmpDetail;
                            }
                            outPoiInfoList.add(tmpPoiInfo);
                           
                            // Clearing the reference after an add gives the next record a fresh
                            // object, so accepted entries are never overwritten; a rejected
                            // candidate's object is reused for the next record instead.
                            tmpPoiInfo = null;
                        }
                    }
                
                }
            }
            if(sortInterface != null)
            {
                // The sort covers the whole output list, including any entries it held before this
                // call.
                Collections.sort(outPoiInfoList, sortInterface);
            }
            if(itemList.size() > 0)
            {
                itemList.clear();
            }
        }while(false);
    }
    
    /**
     * 获取4S店详细信息，未缓存时从插件文件读取。
     */
    public  static    Nav4SPluginDetail  getPluginDetail(PluginPoiInfo in_out_PoiInfo)
    {
        Nav4SPluginDetail ret = null;
        
        do
        {
            if(in_out_PoiInfo.detail != null)
            {
                ret = in_out_PoiInfo.detail;
                break;
            }else{
                // A detail read here is returned but not stored in in_out_PoiInfo.detail, so every
                // call for a hit without a cached detail reads the file again.
                Nav4SPluginDetail tmpDetail = new Nav4SPluginDetail();
                getPluginDetailFormFile(in_out_PoiInfo.item, tmpDetail);
                ret = tmpDetail;
            }           
        }while(false);
        return ret;
    }
       
    /**
     * 搜索结果回调接口，返回的数据需做深拷贝。
     * 
     */
    public  interface CldPluginGetResultInterface
    {
        /**
         * iRet is 0 once the district lookup succeeded, even when the plugin file yields nothing.
         * It is -1 when the lookup failed, and the list is then empty.
         */
        abstract    void    OnGetResult(int iRet, List<PluginPoiInfo> mResultList);
    }
    
    
    /**
     * 周边检索。
     */
    public static void searchNear(final long in_X, final long in_Y, final long in_Radius, final CldPluginGetResultInterface in_ResultInterface )
    {
        // Coordinates are narrowed to int. The point's district is looked up asynchronously, and
        // all remaining work runs in the lookup's callback.
        HMIWPoint pOffset = new HMIWPoint((int)in_X, (int)in_Y);
        
        CldDistrict.getDistricIdByCoordAsync(pOffset, new HPPOISearchAPI.HPPSGetNearestInfoInterface()
        {
            public void OnGetNearestInfo(int lRet, int lPost, String p_puiName, int lDistrictID)
            {
                int lRet2 = lRet;
                long lSearchDistrictID = lDistrictID;
                // The list is created empty for each lookup, so a failed lookup still delivers an
                // empty list rather than null.
                final List<PluginPoiInfo> poiInfoList = new ArrayList<Cld4SPluginUtil.PluginPoiInfo>();
                // Any non-negative lookup result counts as success and is reported to the caller
                // as 0.
                if (lRet >= 0)
                {
                    lRet2 = 0;
                    final HPDefine.HPLongResult p_lpParentID = new HPDefine.HPLongResult();
                    HPPOISearchAPI hpPoiSearchApi = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
                    // The result is seeded with the district itself, and only an error code of 0
                    // switches the search to the ID returned for one level up. getProvInfoFormFile
                    // matches ProvinceID against whichever ID is chosen.
                    p_lpParentID.setData((long)lDistrictID);
                    hpPoiSearchApi.getUpLevelDistrictID(lDistrictID, 1, p_lpParentID);
                    
                    if (p_lpParentID.getErrorCode() == 0)
                    {
                        lSearchDistrictID = p_lpParentID.getData();
                    }
                    
                    // 初始化结果过滤器
                    PluginResultFilter resultFilter = new PluginResultFilter()
                    {
                        // 根据条件过滤结果集中的某些点
                        public boolean onFilter(Object obj)
                        {
                              PluginPoiInfo poi = (PluginPoiInfo)obj;
                              // Keeps stores whose Dis does not exceed in_Radius, so a store
                              // exactly at the radius is kept.
                              return poi.Dis <=  in_Radius;
                        }
                    };
                    
                    PluginResultSort sortInterface = new PluginResultSort()
                    {
                        @Override
                        public int compare(Object o1, Object o2) {
                            PluginPoiInfo item1 = (PluginPoiInfo)o1;
                            PluginPoiInfo item2 = (PluginPoiInfo)o2;
                            // Ascending by Dis: for Dis values 1200 and 800 the difference 400 is
                            // positive, so the hit with Dis 800 comes first. The long difference
                            // is cast to int.
                            return (int) (item1.Dis - item2.Dis);
                        }
                    };
                    
                    // Runs synchronously inside the callback, so the file reads happen on the
                    // thread that delivers the lookup result.
                    searcrFormPluginFile(in_X, in_Y,  lSearchDistrictID,resultFilter,
                             sortInterface, poiInfoList);
                    
                    
                }else{
                    lRet2 = -1;
                }
                
                if(in_ResultInterface != null)
                {   
                    final int lSearchRet =  lRet2;
                    // The result is posted to the UI thread of the current context, which must be
                    // an Activity for the cast to succeed. The Runnable captures the final status
                    // and list.
                    Context context = HFModesManager.getCurrentContext();
                    ((Activity)context).runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            in_ResultInterface.OnGetResult(lSearchRet, poiInfoList);
                        }
                    });
                }
                        
            }
        });
    }
       
    //  搜索沿途(cur_point).
    public static void searchAlongRoute( final long in_X, final long in_Y, final long in_Radius, final long in_RouteLen, final   CldPluginGetResultInterface  in_ResultInterface)
    {   
        // Coordinates are narrowed to int for the district lookup.
        HMIWPoint pOffset = new HMIWPoint((int)in_X, (int)in_Y);
        CldHelpRoadUtil.getCurrentRouteShapePoints();  
        CldDistrict.getDistricIdByCoordAsync(pOffset ,new HPPOISearchAPI.HPPSGetNearestInfoInterface()
        {
            public void OnGetNearestInfo(int lRet, int lPost, String p_puiName, int lDistrictID)
            {
                int lSearchRet = lRet;
                long lSearchDistrictID = lDistrictID;
                final List<PluginPoiInfo> poiInfoList = new ArrayList<Cld4SPluginUtil.PluginPoiInfo>();
                if (lRet >= 0)
                {
                    lSearchRet = 0;

                    final HPDefine.HPLongResult p_lpParentID = new HPDefine.HPLongResult();
                    HPPOISearchAPI hpPoiSearchApi = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
                    p_lpParentID.setData((long)lDistrictID);
                    // As in searchNear, the district is replaced by the one-level-up ID only when
                    // that call reports error code 0.
                    hpPoiSearchApi.getUpLevelDistrictID(lDistrictID, 1, p_lpParentID);
                    
                    if (p_lpParentID.getErrorCode() == 0)
                    {
                        lSearchDistrictID = p_lpParentID.getData();
                    }
                    
                    // 初始化结果过滤器
                    PluginResultFilter resultFilter = new PluginResultFilter()
                    {
                        // 根据条件过滤结果集中的某些点
                        public boolean onFilter(Object obj)
                        {
                            PluginPoiInfo poi = (PluginPoiInfo)obj;
                            if(poi!= null){
                                // A store whose straight-line distance from the search point,
                                // computed with MathUtil.getDistance rather than taken from Dis,
                                // exceeds in_RouteLen is dropped before any polygon work.
                                long dis = (long)MathUtil.getDistance((int)poi.X, (int)poi.Y, (int)in_X, (int)in_Y);
                                if(dis >   in_RouteLen){
                                    return false;
                                }
                            }
                            
                            // Shape points are fetched on every filter call, and with no shape
                            // points every store is rejected.
                            ArrayList<HPDefine.HPWPoint> shapePoints = CldHelpRoadUtil.getRouteShapePoints();  
                           
                            if(shapePoints.size() > 0)
                            {
                                   int lNumPoints = shapePoints.size();
                                   // Buffer for up to 200 polygon vertices, each slot holding a
                                   // new HPWPoint before the call. p_lpNumofPolygonPoints carries
                                   // this capacity to getExtendPolygonOfPolyline.
                                   int lNumofPolygonPoints = 200;
                                   HPDefine.HPWPoint[] pPolygon = new HPDefine.HPWPoint[lNumofPolygonPoints];
                                   int i = 0;                                        
                                   for (i = 0; i<pPolygon.length; i++)
                                   {
                                       pPolygon[i] = new HPDefine.HPWPoint();
                                   }
                                   HPDefine.HPWPoint[] p_pPolyline =  new HPDefine.HPWPoint[shapePoints.size()];
                                   for (i = 0; i<shapePoints.size(); i++)
                                   {
                                       p_pPolyline[i] = new HPDefine.HPWPoint();
                                   }
                                   // toArray copies into the given array because its length equals
                                   // the list size, replacing the preallocated points with the
                                   // list's own objects.
                                   shapePoints.toArray(p_pPolyline);  
                                   HPDefine.HPLongResult p_lpNumofPolygonPoints = new HPDefine.HPLongResult();
                                   p_lpNumofPolygonPoints.setData(lNumofPolygonPoints);
                                   // 将路线形状点向两侧扩展为多边形
                                   CldNvBaseEnv.getHpSysEnv().getMathAPI().getExtendPolygonOfPolyline(pPolygon, p_lpNumofPolygonPoints,
                                           p_pPolyline, lNumPoints, 500, 0);                                        
                              
                                   // Flattens the vertices into x,y pairs at slots j*2 and j*2+1.
                                   // A vertex whose X or Y is 0 is left out of the count, and calc
                                   // is passed on as the vertex count.
                                   int []lPolygon = new int[pPolygon.length*2]; 
                                   int calc = 0;
                                   int j=0;
                                   for (j = 0; j<pPolygon.length; j++)
                                   {
                                       if ((0 != pPolygon[j].getX()) && (0 != pPolygon[j].getY()))
                                       {
                                           lPolygon[j*2] = (int)pPolygon[j].getX();
                                           lPolygon[j*2+1] = (int)pPolygon[j].getY();
                                           calc++;
                                       }
                                   }
                                   
                                   // A positive result from isPointInPolygon keeps the store;
                                   // otherwise the filter returns false.
                                   long lRet = CldNvBaseEnv.getHpSysEnv().getMathAPI().isPointInPolygon((int)poi.X, (int)poi.Y, calc, lPolygon);
                                   if ((lRet > 0))
                                   {
                                       return true;
                                   }  
                               
                            }                           
                            
                            return false;
                        }
                    };
                    
                    PluginResultSort sortInterface = new PluginResultSort()
                    {
                        @Override
                        public int compare(Object o1, Object o2) {
                            PluginPoiInfo item1 = (PluginPoiInfo)o1;
                            PluginPoiInfo item2 = (PluginPoiInfo)o2;
                            // Same ascending Dis order as the near search. Dis is still the
                            // getLengthByMeter distance, even though the filter above used
                            // MathUtil.getDistance.
                            return (int) (item1.Dis - item2.Dis);
                        }
                    };
                    
                    // Called synchronously in the lookup callback, so the filter above, with its
                    // polygon build, runs once for each store record of the district.
                    searcrFormPluginFile(in_X, in_Y,  lSearchDistrictID,resultFilter,
                             sortInterface, poiInfoList);                    
                }else{
                     lSearchRet = -1;
                }
                
                if(in_ResultInterface != null)
                {                    
                    final int searchRet =  lSearchRet;
                    // Delivered on the UI thread of the current Activity, as in searchNear.
                    Context context = HFModesManager.getCurrentContext();
                    ((Activity)context).runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            in_ResultInterface.OnGetResult(searchRet, poiInfoList);
                        }
                    });
                    
                }               
                    
            }
        });
    }
    
    /**
     * Point of the last full near search. The paged searchNear serves from mPoiInfoList only when
     * the new point equals it, and the paged searchAlongRoute resets it to 0.
     */
    private static long last_x ;
    private static long last_y ;
    public static void searchNear(final long in_X, final long in_Y, final long in_Radius,final int start,final int pageCapacity,
            final CldPluginGetResultInterface in_ResultInterface) {
        
        // A page comes from the cache only when the cache holds hits, start falls inside it and
        // the point matches the last near search; in_Radius is not part of this check. A cached
        // page is returned synchronously on the caller's thread.
        if(mPoiInfoList.size()>0 && start < mPoiInfoList.size() && last_x==in_X && last_y==in_Y){
            // Example: with 25 cached hits, start 20 and pageCapacity 10, end is 30, clamped to
            // 25, so five hits are returned.
            int end = start + pageCapacity;
            if (end > mPoiInfoList.size()) {
                end = mPoiInfoList.size();
            }
            
            // subList returns a view backed by mPoiInfoList, so the page reflects the cache and
            // should be used before the next search clears it.
            List<PluginPoiInfo> list = mPoiInfoList.subList(start, end);
            if(in_ResultInterface!=null){
                in_ResultInterface.OnGetResult(0, list);
            }
            
        }else{
            // For a new point, the cache is emptied and the point recorded before the asynchronous
            // search starts.
            mPoiInfoList.clear();
            last_x = in_X;
            last_y = in_Y;
            
            // Resetting the along-route point means a later along-route call cannot match and
            // reuse near-search hits held in the shared cache.
            alongLast_x = 0;
            alongLast_y = 0;
            
            searchNear(in_X, in_Y, in_Radius, new CldPluginGetResultInterface() {
                
                @Override
                public void OnGetResult(int lRet, List<PluginPoiInfo> poiInfoList) {
                    // The full result list is cached. On failure or with no hits the cache stays
                    // empty.
                    if(lRet==0 && poiInfoList.size()>0){
                        mPoiInfoList.addAll(poiInfoList);
                    }else{
                        mPoiInfoList.clear();
                    }
                    
                    if (in_ResultInterface != null) {
                        // Fewer than 11 hits are delivered whole, whatever pageCapacity is;
                        // otherwise the first min(pageCapacity, size) hits are delivered. For
                        // example, 30 hits with pageCapacity 10 gives the first 10, while 8 hits
                        // with pageCapacity 5 gives all 8.
                        if(poiInfoList.size()<11){
                            in_ResultInterface.OnGetResult(lRet, poiInfoList);
                        }else{
                            in_ResultInterface.OnGetResult(lRet, poiInfoList.subList(0, Math.min(pageCapacity, poiInfoList.size())));
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Point of the last full along-route search, compared like last_x/last_y; the paged searchNear
     * resets it to 0.
     */
    private static long alongLast_x;
    private static long alongLast_y;
    public static void  searchAlongRoute(final long in_X, final long in_Y, final long in_Radius, final long in_RouteLen, final int start,final int pageCapacity,
            final CldPluginGetResultInterface in_ResultInterface) {
        // Same cache rules as the paged searchNear, with the along-route point as the key.
        // in_Radius and in_RouteLen are not compared, so a call at the same point with another
        // route length reuses the cached hits.
        if(mPoiInfoList.size()>0 && start < mPoiInfoList.size() && alongLast_x==in_X && alongLast_y==in_Y){
            int end = start + pageCapacity;
            if (end > mPoiInfoList.size()) {
                end = mPoiInfoList.size();
            }
            
            List<PluginPoiInfo> list = mPoiInfoList.subList(start, end);
            if(in_ResultInterface!=null){
                in_ResultInterface.OnGetResult(0, list);
            }
            
        }else{
            mPoiInfoList.clear();
            alongLast_x = in_X;
            alongLast_y = in_Y;
            
            // Clearing the near-search point keeps the paged searchNear from serving these
            // along-route hits.
            last_x = 0;
            last_y = 0;
            
                searchAlongRoute(in_X, in_Y, in_Radius, in_RouteLen, new CldPluginGetResultInterface() {
                    @Override
                    public void OnGetResult(int lRet, List<PluginPoiInfo> poiInfoList) {
                        // Caching and first-page rules match the paged searchNear, including whole
                        // delivery of fewer than 11 hits.
                        if(lRet==0 && poiInfoList.size()>0){
                            mPoiInfoList.addAll(poiInfoList);
                        }else{
                            mPoiInfoList.clear();
                        }
                        
                        if (in_ResultInterface != null) {
                            if(poiInfoList.size()<11){
                                in_ResultInterface.OnGetResult(lRet, poiInfoList);
                            }else{
                                in_ResultInterface.OnGetResult(lRet, poiInfoList.subList(0, Math.min(pageCapacity, poiInfoList.size())));
                            }
                            
                        }
                    }
                });
            }
    }

}
