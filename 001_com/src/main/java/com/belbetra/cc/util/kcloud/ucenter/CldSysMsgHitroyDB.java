/*
 * Keeps a local message history in the database and turns stored rows back into CldSysMessage
 * objects. saveMsgHitory and updateMsgReadStatus write CldSysMsgHitory rows whose id is messageId
 * + kuid and whose downTime is downloadTime + messageId. The read methods select rows by
 * receiveobject (device) or kuid (user), convert each stored strJson through CldBllKMessage, and
 * copy the stored status back as the read mark. Paging callers pass the last message's time and
 * id, which are added the same way so they can be compared with downTime. Every database failure
 * is printed, and the method then returns its empty or default result.
 */
package com.belbetra.cc.util.kcloud.ucenter;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.annotation.NoAutoIncrement;
import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.log.CldLog;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.bll.CldBllKMessage;
import com.belbetra.ols.sap.bean.CldSapKMParm.CldSysMessage;

import java.util.ArrayList;
import java.util.List;

public class CldSysMsgHitroyDB {
	
	//用于where语句的插入区分的字段
	private static final int RECEIVE_USER_MSG_TYPE = 1;
	/**
	 * saveMsgHitory and updateMsgReadStatus store 2 when kuid is 0 and 1 otherwise; the device
	 * queries filter on this column, while the user queries filter on kuid.
	 */
	private static final int RECEIVE_DEVICE_MSG_TYPE = 2;
	
	//是否已经上传至服务器
	private static final int MSG_HAS_UP_TO_SERVER = 1;
	/**
	 * isup is 1 once a read state no longer needs reporting; getReadMsg selects rows with status 3
	 * and isup 0.
	 */
	private static final int MSG_HAS_NOT_UP_TO_SERVER = 0;
	
	//已读标记
	private static final int MSG_READMARK_READ = 3;

	public CldSysMsgHitroyDB() {
	}


	//设备消息接口
	/**
	 * @Description: 初始化读取设备消息
	 * @param size 读取条数
	 * @return List<CldSysMessage>
	 */
	public static List<CldSysMessage> getDeviceMsgHistory(int size ){
		List<CldSysMessage> lst = new ArrayList<CldSysMessage>();
		try {
				// Rows whose strJson does not convert are skipped, so the result can hold fewer
				// than size messages.
				List<CldSysMsgHitory> lstDb = CldDbUtils.getDbInstance()
						.findAll(Selector.from(CldSysMsgHitory.class).where("receiveobject", "=", RECEIVE_DEVICE_MSG_TYPE)
								.orderBy("downTime", true).limit(size));
				if(lstDb != null){
					for(int i=0; i < lstDb.size(); i++){
						CldSysMessage msg = CldBllKMessage.getInstance().convertMsg(lstDb.get(i).getStrJson());
						if(msg != null){
							// The read mark comes from the status column, not from the stored
							// JSON, so read changes made by updateMsgReadStatus show up here.
							msg.setReadMark(lstDb.get(i).getStatus());
							lst.add(msg);
						}
					}
				}
				
		} catch (DbException e) {
		// findAll is the only call that throws DbException, so on failure lst is still empty and
		// an empty list is returned.
		e.printStackTrace();
		}
		CldLog.d("sysMsgDB", "init_Device"+ "size:" + lst.size());
		return lst;
	}
	/**
	 * @Description: 下拉加载更多设备消息或拉去最新消息接口
	 * @param lastid 最前或最后的一条message 的id
	 * @param lasttime 最前或最后的一条message 的time
	 * @param size 读取条数
	 * @param isDownOrUp true 取更新的消息，false 取更早的消息
	 * @return List<CldSysMessage>
	 */
	public static List<CldSysMessage> getDeviceMsgHistoryDownOrUp(long lastid, long lasttime,  int size, boolean isDownOrUp){
		List<CldSysMessage> lst = new ArrayList<CldSysMessage>();
		String strDownOrUp = "";
		if(isDownOrUp){
			strDownOrUp = ">";
		}else{
			strDownOrUp = "<";
		}
		// Rebuilds the stored downTime of the anchor message: lasttime 1000 and lastid 7 give
		// 1007, the value saveMsgHitory wrote for that message. A strict ">" or "<" therefore
		// leaves the anchor itself out of the page.
		long queryDownTime = lasttime + lastid;
		try {
			
			List<CldSysMsgHitory> lstDb = CldDbUtils.getDbInstance().findAll(Selector.from(CldSysMsgHitory.class)
					.where("receiveobject", "=", RECEIVE_DEVICE_MSG_TYPE)
					.and(WhereBuilder.b("downTime", strDownOrUp, queryDownTime))
					.orderBy("downTime", true)
					.limit(size));
			if(lstDb != null){
				for(int i=0; i < lstDb.size(); i++){
					CldSysMessage msg = CldBllKMessage.getInstance().convertMsg(lstDb.get(i).getStrJson());
					if(msg != null){
						msg.setReadMark(lstDb.get(i).getStatus());
						lst.add(msg);
					}
				}
			}
		} catch (DbException e) {
		e.printStackTrace();
		}
		CldLog.d("sysMsgDB", "device msg:"+ strDownOrUp + "size:" + lst.size());
		return lst;
	}
	
