/*
 * Carries one photo's id, name, photo string and LimitOpen value as strings, and lets Android pass
 * it between components as a Parcelable. writeToParcel writes the four strings in a fixed order.
 * CREATOR reads them back in that same order and rebuilds the object through the no-argument
 * constructor and setters.
 */
package com.lanlarel.bean.photo;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoInfo implements Parcelable 
{
	private String PhotoId;
	private String Name;
	private String Photo;
	private String LimitOpen;
	
	public static final Parcelable.Creator<PhotoInfo> CREATOR = new Parcelable.Creator<PhotoInfo>() {
		// Reads must follow the write order PhotoId, Name, Photo, LimitOpen. Swapping two reads
		// here, or two writes in writeToParcel, would silently put values in the wrong fields.
		public PhotoInfo createFromParcel(Parcel source) {
			PhotoInfo photoInfo = new PhotoInfo();
			photoInfo.setPhotoId(source.readString());
			photoInfo.setName(source.readString());
			photoInfo.setPhoto(source.readString());
			photoInfo.setLimitOpen(source.readString());
			return photoInfo;
		}

		public PhotoInfo[] newArray(int size) {
			return new PhotoInfo[size];
		}
	};

  public PhotoInfo(){	  
  }  
	public PhotoInfo(String photoId, String name, String photo, String limitOpen) {
		super();
		PhotoId = photoId;
		Name = name;
		Photo = photo;
		LimitOpen = limitOpen;
	}

	public String getPhotoId() {
		return PhotoId;
	}
	public void setPhotoId(String photoId) {
		PhotoId = photoId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getPhoto() {
		return Photo;
	}
	public void setPhoto(String photo) {
		Photo = photo;
	}
	public String getLimitOpen() {
		return LimitOpen;
	}
	public void setLimitOpen(String limitOpen) {
		LimitOpen = limitOpen;
	}

	@Override
	public String toString() {
		return "PhotoInfo [PhotoId=" + PhotoId + ", Name=" + Name + ", Photo="
				+ Photo + ", LimitOpen=" + LimitOpen + "]";
	}

	@Override
	public int describeContents() {
		// Returns zero because the parcel holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(PhotoId);
		dest.writeString(Name);
		dest.writeString(Photo);
		dest.writeString(LimitOpen);
	}
	
	
	
}
