/*
 * Groups two item lists: Bag entries and Shop entries. Bag and Shop each hold an item id, name,
 * image and description as strings, and Shop adds two price strings. Both are non-static inner
 * classes, so every instance needs an enclosing TaskGift. getNewBag provides one for Bag, while a
 * Shop made outside this class must be written as taskGift.new Shop(...). Unlike CheckTopic,
 * TaskGift is not Serializable.
 */
package com.lanlarel.bean.topic;

import java.util.List;

public class TaskGift {
	private List<Bag> Bag;	// 用户背包
	private List<Shop> Shop;	// 道具商店
	/*
	 * 暴露不带参数TaskGift构造方法
	 */
	public TaskGift() {
		super();
	}
	/*
	 * 暴露带参数构造方法
	 */
	public TaskGift(List<com.lanlarel.bean.topic.TaskGift.Bag> bag,
			List<com.lanlarel.bean.topic.TaskGift.Shop> shop) {
		super();
		// Both lists are kept as given, with no copying or null checks, so a null list passed here
		// is later returned as null by its getter.
		Bag = bag;
		Shop = shop;
	}
	public List<Bag> getBag() {
		return Bag;
	}
	public void setBag(List<Bag> bag) {
		Bag = bag;
	}
	public List<Shop> getShop() {
		return Shop;
	}
	public void setShop(List<Shop> shop) {
		Shop = shop;
	}
	/*
	 * 暴露Bag构造方法
	 */
	public Bag getNewBag(){
		return new Bag();
	}
	public class Bag{
		private String UserItemId;	// 我方道具Id
		private String ItemId;	// 道具Id
		private String Name;	// 道具名称
		private String Image;	// 道具图片
		private String Description;	// 道具描述
		public Bag() {
			super();
		}
		public Bag(String userItemId, String itemId, String name, String image,
				String description) {
			super();
			UserItemId = userItemId;
			ItemId = itemId;
			Name = name;
			Image = image;
			Description = description;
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
		public String getImage() {
			return Image;
		}
		public void setImage(String image) {
			Image = image;
		}
		public String getDescription() {
			return Description;
		}
		public void setDescription(String description) {
			Description = description;
		}
		@Override
		public String toString() {
			return "Bag [UserItemId=" + UserItemId + ", ItemId=" + ItemId
					+ ", Name=" + Name + ", Image=" + Image + ", Description="
					+ Description + "]";
		}
		
	}
	/**
	 * Shop has no factory like getNewBag, so outside code needs an enclosing instance:
	 * taskGift.new Shop(itemId, image, name, description, price, priceYB).
	 */
	public class Shop{
		private String ItemId;	// 道具Id
		private String Image;	// 道具图片
		private String Name;	// 道具名称
		private String Description;	// 道具描述
		/**
		 * Price and PriceYB are text, and nothing here links one to the other. Parse them before
		 * comparing or adding, because string order puts "10" before "9".
		 */
		private String Price;	// 价格
		private String PriceYB;	// 友币价格
		/*
		 * 暴露shop构造方法
		 */
		public Shop(String itemId, String image, String name,
				String description, String price, String priceYB) {
			super();
			ItemId = itemId;
			Image = image;
			Name = name;
			Description = description;
			Price = price;
			PriceYB = priceYB;
		}
		public Shop() {
			super();
		}
		public String getItemId() {
			return ItemId;
		}
		public void setItemId(String itemId) {
			ItemId = itemId;
		}
		public String getImage() {
			return Image;
		}
		public void setImage(String image) {
			Image = image;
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
		public String getPrice() {
			return Price;
		}
		public void setPrice(String price) {
			Price = price;
		}
		public String getPriceYB() {
			return PriceYB;
		}
		public void setPriceYB(String priceYB) {
			PriceYB = priceYB;
		}
		@Override
		public String toString() {
			return "Shop [ItemId=" + ItemId + ", Image=" + Image + ", Name="
					+ Name + ", Description=" + Description + ", Price="
					+ Price + ", PriceYB=" + PriceYB + "]";
		}
		
		
	}

}