	//用户消息接口
	/**
	 * @Description: 初始化读取用户消息
	 * @param kuid 用户kuid
	 * @param size 读取条数
	 * @return List<CldSysMessage>
	 */
	public static List<CldSysMessage> getUserMsgHitory(long kuid, int size ){
		List<CldSysMessage> lst = new ArrayList<CldSysMessage>();
		// Rows saved with kuid 0 are device rows, so a user lookup with 0 is refused and returns
		// an empty list.
		if(kuid == 0){
			CldLog.e("sysMsgDB", "You get userMsg but kuid is 0!");
		}else{
			try {
				// Only kuid is filtered; the save methods pair any non-zero kuid with type 1, so
				// these are that user's rows.
				List<CldSysMsgHitory> lstDb = CldDbUtils.getDbInstance().findAll(
						Selector.from(CldSysMsgHitory.class)
						.where("kuid", "=", kuid)
						.orderBy("downTime", true)
						.limit(size));
				if(lstDb != null){
						for (int i = 0; i < lstDb.size(); i++) {
							CldSysMessage msg = CldBllKMessage.getInstance().convertMsg(lstDb.get(i).getStrJson());
							if(msg != null){
								msg.setReadMark(lstDb.get(i).getStatus());
								lst.add(msg);
							}
						}
					}

				} catch (DbException e) {
					e.printStackTrace();
				}
				CldLog.d("sysMsgDB", "init_Userkuid:" + kuid + "size:" + lst.size());
			}
		return lst;
	}
	
	/**
	 * @Description: 下拉加载更多用户消息或拉去最新消息接口
	 * @param kuid 用户kuid
	 * @param lastid 最前或最后的一条message 的id
	 * @param lasttime 最前或最后的一条message 的time
	 * @param size 读取条数
	 * @param isDownOrUp true 取更新的消息，false 取更早的消息
	 * @return List<CldSysMessage>
	 */
	public static List<CldSysMessage> getUserMsgHistoryDownOrUp(long kuid, long lastid, long lasttime, int size, boolean isDownOrUp){
		List<CldSysMessage> lst = new ArrayList<CldSysMessage>();
		String strDownOrUp = "";
		if(isDownOrUp){
			strDownOrUp = ">";
		}else{
			strDownOrUp = "<";
		}
		// Same anchor key as in getDeviceMsgHistoryDownOrUp, for example lasttime 1000 plus lastid
		// 7 gives 1007.
		long queryDownTime = lasttime + lastid;
		try {
			
			List<CldSysMsgHitory> lstDb = CldDbUtils.getDbInstance().findAll(Selector.from(CldSysMsgHitory.class)
					.where("kuid", "=", kuid)
					.and(WhereBuilder.b("downTime", strDownOrUp, queryDownTime))
					.orderBy("downTime", true)
					.limit(size));
			if(lstDb != null){
				for(int i=0; i < lstDb.size(); i++){
					CldSysMessage msg = CldBllKMessage.getInstance().convertMsg(lstDb.get(i).getStrJson());
					if(msg != null){
						msg.setReadMark(lstDb.get(i).getStatus());
						lst.add(msg);
					}
					
				}
			}
		} catch (DbException e) {
		e.printStackTrace();
		}
		CldLog.d("sysMsgDB", "user msg:"+ "kuid:" + kuid + strDownOrUp + "size:" + lst.size());
		return lst;
	}
	
