package com.belbetra.cc.scene.mine.mapshare.bean;

/**
 * One spot of a shared map, listed in MapDetails.spot. It keeps display and navigation coordinates
 * separately.
 */
public class CldFavoritePoints
{
	public int sid;//id
	public String title;//名称
	public String addr;//地址
	public String desc;//描述
	public String image;
	
	public String smallimage;
	
	public long x;//x坐标
	public long y;//y坐标
	public long	navi_x; //navi_x坐标
	public long navi_y;//navi_y坐标
	public int ver;//版本号
	public int kuid;//kuid
	
	public int like;
	public int min_ver;
	public int is_like;
	
}
