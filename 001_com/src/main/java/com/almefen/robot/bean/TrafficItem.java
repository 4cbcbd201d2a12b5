package com.almefen.robot.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据交互内容
 * 
 *
 */
public class TrafficItem implements Parcelable{
	/**
	 * 显示的广播内容
	 */
	private String brocadcast;
	/**
	 * UidBean的列表
	 */
	private List<UidBean> uidBeans;
	/**
	 * 图片
	 */
	private byte[] imageData;
	
	public TrafficItem() {}
	
	

	@Override
	public String toString() {
		return "TrafficItem [brocadcast=" + brocadcast + ", uidBeans="
				+ uidBeans + "]";
	}

	/**
	 * Reads fields in the order writeToParcel writes them: string, byte count, bytes, list. Any
	 * change on one side must be made on the other.
	 */
	public TrafficItem(Parcel source) {
		brocadcast = source.readString();
		int length = source.readInt();
		// The byte count written ahead of the image sizes this array, because readByteArray fills
		// an existing array that must match the written length.
		imageData = new byte[length];
		source.readByteArray(imageData);
		// readList fills an existing list, so it must not be null
		uidBeans = new ArrayList<UidBean>();
		source.readList(uidBeans, UidBean.class.getClassLoader());
	}

	/**
	 * 获取显示的广播内容
	 * @return 显示的广播内容
	 */
	public String getBrocadcast() {
		return brocadcast;
	}
	/**
	 * 设置显示的广播内容
	 * @param brocadcast 显示的广播内容
	 */
	public void setBrocadcast(String brocadcast) {
		this.brocadcast = brocadcast;
	}
	/**
	 * 获取UidBeans
	 * @return UidBean列表
	 */
	public List<UidBean> getUidBeans() {
		return uidBeans;
	}
	
	public void setUidBeans(List<UidBean> uidBeans) {
		this.uidBeans = uidBeans;
	}
	/**
	 * 获取图片数据
	 * @return 图片数据
	 */
	public byte[] getImageData() {
		return imageData;
	}
	/**
	 * 设置图片数据
	 * @param imageData 图片数据
	 */
	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}



	@Override
	public int describeContents() {
		return 0;
	}



	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(brocadcast);
		// An unset imageData is written as an empty array. An empty array is
		// written as count 0.
		byte[] data = imageData != null ? imageData : new byte[0];
		dest.writeInt(data.length);
		dest.writeByteArray(data);
		dest.writeList(uidBeans);
	}
	
	public static final  Creator<TrafficItem> CREATOR = new Creator<TrafficItem>() {
		
		@Override
		public TrafficItem[] newArray(int size) {
			return new TrafficItem[size];
		}
		
		@Override
		public TrafficItem createFromParcel(Parcel source) {
			return new TrafficItem(source);
		}
	};
	
	
	
	

}
