/*
 * Wraps a CharmRank, MoneyRank or PowerRank behind one set of getters, so a caller can display any
 * of the three rankings the same way. The constructor records in mRankType which type it was
 * given. Every getter switches on that value, casts the stored object and reads the matching
 * field, or returns a fixed default where that type has no case. The Context is used only to load
 * string resources in getDataNum.
 */
package com.lanlarel.bean.rank;

import android.content.Context;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;

public class RankBean {

	
	private static enum RankType{
		CHARM_RANK,
		MONEY_RANK,
		POWER_RANK
	}
	private Object rankBbean;
	private RankType mRankType;
	private Context mContext; 

	
	public RankBean(Context context,Object bean){
		mContext = context;
		rankBbean = bean;
		// The bean must be one of the three types. For any other object, or null, mRankType stays
		// null, and the switch in every getter throws NullPointerException.
		if (bean instanceof CharmRank) {
			mRankType = RankType.CHARM_RANK;
			
		}
		if (bean instanceof MoneyRank) {
			mRankType = RankType.MONEY_RANK;
		}
		
		if (bean instanceof PowerRank) {
			mRankType = RankType.POWER_RANK;
		}

	}
	
	public String getFaceName(){
		String result = "";
		switch (mRankType) {
		case CHARM_RANK:
				result = ((CharmRank)rankBbean).getLogo();
			break;
		case MONEY_RANK:
			result = ((MoneyRank)rankBbean).getLogo();
			break;
		case POWER_RANK:
			result = ((PowerRank)rankBbean).getLogo();
			break;
		}
		return result;
	}
	
	public String getGender(){
		String result = "";
		switch (mRankType) {
		case CHARM_RANK:
				result = ((CharmRank)rankBbean).getGender();
			break;
		case MONEY_RANK:
			result = ((MoneyRank)rankBbean).getGender();
			break;
		case POWER_RANK:
			result = ((PowerRank)rankBbean).getGender();
			break;
		}
		return result;
	}
	
	/**
	 * Only power rows have a rank here. Rank "3" becomes "3.", while charm and money rows get an
	 * empty string.
	 */
	public String getRank(){
		String result = "";
		switch (mRankType) {
		case POWER_RANK:
			result = ((PowerRank)rankBbean).getRank() +".";
			break;
		}
		return result;
	}
	
	public int getAge(){
		int result = 0;
		switch (mRankType) {
		case CHARM_RANK:
				result = ApplicationContext.getAge(((CharmRank)rankBbean).getBirthday());
			break;
		case MONEY_RANK:
			result = ApplicationContext.getAge(((MoneyRank)rankBbean).getBirthday());
			break;
		case POWER_RANK:
			result = ApplicationContext.getAge(((PowerRank)rankBbean).getBirthday());
			break;
		}
		return result;
	}
	
	public String getVip(){
		// CHARM_RANK has no case here, so charm rows return this "0".
		String result = "0";
		switch (mRankType) {
		case MONEY_RANK:
			result = ((MoneyRank)rankBbean).getVip();
			break;
		case POWER_RANK:
			result = ((PowerRank)rankBbean).getVip();
			break;
		}
		return result;
	}
	
	public String getNickName(){
		String result = "";
		switch (mRankType) {
		case CHARM_RANK:
				result = ((CharmRank)rankBbean).getNickname();
			break;
		case MONEY_RANK:
			result = ((MoneyRank)rankBbean).getNickname();
			break;
		case POWER_RANK:
			result = ((PowerRank)rankBbean).getNickname();
			break;
		}
		return result;
	}
	
	/**
	 * Charm and money rows join a label resource with the raw value. Power rows fill the
	 * join_rank_num format string with NumDefend through String.format.
	 */
	public String getDataNum(){
		String result = "";
		switch (mRankType) {
		case CHARM_RANK:
			result = mContext.getString(R.string.charm_value) + ((CharmRank)rankBbean).getCharm() ;
			break;
		case MONEY_RANK:
			result = mContext.getString(R.string.money_value) + ((MoneyRank)rankBbean).getMoney();
			break;
		case POWER_RANK:
			result = String.format(mContext.getString(R.string.join_rank_num),((PowerRank)rankBbean).getNumDefend());
			break;
		}
		return result;
	}

	public String getUserId() {
		String result = "";
		switch (mRankType) {
		case CHARM_RANK:
			result = ((CharmRank)rankBbean).getUserId();
			break;
		case MONEY_RANK:
			result = ((MoneyRank)rankBbean).getUserId();
			break;
		case POWER_RANK:
			result = ((PowerRank)rankBbean).getUserId();
			break;
		}
		return result;
	}

	/**
	 * CHARM_RANK has no case here and returns an empty string, even though getAge reads a birthday
	 * from CharmRank.
	 */
	public String getBirthday() {
		String result = "";
		switch (mRankType) {
		case MONEY_RANK:
			result = ((MoneyRank)rankBbean).getBirthday();
			break;
		case POWER_RANK:
			result = ((PowerRank)rankBbean).getBirthday();
			break;
		}
		return result;
	}

}
