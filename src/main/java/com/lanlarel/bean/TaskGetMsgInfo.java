/*
 * Carries one message record as twenty-four String fields plus a list of Option entries, each
 * pairing an id with a name. Option is an inner class, so every instance is tied to a
 * TaskGetMsgInfo; getNewOption lets outside code make one from an existing record, and the caller
 * then fills it and adds it to the list itself. The list is held by reference through the
 * constructor, getter and setter, so a change made through any of them is seen by all. toString
 * prints every field and the list, whose entries print through Option's own toString.
 */
package com.lanlarel.bean;

import java.util.ArrayList;

public class TaskGetMsgInfo {
	

	
	/**
	 * All twenty-four String fields hold raw text. None is parsed, bounded or cross-checked here,
	 * so related pairs such as TimeLeft and TimeLimit can disagree without notice.
	 */
	private String Alert;
	private String Answer;
	private String Audio;
	private String Content;
	private String ExecutorId;//执行者
	private String ExpBoth;
	private String ExpBothLv;
	private String ExpBothTitle;
	private String ExpBothUp;
	private String Quartz;//水晶
	private String BothUpTotal;//好感上限
	private String FemaleId;
	private String Format;
	private String Image;
	private String MaleId;
	private String Money;
	private String PlayTaskId;
	private String Score;
	private String Status;
	private String TaskStep;
	private String TimeLeft;//剩余时间
	private String TimeLimit;//限定时间
	private String Type;
	private String Video;
	/**
	 * Null until the full constructor or setmOptions supplies a list; getmOptions then returns
	 * that same list, not a copy.
	 */
	private ArrayList<Option> mOptions;
	
	/**
	 * Non-static, so creating one needs an enclosing TaskGetMsgInfo, as in record.new Option() or
	 * record.getNewOption(). Creating an option does not tell the enclosing record about it, and
	 * the record's list does not change.
	 */
	public class Option{
		private String OptionId;
		private String Name;
		
		public Option() {
			super();
		}
		public Option(String optionId, String name) {
			super();
			OptionId = optionId;
			Name = name;
		}
		public String getOptionId() {
			return OptionId;
		}
		public void setOptionId(String optionId) {
			OptionId = optionId;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		@Override
		public String toString() {
			return "Option [OptionId=" + OptionId + ", Name=" + Name + "]";
		}
		
		
	}
	
	/**
	 * Returns a fresh Option bound to this record; both of its fields are null until set, and it
	 * is not placed in mOptions.
	 */
	public Option getNewOption(){
		return new Option();
	}


	/**
	 * Parameter order follows the field declarations. Those are alphabetical except that quartz
	 * and bothUpTotal sit between expBothUp and femaleId. All but the last parameter are Strings,
	 * so a swapped pair compiles and fills the wrong fields.
	 */
	public TaskGetMsgInfo(String alert, String answer, String audio,
			String content, String executorId, String expBoth,
			String expBothLv, String expBothTitle, String expBothUp,
			String quartz, String bothUpTotal, String femaleId, String format,
			String image, String maleId, String money, String playTaskId,
			String score, String status, String taskStep, String timeLeft,
			String timeLimit, String type, String video,
			ArrayList<Option> mOptions) {
		super();
		Alert = alert;
		Answer = answer;
		Audio = audio;
		Content = content;
		ExecutorId = executorId;
		ExpBoth = expBoth;
		ExpBothLv = expBothLv;
		ExpBothTitle = expBothTitle;
		ExpBothUp = expBothUp;
		Quartz = quartz;
		BothUpTotal = bothUpTotal;
		FemaleId = femaleId;
		Format = format;
		Image = image;
		MaleId = maleId;
		Money = money;
		PlayTaskId = playTaskId;
		Score = score;
		Status = status;
		TaskStep = taskStep;
		TimeLeft = timeLeft;
		TimeLimit = timeLimit;
		Type = type;
		Video = video;
		// Stores the caller's list itself, so later edits to that list show up in this record.
		this.mOptions = mOptions;
	}


	public String getAlert() {
		return Alert;
	}


	public void setAlert(String alert) {
		Alert = alert;
	}


	public String getAnswer() {
		return Answer;
	}


	public void setAnswer(String answer) {
		Answer = answer;
	}


	public String getAudio() {
		return Audio;
	}


	public void setAudio(String audio) {
		Audio = audio;
	}


