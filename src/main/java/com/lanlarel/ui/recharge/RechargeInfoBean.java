/*
 * Holds recharge information decoded from a JSON response by Gson: a VIP value, three money
 * amounts kept as strings, and lists of Option and Bonus entries. parseList builds one instance
 * from the whole response text. The getters and setters copy values as they are, with no
 * conversion or checking, so callers parse any numbers themselves.
 */
package com.lanlarel.ui.recharge;

import com.google.gson.Gson;
import com.lanlarel.utils.StringUtils;

import java.util.List;

/** 充值信息实体 */
public class RechargeInfoBean {


	/**
	 * Field names start with capitals because Gson matches JSON keys to field names by default;
	 * renaming a field stops that key from being decoded unless a name mapping is added.
	 */
	private String Vip;
	private String MoneyRequired;
	private String MoneyCharged;
	private String MoneyYB;
	/**
	 * Stays null when the key is absent from the JSON, since the no-argument constructor sets
	 * nothing, so callers should check before iterating.
	 */
	private List<Option> Option;
	private List<Bonus> Bonus;
	public RechargeInfoBean() {
	}
	
	public String getVip() {
		return Vip;
	}

	public void setVip(String vip) {
		Vip = vip;
	}

	/**
	 * Fills every field directly; the lists are stored as passed, so later changes to them show
	 * through this bean.
	 */
	public RechargeInfoBean(String vip, String moneyRequired,
			String moneyCharged, String moneyYB, List<Option> option,
			List<Bonus> bonus) {
		Vip = vip;
		MoneyRequired = moneyRequired;
		MoneyCharged = moneyCharged;
		MoneyYB = moneyYB;
		Option = option;
		Bonus = bonus;
	}

	public String getMoneyYB() {
		return MoneyYB;
	}

	public void setMoneyYB(String moneyYB) {
		MoneyYB = moneyYB;
	}

	public String getMoneyRequired() {
		return MoneyRequired;
	}

	public void setMoneyRequired(String moneyRequired) {
		MoneyRequired = moneyRequired;
	}

	public String getMoneyCharged() {
		return MoneyCharged;
	}

	public void setMoneyCharged(String moneyCharged) {
		MoneyCharged = moneyCharged;
	}

	public List<Option> getOption() {
		return Option;
	}

	public void setOption(List<Option> option) {
		Option = option;
	}

	public List<Bonus> getBonus() {
		return Bonus;
	}

	public void setBonus(List<Bonus> bonus) {
		Bonus = bonus;
	}

	@Override
	public String toString() {
		return "RechargeInfoBean [Vip=" + Vip + ", MoneyRequired="
				+ MoneyRequired + ", MoneyCharged=" + MoneyCharged
				+ ", MoneyYB=" + MoneyYB + ", Option=" + Option + ", Bonus="
				+ Bonus + "]";
	}

	/**
	 * One charge choice holding an id and three amount strings, copied as received with no
	 * parsing.
	 */
	public class Option {
		private String ChargeId;
		private String MoneyRMB;
		private String MoneyYB;
		private String MoneyYBBonus;

		public Option(String chargeId, String moneyRMB, String moneyYB,
				String moneyYBBonus) {
			ChargeId = chargeId;
			MoneyRMB = moneyRMB;
			MoneyYB = moneyYB;
			MoneyYBBonus = moneyYBBonus;
		}

		public Option() {
		}

		public String getChargeId() {
			return ChargeId;
		}

		public void setChargeId(String chargeId) {
			ChargeId = chargeId;
		}

		public String getMoneyRMB() {
			return MoneyRMB;
		}

		public void setMoneyRMB(String moneyRMB) {
			MoneyRMB = moneyRMB;
		}

		public String getMoneyYB() {
			return MoneyYB;
		}

		public void setMoneyYB(String moneyYB) {
			MoneyYB = moneyYB;
		}

		public String getMoneyYBBonus() {
			return MoneyYBBonus;
		}

		public void setMoneyYBBonus(String moneyYBBonus) {
			MoneyYBBonus = moneyYBBonus;
		}

		@Override
		public String toString() {
			return "Option [ChargeId=" + ChargeId + ", MoneyRMB=" + MoneyRMB
					+ ", MoneyYB=" + MoneyYB + ", MoneyYBBonus=" + MoneyYBBonus
					+ "]";
		}

	}

	/**
	 * One reward entry with type, count, image and name, all kept as strings; Number must be
	 * parsed before any arithmetic.
	 */
	public class Bonus {
		private String Type;
		private String Number;
		private String ItemImage;
		private String ItemName;

		public Bonus(String type, String number, String itemImage,
				String itemName) {
			super();
			Type = type;
			Number = number;
			ItemImage = itemImage;
			ItemName = itemName;
		}

		public Bonus() {
		}

		public String getType() {
			return Type;
		}

		public void setType(String type) {
			Type = type;
		}

		public String getNumber() {
			return Number;
		}

		public void setNumber(String number) {
			Number = number;
		}

		public String getItemImage() {
			return ItemImage;
		}

		public void setItemImage(String itemImage) {
			ItemImage = itemImage;
		}

		public String getItemName() {
			return ItemName;
		}

		public void setItemName(String itemName) {
			ItemName = itemName;
		}

		@Override
		public String toString() {
			return "Bonus [Type=" + Type + ", Number=" + Number
					+ ", ItemImage=" + ItemImage + ", ItemName=" + ItemName
					+ "]";
		}

	}

	/**
	 * Despite the name, decodes one JSON object into a single RechargeInfoBean. Returns null when
	 * StringUtils.isEmpty reports the response empty, while malformed JSON makes Gson throw rather
	 * than return null.
	 */
	public static RechargeInfoBean parseList(String response) {
		if (StringUtils.isEmpty(response))
			return null;
		Gson gson = new Gson();
		RechargeInfoBean data = gson.fromJson(response, RechargeInfoBean.class);
		return data;
	}
}
