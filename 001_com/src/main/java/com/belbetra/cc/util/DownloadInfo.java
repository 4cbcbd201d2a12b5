/*
 * Serializable holder for a map-data download reply: an error code and message, plus a Data block
 * with an update type and separate version, sp and camera entries. Each entry carries its own URL,
 * sizes and descriptions. The nested types are inner classes, not static ones, so each instance
 * holds a reference to its enclosing object, and serializing it serializes that object too.
 */
package com.belbetra.cc.util;

import java.io.Serializable;

/**
 * 网络地图数据下载
 */

public class DownloadInfo implements  Serializable{
	
	/**
	 * Fixed so that stored instances still deserialize; changing it breaks reading them back.
	 */
	private static final long serialVersionUID = -7210946116432799577L;
	
	public int errcode;
	public String errmsg;
	public Data data;

	public class Data  implements Serializable{
		private static final long serialVersionUID = 6597230406567775282L;
		public int updatetype;
		public Verinfo verinfo;
		public Spinfo spinfo;
		public Camerainfo camerainfo;

		public class Camerainfo implements Serializable{
			private static final long serialVersionUID = -3713704458362362179L;
			public int down_type;
			public String url;
			public String versionDesc;
			public String tilte;
			public int publictime;
			public String verno;
			public String size;
			public String zipsize;
			public String spver;
			public String name;
			public String publicdate;
		}

		public class Spinfo implements Serializable{
			private static final long serialVersionUID = 6489007045721517762L;
			public int down_type;
			public String url;
			public String versionDesc;
			public String tilte;
			public int publictime;
			public String verno;
			public String size;
			public String zipsize;
			public String spver;
			public String name;
			public String publicdate;
		}

		public class Verinfo implements Serializable{
			private static final long serialVersionUID = 5924309344499153402L;
			public int down_type;
			public String verno;
			public String mapver;
			/**
			 * Unlike Spinfo and Camerainfo, sizes here are numeric: size is a Long and zipsize an
			 * int.
			 */
			public Long size;
			public String title;
			public int zipsize;
			public String url;
			public String versionDesc;
			public String name;
			public String publicdate;

			public class Appdata implements Serializable{
				private static final long serialVersionUID = 7213510761470278810L;
				public int down_type;
				public String url;
				public String size;
				public String zipmd5;
			}
			public class Basedata implements Serializable{
				private static final long serialVersionUID = -1296783220700284897L;
				public int down_type;
				public String filelist;
				public String url;
				public String size;
			}

			/**
			 * Verinfo additionally nests an app data entry and a base data entry.
			 */
			public Appdata appdata;
			public Basedata basedata;
		}
	}
}
