/*
 * Describes a character's equipment: base image, power and experience values kept as strings, a
 * list of equipped Item records and a list of Match records. Equipment, Item and Match are all
 * Serializable, and the nested types are static, so each can be built and passed on its own. Each
 * class offers an empty constructor for setter filling, a positional constructor, and a toString
 * for logging; the outer toString prints at most ten entries of each list.
 */
package com.lanlarel.bean;

import java.io.Serializable;
import java.util.List;

public class Equipment implements Serializable{

	/**
	 * All three classes use 1L as their id, so changing fields without changing the id can make
	 * old serialized data fail to load or load with missing values.
	 */
	private static final long serialVersionUID = 1L;

    private String DefaultImg; //默认形象
    /**
     * Numeric-looking values such as power and limits are strings; callers parse them before doing
     * arithmetic.
     */
    private String PropertyPower;//增加的属性力量
    private String PropertyExpSingleUp;
    private String PropertyExpBothUp;
    private String Story;//故事
    private String PropertyPowerMax;//力量上限
    private String Plus;//额外加成属性
    /**
     * Both lists are held by reference and may be null when built through the empty constructor.
     */
    private List<Item> Item;//装备列表  包含装备属性
      private List<Match> Match;

    /**
     * Leaves every field, including both lists, null.
     */
    public Equipment() {

    }

    /**
     * Nine positional arguments, seven of them strings, so a swapped pair compiles silently; the
     * lists are stored as the same references passed in.
     */
    public Equipment(String defaultImg, String propertyPower,
			String propertyExpSingleUp, String propertyExpBothUp,
			String story, String propertyPowerMax, String plus,
			List<com.lanlarel.bean.Equipment.Item> item,
			List<com.lanlarel.bean.Equipment.Match> match) {
		super();
		DefaultImg = defaultImg;
		PropertyPower = propertyPower;
		PropertyExpSingleUp = propertyExpSingleUp;
		PropertyExpBothUp = propertyExpBothUp;
		Story = story;
		PropertyPowerMax = propertyPowerMax;
		Plus = plus;
		Item = item;
		Match = match;
	}

	@Override
	public String toString() {
		return "Equipment [DefaultImg=" + DefaultImg + ", PropertyPower="
				+ PropertyPower + ", PropertyExpSingleUp="
				+ PropertyExpSingleUp + ", PropertyExpBothUp="
				+ PropertyExpBothUp + ", Story=" + Story
				+ ", PropertyPowerMax=" + PropertyPowerMax + ", Plus=" + Plus
				+ ", Item="
				+ ((Item==null)?null:Item.subList(0, Math.min(Item.size(), 10)))
				+ ", Match="
				+ ((Match == null) ? null : Match.subList(0,
						Math.min(Match.size(), 10))) + "]";
	}

	public String getDefaultImg() {
		return DefaultImg;
	}

	public void setDefaultImg(String defaultImg) {
		DefaultImg = defaultImg;
	}

	public String getPropertyPower() {
		return PropertyPower;
	}

	public void setPropertyPower(String propertyPower) {
		PropertyPower = propertyPower;
	}

	public String getPropertyExpSingleUp() {
		return PropertyExpSingleUp;
	}

	public void setPropertyExpSingleUp(String propertyExpSingleUp) {
		PropertyExpSingleUp = propertyExpSingleUp;
	}

	public String getPropertyExpBothUp() {
		return PropertyExpBothUp;
	}

	public void setPropertyExpBothUp(String propertyExpBothUp) {
		PropertyExpBothUp = propertyExpBothUp;
	}

	public String getStory() {
		return Story;
	}

	public void setStory(String story) {
		Story = story;
	}

	public String getPropertyPowerMax() {
		return PropertyPowerMax;
	}

	public void setPropertyPowerMax(String propertyPowerMax) {
		PropertyPowerMax = propertyPowerMax;
	}

	public String getPlus() {
		return Plus;
	}

	public void setPlus(String plus) {
		Plus = plus;
	}

	/**
	 * Returns the stored list itself, so adding or removing through it changes this Equipment.
	 */
	public List<Item> getItem() {
		return Item;
	}

	public void setItem(List<Item> item) {
		Item = item;
	}

	public List<Match> getMatch() {
		return Match;
	}

	public void setMatch(List<Match> match) {
		Match = match;
	}

	/**
	 * Static accessor for the class's own serial id constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Static nested, so an Item needs no enclosing Equipment and is serialized without one.
	 */
	public static class Item implements Serializable{

		/**
		 * Same 1L id rule as the outer class applies.
		 */
		private static final long serialVersionUID = 1L;

        /**
         * Sixteen string fields; as with the outer class, numbers and levels are kept unparsed.
         */
        private String EquipType;
        private String UserItemId;
        private String ItemId;
        private String Name;
        private String Description;
        private String Image;
        private String SpecialType;
        private String PropertyPower;
        private String PropertyPowerMax;
        private String PropertyExpSingleUp;
        private String PropertyExpBothUp;
        private String LevelType;
        private String Price;
        private String Level;
        private String SetLevel;
        private String SetName;

        /**
         * Leaves all sixteen fields null for setter filling.
         */
        public Item() {

        }



