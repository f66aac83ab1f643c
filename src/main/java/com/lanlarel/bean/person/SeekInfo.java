/*
 * Holds a list of user records, each carrying a list of equip entries that are sorted by numeric
 * type and turned into image addresses through ApiClient. SeekInfo is Serializable, and
 * SeekUserInfo is both Parcelable and Serializable; its parcel form is seven Strings followed by
 * the equips list as one serialized object. setEquips appends an entry built from defaultImg and
 * then sorts, so defaultImg must be set before it. Equip is an inner class of SeekUserInfo
 * obtained through getEquip, and its setEquipType remaps some type codes before storing them.
 */
package com.lanlarel.bean.person;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlarel.network.ApiClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class SeekInfo implements Serializable{
	

	

	private static final long serialVersionUID = 4248649544417804454L;
	/**
	 * Package-private and null after the no-argument constructor; it is stored and returned by
	 * reference.
	 */
	ArrayList<SeekUserInfo> seekUserInfos;

	@Override
	public String toString() {
		return "SeekInfo [seekUserInfos=" + seekUserInfos + "]";
	}

	/**
	 * Returns a new empty SeekUserInfo; it is not added to seekUserInfos.
	 */
	public SeekUserInfo getSeekUserInfo() {
		return new SeekUserInfo();
	}

	public ArrayList<SeekUserInfo> getSeekUserInfos() {
		return seekUserInfos;
	}

	public void setSeekUserInfos(ArrayList<SeekUserInfo> seekUserInfos) {
		this.seekUserInfos = seekUserInfos;
	}

	public SeekInfo(ArrayList<SeekUserInfo> seekUserInfos) {
		super();
		this.seekUserInfos = seekUserInfos;
	}

	public SeekInfo() {
		super();
	}



	/**
	 * Static nested, so it can be created without a SeekInfo instance.
	 */
	public static class SeekUserInfo implements Parcelable, Serializable {
		private String userId;
		private String nickName;
		private String logo;
		private String birthday;
		private String gender;
		private String defaultImg;
		private String relationshipType;
		private ArrayList<Equip> equips;

		@Override
		public String toString() {
			return "SeekUserInfo [userId=" + userId + ", nickName=" + nickName + ", logo=" + logo + ", birthday="
					+ birthday + ", gender=" + gender + ", defaultImg=" + defaultImg + ", relationshipType="
					+ relationshipType + ", equips=" + equips + "]";
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getDefaultImg() {
			return defaultImg;
		}

		public void setDefaultImg(String defaultImg) {
			this.defaultImg = defaultImg;
		}

		public String getRelationshipType() {
			return relationshipType;
		}

		public void setRelationshipType(String relationshipType) {
			this.relationshipType = relationshipType;
		}

		public ArrayList<Equip> getEquips() {
			return equips;
		}

		// Adds the default image as an equip and sorts the list by equip type
		public void setEquips(ArrayList<Equip> equips) {
			// This entry is built with the constructor, which skips setEquipType, so it keeps type
			// 1001, while entries set through setEquipType("1001") become 1000. If defaultImg is
			// unset, its image is null. The given list is changed in place, and a null list throws
			// NullPointerException.
			Equip defaultEquip = new Equip("1001", defaultImg);
			equips.add(defaultEquip);
			// Example: entries set as 1003 and 1001 are stored as 1004 and 1000, and with the
			// default 1001 added the order becomes 1000, 1001, 1004. A null or non-numeric type
			// makes parseInt throw NumberFormatException.
			Collections.sort(equips, comparator);
			this.equips = equips;
		}

		/**
		 * Static, so one instance is shared by all records and is not part of serialized state; it
		 * orders entries ascending by the integer value of equipType.
		 */
		static Comparator<Equip> comparator = new Comparator<Equip>() {
			public int compare(Equip s1, Equip s2) {
				return Integer.parseInt(s1.getEquipType()) - Integer.parseInt(s2.getEquipType());
			}
		};

		public SeekUserInfo() {
			super();
		}

		public SeekUserInfo(String userId, String nickName, String logo, String birthday, String gender,
				String defaultImg, String relationshipType, ArrayList<Equip> equips) {
			super();
			this.userId = userId;
			this.nickName = nickName;
			this.logo = logo;
			this.birthday = birthday;
			this.gender = gender;
			this.defaultImg = defaultImg;
			this.relationshipType = relationshipType;
			this.equips = equips;
		}

		/**
		 * Needed because Equip is an inner class; the returned Equip is bound to this SeekUserInfo
		 * and is not added to equips.
		 */
		public Equip getEquip() {
			return new Equip();
		}

		/**
		 * Each Equip keeps a hidden reference to its enclosing SeekUserInfo, so serializing an
		 * Equip also serializes that SeekUserInfo.
		 */
		public class Equip implements Serializable {
			private String equipType;
			private String image;

			public Equip(String equipType, String image) {
				super();
				this.equipType = equipType;
				this.image = image;
			}

			public Equip() {
				super();
			}

			public String getEquipType() {
				return equipType;
			}

			/**
			 * 1001 is stored as 1000, and 1003 and 1004 swap places in the layer order. A null
			 * argument throws NullPointerException.
			 */
			public void setEquipType(String equipType) {
				if(equipType.equals("1001")){
					equipType = "1000";
				}
				else if(equipType.equals("1003")){
					equipType = "1004";
				}
				else if(equipType.equals("1004")){
					equipType = "1003";
				}
				this.equipType = equipType;
			}

			public String getImage() {
				return image;
			}

			public void setImage(String image) {
				this.image = image;
			}

			@Override
			public String toString() {
				return "Equip [equipType=" + equipType + ", image=" + image + "]";
			}

			public String getEquipUrl() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("Type", "shop");
				// Type 1001 uses the image name as is, and any other type appends _a. Because
				// setEquipType turns 1001 into 1000, a 1001 here comes from the two-argument
				// constructor, as with the default entry from setEquips. A null equipType throws
				// NullPointerException.
				params.put("Name", equipType.equals("1001") ? image : image + "_a");
				return ApiClient._makeURL(ApiClient.HTTP_LOAD_IMAGE, params);
			}
		}

		public static final Parcelable.Creator<SeekUserInfo> CREATOR = new Parcelable.Creator<SeekUserInfo>() {

			// Reads fields in exactly the order writeToParcel writes them. equips are restored as
			// written, without a second default entry from setEquips.
			@SuppressWarnings("unchecked")
			@Override
			public SeekUserInfo createFromParcel(Parcel source) {
				SeekUserInfo app = new SeekUserInfo();
				app.setUserId(source.readString());
				app.setNickName(source.readString());
				app.setLogo(source.readString());
				app.setBirthday(source.readString());
				app.setGender(source.readString());
				app.setDefaultImg(source.readString());
				app.setRelationshipType(source.readString());
				app.equips = (ArrayList<Equip>) source.readSerializable();
				return app;
			}

			@Override
			public SeekUserInfo[] newArray(int size) {
				return new SeekUserInfo[size];
			}

		};

		@Override
		public int describeContents() {
			// No file descriptors are written, so this returns 0.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(userId);
			dest.writeString(nickName);
			dest.writeString(logo);
			dest.writeString(birthday);
			dest.writeString(gender);
			dest.writeString(defaultImg);
			dest.writeString(relationshipType);
			// equips goes as a single serialized object; since Equip is an inner class, this also
			// carries each entry's enclosing SeekUserInfo.
			dest.writeSerializable(equips);
		}
	}

}