	public String getContent() {
		return Content;
	}


	public void setContent(String content) {
		Content = content;
	}


	public String getExecutorId() {
		return ExecutorId;
	}


	public void setExecutorId(String executorId) {
		ExecutorId = executorId;
	}


	public String getExpBoth() {
		return ExpBoth;
	}


	public void setExpBoth(String expBoth) {
		ExpBoth = expBoth;
	}


	public String getExpBothLv() {
		return ExpBothLv;
	}


	public void setExpBothLv(String expBothLv) {
		ExpBothLv = expBothLv;
	}


	public String getExpBothTitle() {
		return ExpBothTitle;
	}


	public void setExpBothTitle(String expBothTitle) {
		ExpBothTitle = expBothTitle;
	}


	public String getExpBothUp() {
		return ExpBothUp;
	}


	public void setExpBothUp(String expBothUp) {
		ExpBothUp = expBothUp;
	}


	public String getQuartz() {
		return Quartz;
	}


	public void setQuartz(String quartz) {
		Quartz = quartz;
	}


	public String getBothUpTotal() {
		return BothUpTotal;
	}


	public void setBothUpTotal(String bothUpTotal) {
		BothUpTotal = bothUpTotal;
	}


	public String getFemaleId() {
		return FemaleId;
	}


	public void setFemaleId(String femaleId) {
		FemaleId = femaleId;
	}


	public String getFormat() {
		return Format;
	}


	public void setFormat(String format) {
		Format = format;
	}


	public String getImage() {
		return Image;
	}


	public void setImage(String image) {
		Image = image;
	}


	public String getMaleId() {
		return MaleId;
	}


	public void setMaleId(String maleId) {
		MaleId = maleId;
	}


	public String getMoney() {
		return Money;
	}


	public void setMoney(String money) {
		Money = money;
	}

	public String getPlayTaskId() {
		return PlayTaskId;
	}


	public void setPlayTaskId(String playTaskId) {
		PlayTaskId = playTaskId;
	}


	public String getScore() {
		return Score;
	}


	public void setScore(String score) {
		Score = score;
	}


	public String getStatus() {
		return Status;
	}


	public void setStatus(String status) {
		Status = status;
	}


	public String getTaskStep() {
		return TaskStep;
	}


	public void setTaskStep(String taskStep) {
		TaskStep = taskStep;
	}


	public String getTimeLeft() {
		return TimeLeft;
	}


	public void setTimeLeft(String timeLeft) {
		TimeLeft = timeLeft;
	}


	public String getTimeLimit() {
		return TimeLimit;
	}


	public void setTimeLimit(String timeLimit) {
		TimeLimit = timeLimit;
	}


	public String getType() {
		return Type;
	}


	public void setType(String type) {
		Type = type;
	}


	public String getVideo() {
		return Video;
	}


	public void setVideo(String video) {
		Video = video;
	}
	
	

	public ArrayList<Option> getmOptions() {
		return mOptions;
	}


	/**
	 * Replaces the reference outright; options held before are not merged into the new list.
	 */
	public void setmOptions(ArrayList<Option> mOptions) {
		this.mOptions = mOptions;
	}


	public TaskGetMsgInfo() {
		super();
	}


	@Override
	public String toString() {
		// Null fields print as null, and the options print through each Option's toString in list
		// order.
		return "TaskGetMsgInfo [Alert=" + Alert + ", Answer=" + Answer
				+ ", Audio=" + Audio + ", Content=" + Content
				+ ", ExecutorId=" + ExecutorId + ", ExpBoth=" + ExpBoth
				+ ", ExpBothLv=" + ExpBothLv + ", ExpBothTitle="
				+ ExpBothTitle + ", ExpBothUp=" + ExpBothUp + ", Quartz="
				+ Quartz + ", BothUpTotal=" + BothUpTotal + ", FemaleId="
				+ FemaleId + ", Format=" + Format + ", Image=" + Image
				+ ", MaleId=" + MaleId + ", Money=" + Money + ", PlayTaskId="
				+ PlayTaskId + ", Score=" + Score + ", Status=" + Status
				+ ", TaskStep=" + TaskStep + ", TimeLeft=" + TimeLeft
				+ ", TimeLimit=" + TimeLimit + ", Type=" + Type + ", Video="
				+ Video + ", mOptions=" + mOptions + "]";
	}

	
	
	
}
