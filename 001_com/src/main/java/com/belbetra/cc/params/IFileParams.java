package com.belbetra.cc.params;

/**
 * 
 * <br>功能简述:供本地保存数据的文件接口
 * <br>功能详细描述:
 * <br>注意:
 */
public interface IFileParams<T> {
    
    /**
     * <br>功能简述:保存文件
     * <br>功能详细描述:
     * <br>注意:
     */
    boolean saveParams();
    
    /**
     * <br>功能简述:初始化数据
     * <br>功能详细描述:
     * <br>注意:
     */
    boolean initParams();
    
    /**
     * <br>功能简述:读取数据
     * <br>功能详细描述:
     * <br>注意:
     * @return
     */
    T readParams();
    
    
    /**
     * <br>功能简述: 获取文件
     * <br>功能详细描述:
     * <br>注意:
     * @return
     */
    String getFilePath();
}