		/**
		 * Sixteen positional string parameters in field order; any reordering compiles but puts
		 * values in the wrong fields.
		 */
		public Item(String equipType, String userItemId, String itemId,
				String name, String description, String image,
				String specialType, String propertyPower,
				String propertyPowerMax, String propertyExpSingleUp,
				String propertyExpBothUp, String levelType, String price,
				String level, String setLevel, String setName) {
			super();
			EquipType = equipType;
			UserItemId = userItemId;
			ItemId = itemId;
			Name = name;
			Description = description;
			Image = image;
			SpecialType = specialType;
			PropertyPower = propertyPower;
			PropertyPowerMax = propertyPowerMax;
			PropertyExpSingleUp = propertyExpSingleUp;
			PropertyExpBothUp = propertyExpBothUp;
			LevelType = levelType;
			Price = price;
			Level = level;
			SetLevel = setLevel;
			SetName = setName;
		}



		public String getEquipType() {
			return EquipType;
		}

		public void setEquipType(String equipType) {
			EquipType = equipType;
		}

		public String getUserItemId() {
			return UserItemId;
		}

		public void setUserItemId(String userItemId) {
			UserItemId = userItemId;
		}

		public String getItemId() {
			return ItemId;
		}

		public void setItemId(String itemId) {
			ItemId = itemId;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public String getDescription() {
			return Description;
		}

		public void setDescription(String description) {
			Description = description;
		}

		public String getImage() {
			return Image;
		}

		public void setImage(String image) {
			Image = image;
		}

		public String getSpecialType() {
			return SpecialType;
		}

		public void setSpecialType(String specialType) {
			SpecialType = specialType;
		}

		public String getPropertyPower() {
			return PropertyPower;
		}

		public void setPropertyPower(String propertyPower) {
			PropertyPower = propertyPower;
		}

		public String getPropertyPowerMax() {
			return PropertyPowerMax;
		}

		public void setPropertyPowerMax(String propertyPowerMax) {
			PropertyPowerMax = propertyPowerMax;
		}

		public String getPropertyExpSingleUp() {
			return PropertyExpSingleUp;
		}

		public void setPropertyExpSingleUp(String propertyExpSingleUp) {
			PropertyExpSingleUp = propertyExpSingleUp;
		}

		public String getPropertyExpBothUp() {
			return PropertyExpBothUp;
		}

		public void setPropertyExpBothUp(String propertyExpBothUp) {
			PropertyExpBothUp = propertyExpBothUp;
		}

		public String getLevelType() {
			return LevelType;
		}

		public void setLevelType(String levelType) {
			LevelType = levelType;
		}

		public String getPrice() {
			return Price;
		}

		public void setPrice(String price) {
			Price = price;
		}

		public String getLevel() {
			return Level;
		}

		public void setLevel(String level) {
			Level = level;
		}

		public String getSetLevel() {
			return SetLevel;
		}

		public void setSetLevel(String setLevel) {
			SetLevel = setLevel;
		}

		public String getSetName() {
			return SetName;
		}

		public void setSetName(String setName) {
			SetName = setName;
		}

		/**
		 * Returns the nested class's own constant, which is also 1L.
		 */
		public static long getSerialversionuid() {
			return serialVersionUID;
		}

		@Override
		public String toString() {
			// Lists all sixteen fields in declaration order.
			return "Item [EquipType=" + EquipType + ", UserItemId="
					+ UserItemId + ", ItemId=" + ItemId + ", Name=" + Name
					+ ", Description=" + Description + ", Image=" + Image
					+ ", SpecialType=" + SpecialType + ", PropertyPower="
					+ PropertyPower + ", PropertyPowerMax=" + PropertyPowerMax
					+ ", PropertyExpSingleUp=" + PropertyExpSingleUp
					+ ", PropertyExpBothUp=" + PropertyExpBothUp
					+ ", LevelType=" + LevelType + ", Price=" + Price
					+ ", Level=" + Level + ", SetLevel=" + SetLevel
					+ ", SetName=" + SetName + "]";
		}

    }


    /**
     * Static nested, like Item; each entry pairs a name and match name with a plus type and plus
     * value, all as strings.
     */
    public static class Match implements Serializable{

		private static final long serialVersionUID = 1L;

		private String Name;
        private String PlusType;
        private String MatchName;
        private String PlusValue;

        /**
         * Positional arguments follow field order: name, plus type, match name, plus value.
         */
        public Match(String name, String plusType, String matchName,
				String plusValue) {
			super();
			Name = name;
			PlusType = plusType;
			MatchName = matchName;
			PlusValue = plusValue;
		}
        /**
         * Leaves all four fields null.
         */
        public Match() {

        }
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getPlusType() {
			return PlusType;
		}
		public void setPlusType(String plusType) {
			PlusType = plusType;
		}
		public String getMatchName() {
			return MatchName;
		}
		public void setMatchName(String matchName) {
			MatchName = matchName;
		}
		public String getPlusValue() {
			return PlusValue;
		}
		public void setPlusValue(String plusValue) {
			PlusValue = plusValue;
		}
		/**
		 * Returns this nested class's own 1L id.
		 */
		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		@Override
		public String toString() {
			// Prints all four fields.
			return "Match [Name=" + Name + ", PlusType=" + PlusType
					+ ", MatchName=" + MatchName + ", PlusValue=" + PlusValue
					+ "]";
		}

    }

}
