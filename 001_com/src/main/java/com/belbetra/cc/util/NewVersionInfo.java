/*
 * Serializable holder for a new-version check reply: an error code, a message and a Data block.
 * Data has a force flag, max and min data strings, an update type, and separate app version, sp
 * and camera entries.
 */
package com.belbetra.cc.util;

import java.io.Serializable;

public class NewVersionInfo implements Serializable {

	private static final long serialVersionUID = 4941923252982120752L;
	
	public int errcode;
	public String errmsg;
	public Data data;
	/**
	 * Data and its nested classes declare no serialVersionUID, so the JVM derives one from each
	 * class's shape, and any field change alters it.
	 */
	public class Data implements Serializable {
		
        public int isforce;
        public String maxdata;
        public String mindata;
		public Spinfo spinfo;
		public Camerainfo camerainfo;
		public class Spinfo implements Serializable {
			public String url;
			public String versionDesc;
			public String tilte;
			public String verno;
			public String size;
			public String name;
			public String publicdate;
			
		}
		public class Camerainfo implements Serializable {
			public String url;
			public String versionDesc;
			public String tilte;
			public String verno;
			public String size;
			public String name;
			public String publicdate;
		}
		public class Verinfo implements Serializable {
			public String verno;
			/**
			 * Sizes in this entry are Long values, while Spinfo and Camerainfo keep size as a
			 * String.
			 */
			public Long size;
			public Long datasize;
			public String title;
			public Long zipsize;
			public String url;
			public String versionDesc;
			public String name;
			public String publicdate;
			public String appdesc;
		}
		public Verinfo verinfo;
		public int updatetype;

	}
}
