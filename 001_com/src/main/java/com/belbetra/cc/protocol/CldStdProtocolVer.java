/*
 * Holds a three-part version number (main, sub, sub1). It is built from three ints or parsed from
 * a dotted string. Two versions are ordered by comparing the parts from left to right.
 */
package com.belbetra.cc.protocol;

public class CldStdProtocolVer{
	public int mainVer;
	public int subVer;
	public int subVer1;
	public CldStdProtocolVer(int mainVer, int subVer, int subVer1){
		this.mainVer= mainVer;
		this.subVer=subVer;
		this.subVer1=subVer1;
	}
	public CldStdProtocolVer(String strVer){
		String tempStr = new String(strVer);
		int index = tempStr.indexOf(".");
		mainVer = Integer.valueOf(tempStr.substring(0, index));			//取出主版本
		tempStr = tempStr.substring(index + 1);
		index = tempStr.indexOf(".");
		subVer = Integer.valueOf(tempStr.substring(0, index));	//取出子版本
		tempStr = tempStr.substring(index + 1);
		subVer1 = Integer.valueOf(tempStr);	//取出子版本
	}
	
	/**
	 * 比较版本
	 * @param Ver1
	 * @param Ver2
	 * @return Ver1 > Ver2 : 1,  Ver1 == Ver2 : 0,  Ver1<Ver2 : -1
	 */
	public static int compareVer(CldStdProtocolVer Ver1, CldStdProtocolVer Ver2){
		// A null version sorts below any non-null version, and two nulls count as equal.
		if(Ver1 == null && Ver2!= null){
			return -1;
		}
		else if(Ver1 != null && Ver2 == null){
			return 1;
		}
		else if(Ver1 == null && Ver2== null){
			return 0;
		}
		if(Ver1.mainVer < Ver2.mainVer){
			return -1;
		}
		else if(Ver1.mainVer > Ver2.mainVer){
			return 1;
		}
		// sub decides before sub1 is looked at. 1.2.5 against 1.2.7 gives -1, and 1.3.0 against
		// 1.2.9 gives 1.
		if(Ver1.subVer == Ver2.subVer){
			if(Ver1.subVer1 < Ver2.subVer1){
				return -1;
			}
			else if(Ver1.subVer1 > Ver2.subVer1){
				return 1;
			}
			return 0;
		}
		else if(Ver1.subVer < Ver2.subVer){
			return -1;
		}
		else {
			return 1;
		}
	}
}
