/*
 * Holds a store or backpack category with its sub-categories and, on the backpack page, the goods
 * already loaded for it. Either constructor leaves myGoods null until setMyGoods is called, and
 * the no-argument constructor also leaves subTypeList null.
 */
package com.lanlarel.bean.store;

import java.util.List;

/**
 * 商品/背包分类及其子分类；背包页把已加载的物品挂在分类上。
 */
public class StoreType {

	private String TypeId;
	private String Image;
	private String Name;
	private List<SubType> subTypeList;
	private List<MyGood> myGoods;

	public StoreType() {
	}

	public StoreType(String typeId, String image, String name, List<SubType> subTypeList) {
		TypeId = typeId;
		Image = image;
		Name = name;
		this.subTypeList = subTypeList;
	}

	public String getTypeId() {
		return TypeId;
	}

	public void setTypeId(String typeId) {
		TypeId = typeId;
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

	public void setSubTypeList(List<SubType> subTypeList) {
		this.subTypeList = subTypeList;
	}

	public void setMyGoods(List<MyGood> myGoods) {
		this.myGoods = myGoods;
	}

	/**
	 * Non-static inner class, so each instance must be created through an existing StoreType. Its
	 * three fields are write-only here.
	 */
	public class SubType {
		private String SubTypeId;
		private String SubName;
		private String SubImage;

		public void setSubTypeId(String subTypeId) {
			SubTypeId = subTypeId;
		}

		public void setSubName(String subName) {
			SubName = subName;
		}

		public void setSubImage(String subImage) {
			SubImage = subImage;
		}
	}
}
