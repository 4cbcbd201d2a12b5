/*
 * Saves one object to a file with Java serialization and reads it back. Both methods lock on the
 * class, so calls through it never overlap. I/O failures while writing, and any exception while
 * reading, are logged rather than thrown.
 */
package com.belbetra.cc.params;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化工具类 <br/>
 */
public class FileSerialUtil {
    
	/**
     * <br>功能简述:写文件,保存配置文件使用.
     * <br>功能详细描述:
     * <br>注意:
     * @param sFilePath 文件路径
     * @param obj 文件内容
     */
    public static synchronized void writerObject(String sFilePath,Object obj){   
        if (TextUtils.isEmpty(sFilePath)) {
            return;
        }
        try {
            File file = new File(sFilePath);
            if (!(file.exists())) {
                file.createNewFile(); 
            }
            // Opening the stream truncates the file. With a null obj only the stream header is
            // written, and readerObject later gets null from that file.
            ObjectOutputStream oout = new ObjectOutputStream( new FileOutputStream(file));  
            if (obj != null) {
                oout.writeObject(obj);
                oout.flush();
            }
            oout.close();  
        } catch (IOException e) {
            Log.i("FileSerialUtil", "writerObject: "+e.toString());
            e.printStackTrace();  
        } 
    } 
    
    
    /**
     * <br>功能简述:读文件,获取保存的配置.
     * <br>功能详细描述:
     * <br>注意:
     * @param sFilePath
     * @return 返回文件内容
     */
    @SuppressWarnings("resource")
    public static synchronized Object readerObject(String sFilePath){
        if (TextUtils.isEmpty(sFilePath)) {
            return null;
        }
        try {  
            File file = new File(sFilePath);
            // Gives null for an empty path, a missing file, or any read or class-lookup failure.
            if (!(file.exists())) {
                return null;
            }
            FileInputStream fin = new FileInputStream(file);           
            ObjectInputStream oin = new ObjectInputStream(fin);  
            // Only the first object in the file is read.
            Object result = oin.readObject(); 
            oin.close();
            return result;
        } catch (Exception e) {
            Log.i("FileSerialUtil", "readerObject: "+e.toString());
            e.printStackTrace();  
        }
        return null;
    }     
    
}
