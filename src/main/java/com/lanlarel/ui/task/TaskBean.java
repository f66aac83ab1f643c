/*
 * A task list entry read from JSON and passed between screens as a Parcelable; only Status can
 * change after creation. writeToParcel and createFromParcel must keep the same field order,
 * because a Parcel is read back in the order it was written.
 */
package com.lanlarel.ui.task;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务列表中的一项（序号、名称、奖励说明、状态），由 Gson 按 JSON 键名填充。
 * Parcelable，经 intent 传给任务详情页。
 */
public class TaskBean implements Parcelable {

	private String TaskId;
	private String OrderNum;
	private String Name;
	private String BonusDesc;
	private String Status;

	public String getTaskId() {
		return TaskId;
	}

	public String getOrderNum() {
		return OrderNum;
	}

	public String getName() {
		return Name;
	}

	public String getBonusDesc() {
		return BonusDesc;
	}

	public String getStatus() {
		return Status;
	}

	/**
	 * The only mutator; it changes the local copy and nothing else.
	 */
	public void setStatus(String status) {
		Status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match createFromParcel; a null string is written as null and read
		// back as null.
		dest.writeString(TaskId);
		dest.writeString(OrderNum);
		dest.writeString(Name);
		dest.writeString(BonusDesc);
		dest.writeString(Status);
	}

	public static final Parcelable.Creator<TaskBean> CREATOR = new Parcelable.Creator<TaskBean>() {

		@Override
		public TaskBean createFromParcel(Parcel source) {
			// Fields are set directly because the class has no setters apart from Status.
			TaskBean task = new TaskBean();
			task.TaskId = source.readString();
			task.OrderNum = source.readString();
			task.Name = source.readString();
			task.BonusDesc = source.readString();
			task.Status = source.readString();
			return task;
		}

		@Override
		public TaskBean[] newArray(int size) {
			return new TaskBean[size];
		}
	};
}