	/**
	 * Turns each non-null message into one row owned by kuid; a null list is logged and nothing is
	 * saved, and null elements are skipped. saveAll still runs when every element was null.
	 */
	public static void saveMsgHitory(List<CldSysMessage> lstMsg, long kuid){
		if(lstMsg == null){
			CldLog.e("sysMsgDB", "The MsgList to Save is null!");
		}else{
			List<CldSysMsgHitory> lst = new ArrayList<CldSysMsgHitory>();
			for(int i=0; i < lstMsg.size(); i++){
				CldSysMsgHitory msgHitory = new CldSysMsgHitory();
				CldSysMessage sysMsg = lstMsg.get(i);
				if(sysMsg !=null){
					//id是对message ID 加上用户的KuID的联合字段
					msgHitory.setId(sysMsg.getMessageId()+kuid);
					
					//判断该条用户数据是用户所有还是设备所有
					if(kuid == 0){
						msgHitory.setReceiveobject(RECEIVE_DEVICE_MSG_TYPE);
					}else{
						msgHitory.setReceiveobject(RECEIVE_USER_MSG_TYPE);
					}
					msgHitory.setKuid(kuid);
					
					//已读的消息视为已上传至服务器
					if( sysMsg.getReadMark() != MSG_READMARK_READ){
						msgHitory.setIsup(MSG_HAS_NOT_UP_TO_SERVER);
					}else{
						msgHitory.setIsup(MSG_HAS_UP_TO_SERVER);
					}
					msgHitory.setMsgtype(sysMsg.getMsgType());
					// Example: download time 1000 plus messageId 7 stores 1007, the same sum the
					// paging queries compute from lasttime and lastid.
					msgHitory.setDownTime(sysMsg.getDownloadTime()+sysMsg.getMessageId());
					msgHitory.setStatus(sysMsg.getReadMark());
					msgHitory.setStrJson(sysMsg.getStrJson());

					lst.add(msgHitory);
				}
			}
			CldDbUtils.saveAll(lst);
			CldLog.d("sysMsgDB", "save"+ "kuid:" + kuid + "size:" + lst.size());
		}
	}
	/**
	 * Removes only user rows of this kuid; kuid 0 does nothing, so device rows are never deleted
	 * here.
	 */
	public static void deleteMsgHitroy(long kuid){
		if(kuid != 0){
			try {
				CldDbUtils.getDbInstance().delete(CldSysMsgHitory.class, WhereBuilder.b("kuid", "=", kuid)
						.and("receiveobject", "=", RECEIVE_USER_MSG_TYPE));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Rewrites each clicked message as a complete row with status 3. kuid comes from the current
	 * account, not from a parameter, and isUp decides whether the read state still needs reporting
	 * (isup 0) or not (isup 1). A null or empty list returns at once.
	 */
	public static void updateMsgReadStatus(List<CldSysMessage> clickLst, boolean isUp){
		if(clickLst == null || clickLst.size() == 0){
			return;
		}else{
			long kuid = CldKAccountAPI.getInstance().getKuid();
			List<CldSysMsgHitory> lst = new ArrayList<CldSysMsgHitory>();
			for(int i=0; i < clickLst.size(); i++){
				CldSysMsgHitory msgHitory = new CldSysMsgHitory();
				CldSysMessage sysMsg = clickLst.get(i);
				if(sysMsg != null){
					//id是对message ID 加上用户的KuID的联合字段
					msgHitory.setId(sysMsg.getMessageId()+ kuid );
					msgHitory.setKuid(kuid);
					// kuid 0 marks the row as a device row, the same rule saveMsgHitory uses.
					msgHitory.setReceiveobject(kuid == 0 ? RECEIVE_DEVICE_MSG_TYPE : RECEIVE_USER_MSG_TYPE);
					if(isUp){
						//已向服务器上报已读状态
						msgHitory.setIsup(MSG_HAS_UP_TO_SERVER);
					}else{
						msgHitory.setIsup(MSG_HAS_NOT_UP_TO_SERVER);
					}
					msgHitory.setMsgtype(sysMsg.getMsgType());
					
					msgHitory.setDownTime(sysMsg.getDownloadTime()+sysMsg.getMessageId());
					msgHitory.setStatus(MSG_READMARK_READ);
					msgHitory.setStrJson(sysMsg.getStrJson());
					
					lst.add(msgHitory);
					
				}
			}
			CldDbUtils.saveAll(lst);
			CldLog.d("sysMsgDB", "updateStatus"+ "kuid:" + kuid + "size:" + lst.size());
		}
	
	}
	
	public static List<CldSysMessage> getReadMsg(){
		List<CldSysMessage> locSysMsgLst = new ArrayList<CldSysMessage>();
		try {
			// No kuid or receiveobject filter: read rows that still have isup 0 come back from
			// every account and from the device. Once updateMsgReadStatus runs with isUp true, a
			// message drops out of this result.
			List<CldSysMsgHitory> lstDb = CldDbUtils.getDbInstance().findAll(
					Selector.from(CldSysMsgHitory.class)
					.where("status", "=", MSG_READMARK_READ)
					.and(WhereBuilder.b("isup", "=", MSG_HAS_NOT_UP_TO_SERVER)));
			if(lstDb != null){
				for(int i=0; i < lstDb.size(); i++){
					CldSysMessage msg = CldBllKMessage.getInstance().convertMsg(lstDb.get(i).getStrJson());
					if(msg != null){
						locSysMsgLst.add(msg);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return locSysMsgLst;
	}
	
	/**
	 * @Description: 获取未读的消息数目
	 * @param kuid 用户kuid
	 * @return int
	 */
	public static int getUnReadMsgCount(long kuid){
		// Loads every matching row and returns how many there are; with kuid 0 this counts the
		// unread device rows, since those were saved with kuid 0.
		int i = 0;
		try {
			List<CldSysMsgHitory> lstDb = CldDbUtils.getDbInstance().findAll(
					Selector.from(CldSysMsgHitory.class)
					.where("status", "!=", MSG_READMARK_READ)
					.and(WhereBuilder.b("kuid", "=", kuid)));
			if(lstDb != null){
				i = lstDb.size();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return i;
	}
	
	/**
	 * @Description: 获取某一个账号的所有消息
	 * @param kuid 用户kuid
	 * @return List<CldSysMessage>
	 */
	public static List<CldSysMessage> getAllUserMsgs(long kuid){
		List<CldSysMessage> lst = new ArrayList<CldSysMessage>();
		try {
			// Unlike getUserMsgHitory there is no limit and no check for kuid 0, so 0 returns
			// every device row.
			List<CldSysMsgHitory> lstDb = CldDbUtils.getDbInstance().findAll(Selector.from(CldSysMsgHitory.class)
					.where("kuid", "=", kuid)
					.orderBy("downTime", true));
			if(lstDb != null){
				for(int i=0; i < lstDb.size(); i++){
					CldSysMessage msg = CldBllKMessage.getInstance().convertMsg(lstDb.get(i).getStrJson());
					if(msg != null){
						msg.setReadMark(lstDb.get(i).getStatus());
						lst.add(msg);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		CldLog.d("sysMsgDB", "all user msg:"+ "kuid:" + kuid + "size:" + lst.size());
		return lst;
	}
	
	/**
	 * @Description: 获取所有设备的消息
	 * @return List<CldSysMessage>
	 */
	public static List<CldSysMessage> getAllDevMsgs(){
		List<CldSysMessage> lst = new ArrayList<CldSysMessage>();
		try {
			// Same conversion as getDeviceMsgHistory, without a row limit.
			List<CldSysMsgHitory> lstDb = CldDbUtils.getDbInstance().findAll(Selector.from(CldSysMsgHitory.class)
					.where("receiveobject", "=", RECEIVE_DEVICE_MSG_TYPE)
					.orderBy("downTime", true));
			if(lstDb != null){
				for(int i=0; i < lstDb.size(); i++){
					CldSysMessage msg = CldBllKMessage.getInstance().convertMsg(lstDb.get(i).getStrJson());
					if(msg != null){
						msg.setReadMark(lstDb.get(i).getStatus());
						lst.add(msg);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		CldLog.d("sysMsgDB", "all device msg size:" + lst.size());
		return lst;
	}
	
	/**
	 * Reads the separate CldSpecialMsgHitory table by msgtype. It returns null if findAll fails or
	 * gives null, and otherwise a list that may be empty; it is an instance method, so callers
	 * need an object from the empty constructor.
	 */
	public List<CldSysMessage> getSpecialMsg(int msgType) {
		List<CldSysMessage> lstSpecialMsg = null;
		try {
			List<CldSpecialMsgHitory> lstDb = CldDbUtils.getDbInstance().findAll(
					Selector.from(CldSpecialMsgHitory.class).where("msgtype", "=", msgType));
			if (lstDb != null) {
				lstSpecialMsg = new ArrayList<CldSysMessage>();
				for (int i = 0; i < lstDb.size(); i++) {
					CldSysMessage msg = covertSysMsg(lstDb.get(i));
					if (msg != null) {
						lstSpecialMsg.add(msg);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return lstSpecialMsg;
	}

	/**
	 * Each of the three CldSpecialMsgType values yields a new CldSysMessage; a null row or any
	 * other type yields null, which getSpecialMsg drops.
	 */
	public CldSysMessage covertSysMsg(CldSpecialMsgHitory spMsg) {
		CldSysMessage message = null;
		if (spMsg != null) {
			switch (spMsg.getMsgtype()) {
			case CldSpecialMsgType.TYPE_OFFLINE_DOWN:
				message = new CldSysMessage();
				break;
				
			case CldSpecialMsgType.TYPE_OFFLINE_UPDATE:
				message = new CldSysMessage();
				break;
				
			case CldSpecialMsgType.TYPE_ZXNJ_OPEN:
				message = new CldSysMessage();
				break;

			default:
				break;
			}
		}
		return message;
	}

	/**
	 * @ClassName: CldSysMsgHitory
	 * @Description: 用户消息表格对象
	 */
	public static class CldSysMsgHitory{
		
		/**
		 * Holds downloadTime + messageId, not a plain time; the ordering and the paging
		 * comparisons all use this sum.
		 */
		@Column(column = "downTime")
		private long downTime;
		
		/**
		 * Holds the read mark of the message; 3 means read, and getUnReadMsgCount counts rows with
		 * any other value.
		 */
		@Column(column = "status")
		private int status;
		
		@Column(column = "isup")
		private int isup;
		
		@Column(column = "id")
		@NoAutoIncrement
		@Id
		private long id;
		
		@Column(column = "strJson")
		private String strJson;
		
		/**
		 * 1 for a user row and 2 for a device row, chosen from whether kuid is 0.
		 */
		@Column(column = "receiveobject")
		private int receiveobject;
		
		@Column(column = "kuid")
		private long kuid;
		
		@Column(column = "msgtype")
		private int msgtype;

		/**
		 * @return the downTime
		 */
		public long getDownTime() {
			return downTime;
		}

		/**
		 * @param downTime the downTime to set
		 */
		public void setDownTime(long downTime) {
			this.downTime = downTime;
		}

		/**
		 * @return the strJson
		 */
		public String getStrJson() {
			return strJson;
		}

		/**
		 * @param strJson the strJson to set
		 */
		public void setStrJson(String strJson) {
			this.strJson = strJson;
		}

		/**
		 * @return the kuid
		 */
		public long getKuid() {
			return kuid;
		}

		/**
		 * @param kuid the kuid to set
		 */
		public void setKuid(long kuid) {
			this.kuid = kuid;
		}

		/**
		 * @return the status
		 */
		public int getStatus() {
			return status;
		}

		/**
		 * @param status the status to set
		 */
		public void setStatus(int status) {
			this.status = status;
		}

		/**
		 * @return the receiveobject
		 */
		public int getReceiveobject() {
			return receiveobject;
		}

		/**
		 * @param receiveobject the receiveobject to set
		 */
		public void setReceiveobject(int receiveobject) {
			this.receiveobject = receiveobject;
		}

		/**
		 * @return the isup
		 */
		public int getIsup() {
			return isup;
		}

		/**
		 * @param isup the isup to set
		 */
		public void setIsup(int isup) {
			this.isup = isup;
		}

		/**
		 * @return the id
		 */
		public long getId() {
			return id;
		}

		/**
		 * @param id the id to set
		 */
		public void setId(long id) {
			this.id = id;
		}

		/**
		 * @return the msgtype
		 */
		public int getMsgtype() {
			return msgtype;
		}

		/**
		 * @param msgtype the msgtype to set
		 */
		public void setMsgtype(int msgtype) {
			this.msgtype = msgtype;
		}
		
	}
	
	/**
	 * Row type of the special-message table, which getSpecialMsg reads with a filter on msgtype.
	 */
	public static class CldSpecialMsgHitory {
		@Column(column = "downTime")
		private long downTime;
		
		@Column(column = "status")
		private int status;
		
		@Column(column = "id")
		@Id
		private long id;
		
		@Column(column = "strJson")
		private String strJson;
		
		@Column(column = "msgtype")
		private int msgtype;

		/**
		 * @return the id
		 */
		public long getId() {
			return id;
		}

		/**
		 * @param id the id to set
		 */
		public void setId(long id) {
			this.id = id;
		}

		/**
		 * @return the downTime
		 */
		public long getDownTime() {
			return downTime;
		}

		/**
		 * @param downTime the downTime to set
		 */
		public void setDownTime(long downTime) {
			this.downTime = downTime;
		}

		/**
		 * @return the status
		 */
		public int getStatus() {
			return status;
		}

		/**
		 * @param status the status to set
		 */
		public void setStatus(int status) {
			this.status = status;
		}
		

		/**
		 * @return the msgtype
		 */
		public int getMsgtype() {
			return msgtype;
		}

		/**
		 * @param msgtype the msgtype to set
		 */
		public void setMsgtype(int msgtype) {
			this.msgtype = msgtype;
		}

		/**
		 * @return the strJson
		 */
		public String getStrJson() {
			return strJson;
		}

		/**
		 * @param strJson the strJson to set
		 */
		public void setStrJson(String strJson) {
			this.strJson = strJson;
		}
	}
	
	
	/**
	 * covertSysMsg matches these three values to build a message; any other msgtype is ignored.
	 */
	public static class CldSpecialMsgType {
		public static final int TYPE_OFFLINE_DOWN = 10000; // 离线地图下载完成
		public static final int TYPE_OFFLINE_UPDATE = 10001; // 离线地图更新完成
		public static final int TYPE_ZXNJ_OPEN = 10002;
	}

	public static class CldSpecialMsgId {
		public static final int ID_OFFLINE_DOWN = 2147483646; // 离线地图下载完成
		public static final int ID_OFFLINE_UPDATE = 2147483645; // 离线地图更新完成
		public static final int ID_ZXNJ_OPEN = 2147483644;
	}
}
