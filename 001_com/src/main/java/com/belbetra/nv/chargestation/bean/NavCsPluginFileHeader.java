package com.belbetra.nv.chargestation.bean;

/**
 * 场站文件解析用到的结构体
 *
 */
public class NavCsPluginFileHeader {
    
    /**
     * Header of a station data file: the Pos fields are offsets within the file, the Len fields
     * are byte sizes and the Num fields are entry counts.
     */
    public	String	FileName;		//文件名
    public	int     TypeCode;		//文件编号,标识文件类型
    public	long    ReservedA;		//保留字段
    public	int     Version;		//数据组织方式
    public	int     ProvIndexPos;	//省信息偏移
    public	int     ProvIndexLen;	//省索引长度 
    public	int     ProvIndexNum;	//省数量
    public	int     DataPos;        //数据偏移
    public	int     DataLen;		//数据长度大小
    public	int     DataNum;		//数据个数
    public	int     FileLen;		//文件总长度
}
