/*
 * Carries the settings and counters of a lottery draw as text: the amount charged, copper and YB
 * values, first-charge and star entries, the draw type and price tier, and the counters and copper
 * amounts of up to three double draws. There is no explicit constructor, so a new instance starts
 * with every field null and is filled one field at a time through its setters. No value is parsed,
 * compared or checked here; whatever code reads these fields must convert and validate them.
 */
package com.lanlarel.bean.store;

public class LotteryBasicInfo
{
	    private String   Charged;                 //YB为消耗元宝多少
	    private String   Money;                   //铜币值
	    private String   MoneyYB;                 //元宝值
	    private String   FirstOne;                //首充1白术
	    private String   FirstTwo;                //首充2紫水方
	    private String   FirstThree;              //三进首充
	    private String   First6 ;                 //六星
	    private String   First11;                 //十一星
	    private String   First12;                 //十二星
	    /**
	     * Only a text value; the class does not restrict it to "Money" or "YB".
	     */
	    private String   LotteryType;             //抽奖类型    Money为铜币   YB为元宝
	    private String   LotteryMoney;            //1铜币抽 10铜币抽 100铜币抽 1000铜币抽 5YB抽 50YB抽 1元宝抽 10元宝抽 
	    
	    
	    /**
	     * The eight fields from here down hold the one-YB draw count and limit and three
	     * double-draw slots; each Time field pairs with the Money field of the same ordinal by
	     * name only, since nothing in the class links them.
	     */
	    private String   NumOne;			      //1元宝首抽的次数
	    private String   MaxOne;                  //1元宝最大的次数
	    private String   TimeOne;                 //第一次双倍抽
	    private String   TimeTwo;                 //第二次双倍抽
	    private String   TimeThree;               //第三次双倍抽
	    private String   MoneyOne;                //第一次双倍中的铜币
	    private String   MoneyTwo;                //第二次双倍中的铜币
	    private String   MoneyThree;              //第三次双倍中的铜币
	    
	    
	        
		/**
		 * Each getter returns the stored String as is, which is null when its setter was never
		 * called.
		 */
		public String getCharged() {
			return Charged;
		}
		public void setCharged(String charged) {
			Charged = charged;
		}
		public String getMoney() {
			return Money;
		}
		public void setMoney(String money) {
			Money = money;
		}
		public String getMoneyYB() {
			return MoneyYB;
		}
		public void setMoneyYB(String moneyYB) {
			MoneyYB = moneyYB;
		}
		public String getFirstOne() {
			return FirstOne;
		}
		public void setFirstOne(String firstOne) {
			FirstOne = firstOne;
		}
		public String getFirstTwo() {
			return FirstTwo;
		}
		public void setFirstTwo(String firstTwo) {
			FirstTwo = firstTwo;
		}
		public String getFirstThree() {
			return FirstThree;
		}
		public void setFirstThree(String firstThree) {
			FirstThree = firstThree;
		}
		public String getFirst6() {
			return First6;
		}
		public void setFirst6(String first6) {
			First6 = first6;
		}
		public String getFirst11() {
			return First11;
		}
		public void setFirst11(String first11) {
			First11 = first11;
		}
		public String getFirst12() {
			return First12;
		}
		public void setFirst12(String first12) {
			First12 = first12;
		}
		public String getLotteryType() {
			return LotteryType;
		}
		public void setLotteryType(String lotteryType) {
			LotteryType = lotteryType;
		}
		public String getLotteryMoney() {
			return LotteryMoney;
		}
		public void setLotteryMoney(String lotteryMoney) {
			LotteryMoney = lotteryMoney;
		}
		public String getNumOne() {
			return NumOne;
		}
		public void setNumOne(String numOne) {
			NumOne = numOne;
		}
		public String getMaxOne() {
			return MaxOne;
		}
		public void setMaxOne(String maxOne) {
			MaxOne = maxOne;
		}
		public String getTimeOne() {
			return TimeOne;
		}
		public void setTimeOne(String timeOne) {
			TimeOne = timeOne;
		}
		public String getTimeTwo() {
			return TimeTwo;
		}
		public void setTimeTwo(String timeTwo) {
			TimeTwo = timeTwo;
		}
		public String getTimeThree() {
			return TimeThree;
		}
		public void setTimeThree(String timeThree) {
			TimeThree = timeThree;
		}
		public String getMoneyOne() {
			return MoneyOne;
		}
		public void setMoneyOne(String moneyOne) {
			MoneyOne = moneyOne;
		}
		public String getMoneyTwo() {
			return MoneyTwo;
		}
		public void setMoneyTwo(String moneyTwo) {
			MoneyTwo = moneyTwo;
		}
		public String getMoneyThree() {
			return MoneyThree;
		}
		public void setMoneyThree(String moneyThree) {
			MoneyThree = moneyThree;
		}
		/**
		 * Unlike the declaration order, the string starts with the eight draw counters, then the
		 * type and price tier, then the charge, balances and first-charge fields; all nineteen
		 * fields are included, and a null prints as "null".
		 */
		@Override
		public String toString() {
			return "LotteryBasicInfo [NumOne=" + NumOne + ", MaxOne=" + MaxOne
					+ ", TimeOne=" + TimeOne + ", TimeTwo=" + TimeTwo
					+ ", TimeThree=" + TimeThree + ", MoneyOne=" + MoneyOne
					+ ", MoneyTwo=" + MoneyTwo + ", MoneyThree=" + MoneyThree
					+ ", LotteryType=" + LotteryType + ", LotteryMoney="
					+ LotteryMoney + ", Charged=" + Charged + ", Money="
					+ Money + ", MoneyYB=" + MoneyYB + ", FirstOne=" + FirstOne
					+ ", FirstTwo=" + FirstTwo + ", FirstThree=" + FirstThree
					+ ", First6=" + First6 + ", First11=" + First11
					+ ", First12=" + First12 + "]";
		}
	   
	   

}
