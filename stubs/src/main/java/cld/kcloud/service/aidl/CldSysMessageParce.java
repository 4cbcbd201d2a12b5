/*
 * Stand-in for the Parcelable system message of the K-cloud account app's service (IKCloudService /
 * IKCloudClient): the fields of one pushed message, copied to and from CldSapKMParm.CldSysMessage.
 */
package cld.kcloud.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class CldSysMessageParce implements Parcelable {
    private int apptype;
    private String content;
    private long createtime;
    private int createType;
    private String createuser;
    private long createuserid;
    private long downloadTime;
    private String hyperlink;
    private String imageurl;
    private long messageId;
    private int module;
    private int msgType;
    private int poptype;
    private int readMark;
    private int receiveObject;
    private String roadname;
    private String strJson;
    private String title;
    private String wherecomfrom;

    public CldSysMessageParce() {
    }

    protected CldSysMessageParce(Parcel in) {
        apptype = in.readInt();
        content = in.readString();
        createtime = in.readLong();
        createType = in.readInt();
        createuser = in.readString();
        createuserid = in.readLong();
        downloadTime = in.readLong();
        hyperlink = in.readString();
        imageurl = in.readString();
        messageId = in.readLong();
        module = in.readInt();
        msgType = in.readInt();
        poptype = in.readInt();
        readMark = in.readInt();
        receiveObject = in.readInt();
        roadname = in.readString();
        strJson = in.readString();
        title = in.readString();
        wherecomfrom = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(apptype);
        dest.writeString(content);
        dest.writeLong(createtime);
        dest.writeInt(createType);
        dest.writeString(createuser);
        dest.writeLong(createuserid);
        dest.writeLong(downloadTime);
        dest.writeString(hyperlink);
        dest.writeString(imageurl);
        dest.writeLong(messageId);
        dest.writeInt(module);
        dest.writeInt(msgType);
        dest.writeInt(poptype);
        dest.writeInt(readMark);
        dest.writeInt(receiveObject);
        dest.writeString(roadname);
        dest.writeString(strJson);
        dest.writeString(title);
        dest.writeString(wherecomfrom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CldSysMessageParce> CREATOR = new Creator<CldSysMessageParce>() {
        @Override
        public CldSysMessageParce createFromParcel(Parcel in) {
            return new CldSysMessageParce(in);
        }

        @Override
        public CldSysMessageParce[] newArray(int size) {
            return new CldSysMessageParce[size];
        }
    };

    public int getApptype() {
        return apptype;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getCreateType() {
        return createType;
    }

    public void setCreateType(int createType) {
        this.createType = createType;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public long getCreateuserid() {
        return createuserid;
    }

    public void setCreateuserid(long createuserid) {
        this.createuserid = createuserid;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getHyperlink() {
        return hyperlink;
    }

    public void setHyperlink(String hyperlink) {
        this.hyperlink = hyperlink;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getPoptype() {
        return poptype;
    }

    public void setPoptype(int poptype) {
        this.poptype = poptype;
    }

    public int getReadMark() {
        return readMark;
    }

    public void setReadMark(int readMark) {
        this.readMark = readMark;
    }

    public int getReceiveObject() {
        return receiveObject;
    }

    public void setReceiveObject(int receiveObject) {
        this.receiveObject = receiveObject;
    }

    public String getRoadname() {
        return roadname;
    }

    public void setRoadname(String roadname) {
        this.roadname = roadname;
    }

    public String getStrJson() {
        return strJson;
    }

    public void setStrJson(String strJson) {
        this.strJson = strJson;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWherecomfrom() {
        return wherecomfrom;
    }

    public void setWherecomfrom(String wherecomfrom) {
        this.wherecomfrom = wherecomfrom;
    }
}
