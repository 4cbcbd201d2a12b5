/*
 * Plain record of one address-book contact, mapped to a database table through the Column
 * annotations. msgId is the Id column. The remaining columns hold the contact's ids, name, sort
 * key, phone, a date, a registration flag and a login id, each with a getter and a setter and no
 * logic of its own.
 */
package com.belbetra.cc.util.share;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;

/**
 * 通信录存储
 *
 */
public class CldSysContact {
	
	/**
	 * Because this is the Id column, msgId identifies the row for the database layer.
	 */
	@Column(column = "msgId")
	@Id
	int   msgId;
	                   
	@Column(column = "kuid")
	long  kuid;
	
	@Column(column = "name")
	String  name;
	
	@Column(column = "sortKey")
	String sortKey;     
	
	@Column(column = "phone")
	String  phone;  
	

	@Column(column = "date")
	long date;
	
	@Column(column = "isReg")
	boolean isReg; 
	
	@Column(column = "loginKuid")
	long loginKuid;
	
	
	@Override
	public String toString() {
		return"CldShareKuDB [msgId=" + msgId + ",phone=" + phone + ", kuid=" + kuid +
				", name=" + name + ", sortKey=" + sortKey + ",date=" + date + ",isReg=" + isReg + 
				",loginKuid" + loginKuid +"]";
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getKuid() {
		return kuid;
	}

	public void setKuid(long kuid) {
		this.kuid = kuid;
	}


	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public long getDate() {
		return date;
	}

	
	public void setDate(long date) {
		this.date = date;
	}
	public boolean getIsReg() {
		return isReg;
	}

	public void setIsReg(boolean isReg) {
		this.isReg = isReg;
	}

	public long getLoginKuid() {
		return loginKuid;
	}

	public void setLoginKuid(long loginKuid) {
		this.loginKuid = loginKuid;
	}
	
	
}
