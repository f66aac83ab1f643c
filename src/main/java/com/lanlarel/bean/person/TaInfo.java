/*
 * Holds another user's profile as three int fields and fifteen Strings, and lets it pass between
 * Android components as a Parcelable. writeToParcel writes the three ints and then the fifteen
 * Strings in a fixed order, and CREATOR.createFromParcel reads them back in exactly that order
 * through the setters. Getters and setters store values as given, and the String counters are
 * never parsed.
 */
package com.lanlarel.bean.person;

import android.os.Parcel;
import android.os.Parcelable;

public class TaInfo implements Parcelable{
    
     /**
      * The three int fields stay 0 until set, and they are the first values written to and read
      * from a Parcel.
      */
     private  int Relationship;
     private  int BlackList;//黑名单
     private  int Focus;

     private  String Nickname;
     private  String Logo;
     private  String Birthday;
     private  String Job;
     private  String Gender;
     private  String Country;
     private  String Province;
     private  String City;
     private  String Signature;
     private  String Constellation;
     private  String Height;
     private  String Interest;
     private  String YesTotal;
     private  String FansNum;
     /**
     *自己关注的人数
      */
     private  String FocusNum;
    
    public String getBirthday() {
		return Birthday;
	}
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
	    
	public String getFansNum() {
		return FansNum;
	}
	public void setFansNum(String fansNum) {
		FansNum = fansNum;
	}
	public String getFocusNum() {
		return FocusNum;
	}
	public void setFocusNum(String focusNum) {
		FocusNum = focusNum;
	}
	
   
	public int getRelationship() {
		return Relationship;
	}
	public void setRelationship(int relationship) {
		Relationship = relationship;
	}
	 public int getBlackList() {
		return BlackList;
	}
	public void setBlackList(int blackList) {
		BlackList = blackList;
	}
	public int getFocus() {
		return Focus;
	}
	public void setFocus(int focus) {
		Focus = focus;
	}

	public String getNickname() {
        return Nickname;
    }
    public void setNickname(String nickname) {
        Nickname = nickname;
    }
    public String getLogo() {
        return Logo;
    }
    public void setLogo(String logo) {
        Logo = logo;
    }
    
    public String getJob() {
        return Job;
    }
    public void setJob(String job) {
        Job = job;
    }
    public String getGender() {
        return Gender;
    }
    public void setGender(String gender) {
        Gender = gender;
    }
    public String getCountry() {
        return Country;
    }
    public void setCountry(String country) {
        Country = country;
    }
    public String getProvince() {
        return Province;
    }
    public void setProvince(String province) {
        Province = province;
    }
    public String getCity() {
        return City;
    }
    public void setCity(String city) {
        City = city;
    }
    public String getSignature() {
        return Signature;
    }
    public void setSignature(String signature) {
        Signature = signature;
    }
    public String getConstellation() {
        return Constellation;
    }
    public void setConstellation(String constellation) {
        Constellation = constellation;
    }
    public String getHeight() {
        return Height;
    }
    public void setHeight(String height) {
        Height = height;
    }
    public String getInterest() {
        return Interest;
    }
    public void setInterest(String interest) {
        Interest = interest;
    }
    public String getYesTotal() {
        return YesTotal;
    }
    public void setYesTotal(String yesTotal) {
        YesTotal = yesTotal;
    }
    
    @Override
    public String toString() {
        // Prints the fields in declaration order, ints as numbers and null Strings as the text
        // null.
        return "TaInfo [Relationship=" + Relationship + ", BlackList=" + BlackList
                + ", Focus=" + Focus + ", Nickname=" + Nickname
                + ", Logo=" + Logo + ", Birthday=" + Birthday + ", Job="
                + Job + ", Gender=" + Gender + ", Country=" + Country
                + ", Province=" + Province + ", City=" + City + ", Signature="
                + Signature + ", Constellation=" + Constellation + ", Height="
                + Height + ", Interest=" + Interest + ", YesTotal=" + YesTotal
                + ", FansNum=" + FansNum + ", FocusNum=" + FocusNum + ", Yes="
                      + "]";
    }
    @Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Android looks up a public static field named CREATOR to unparcel a TaInfo, so the name and
	 * modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<TaInfo> CREATOR = new Parcelable.Creator<TaInfo>() {
		
		@Override
		public TaInfo createFromParcel(Parcel source) {
			TaInfo app = new TaInfo();
			// Reads must mirror writeToParcel: three readInt calls, then fifteen readString calls.
			// Swapping two reads of the same type quietly puts values in the wrong fields, and a
			// wrong type or count shifts every later value.
			app.setRelationship(source.readInt());
			app.setBlackList(source.readInt());
			app.setFocus(source.readInt());
			
			app.setNickname(source.readString());
			app.setLogo(source.readString());
			app.setBirthday(source.readString());
			app.setJob(source.readString());
			app.setGender(source.readString());
			app.setCountry(source.readString());
			app.setProvince(source.readString());
			app.setCity(source.readString());
			app.setSignature(source.readString());
			app.setConstellation(source.readString());
			app.setHeight(source.readString());
			app.setInterest(source.readString());
			app.setYesTotal(source.readString());
			
			// FansNum and FocusNum are read last because writeToParcel writes them last.
			app.setFansNum(source.readString());
			app.setFocusNum(source.readString());
			
			return app;
		}
		
		@Override
		public TaInfo[] newArray(int size) {
			return new TaInfo[size];
		}
	};
	/**
	 * A new field must be written here and read in createFromParcel at the same position, or each
	 * side will misread parcels made by the other.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(Relationship);
		dest.writeInt(BlackList);
		dest.writeInt(Focus);
		
		// writeString accepts null, and readString gives it back as null, so unset String fields
		// survive the round trip.
		dest.writeString(Nickname);
		dest.writeString(Logo);
		dest.writeString(Birthday);
		dest.writeString(Job);
		dest.writeString(Gender);
		dest.writeString(Country);
		dest.writeString(Province);
		dest.writeString(City);
		dest.writeString(Signature);
		dest.writeString(Constellation);
		dest.writeString(Height);
		dest.writeString(Interest);
		dest.writeString(YesTotal);
		dest.writeString(FansNum);
		dest.writeString(FocusNum);
	}

}
