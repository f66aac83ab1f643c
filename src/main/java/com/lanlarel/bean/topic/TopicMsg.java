/*
 * Holds one message about a topic task. It has a block of ten values (VIP through BothUpTotal), a
 * block of thirteen task values (Status through Format), one nested Result and a list of Option
 * choices. Every scalar is a String stored unchanged by the all-field constructor or the setters,
 * and none is validated or parsed. Result and Option are non-static inner classes, so each
 * instance needs an enclosing TopicMsg and is created as msg.new Option(id, name) or msg.new
 * Result(content, image, audio, video). toString trims the option list before printing it.
 */
package com.lanlarel.bean.topic;

import java.util.List;

public class TopicMsg {
	private String VIP;
	private String BothEXP;
	private String LevelBothEXP;
	private String BothLevel;
	private String YB;
	private String Money;
	/**
	 * These two are independent strings, and no code keeps PropertyPower at or below
	 * PropertyPowerMax.
	 */
	private String PropertyPower;
	private String PropertyPowerMax;
	private String Quartz;
	private String BothUpTotal;
	
	private String Status;
	/**
	 * No unit or range is enforced on TimeLeft or TimeLimit, so any arithmetic on them needs
	 * parsing by the caller first.
	 */
	private String TimeLeft;
	private String TimeLimit;
	private String SenderId;
	private String ReceiverId;
	private String ExecutorId;
	private String Title;
	private String Content;
	private String PlayTaskId;
	private String OrderNum;
	private String Answer;
	private String Alert;
	private String Format;
	
	/**
	 * A single nested object that may be null. toString prints it through Result.toString, or as
	 * "null".
	 */
	private Result Result;
	/**
	 * Kept by reference: getOption returns the same list that was passed in, so edits made through
	 * either side are shared.
	 */
	private List<Option> Option;
	
	
	
	public TopicMsg() {
		super();
	}

	public TopicMsg(String vIP, String bothEXP, String levelBothEXP,
			String bothLevel, String yB, String money, String propertyPower,
			String propertyPowerMax, String quartz, String bothUpTotal,
			String status, String timeLeft, String timeLimit, String senderId,
			String receiverId, String executorId, String title, String content,
			String playTaskId, String orderNum, String answer, String alert,
			String format, com.lanlarel.bean.topic.TopicMsg.Result result,
			List<Option> option) {
		super();
		// The constructor takes twenty-five positional arguments, and twenty-three of them are
		// Strings. Two swapped string values therefore compile without error, and the argument
		// order has to follow the field declarations.
		VIP = vIP;
		BothEXP = bothEXP;
		LevelBothEXP = levelBothEXP;
		BothLevel = bothLevel;
		YB = yB;
		Money = money;
		PropertyPower = propertyPower;
		PropertyPowerMax = propertyPowerMax;
		Quartz = quartz;
		BothUpTotal = bothUpTotal;
		Status = status;
		TimeLeft = timeLeft;
		TimeLimit = timeLimit;
		SenderId = senderId;
		ReceiverId = receiverId;
		ExecutorId = executorId;
		Title = title;
		Content = content;
		PlayTaskId = playTaskId;
		OrderNum = orderNum;
		Answer = answer;
		Alert = alert;
		Format = format;
		Result = result;
		Option = option;
	}

	public String getVIP() {
		return VIP;
	}

	public void setVIP(String vIP) {
		VIP = vIP;
	}

	public String getBothEXP() {
		return BothEXP;
	}

	public void setBothEXP(String bothEXP) {
		BothEXP = bothEXP;
	}

	public String getLevelBothEXP() {
		return LevelBothEXP;
	}

	public void setLevelBothEXP(String levelBothEXP) {
		LevelBothEXP = levelBothEXP;
	}

	public String getBothLevel() {
		return BothLevel;
	}

	public void setBothLevel(String bothLevel) {
		BothLevel = bothLevel;
	}

	public String getYB() {
		return YB;
	}

	public void setYB(String yB) {
		YB = yB;
	}

	public String getMoney() {
		return Money;
	}

	public void setMoney(String money) {
		Money = money;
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

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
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

	public String getSenderId() {
		return SenderId;
	}

	public void setSenderId(String senderId) {
		SenderId = senderId;
	}

	public String getReceiverId() {
		return ReceiverId;
	}

	public void setReceiverId(String receiverId) {
		ReceiverId = receiverId;
	}

	public String getExecutorId() {
		return ExecutorId;
	}

	public void setExecutorId(String executorId) {
		ExecutorId = executorId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getPlayTaskId() {
		return PlayTaskId;
	}

	public void setPlayTaskId(String playTaskId) {
		PlayTaskId = playTaskId;
	}

	public String getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}

	public String getAnswer() {
		return Answer;
	}

	public void setAnswer(String answer) {
		Answer = answer;
	}

	public String getAlert() {
		return Alert;
	}

	public void setAlert(String alert) {
		Alert = alert;
	}

	public String getFormat() {
		return Format;
	}

	public void setFormat(String format) {
		Format = format;
	}

	public Result getResult() {
		return Result;
	}

	public void setResult(Result result) {
		Result = result;
	}

	public List<Option> getOption() {
		return Option;
	}

	public void setOption(List<Option> option) {
		Option = option;
	}

	/**
	 * Math.min keeps subList in range. With 3 options it prints subList(0, 3), which is all three;
	 * with 25 it prints indices 0 to 9. A null list prints "null" instead of throwing. subList
	 * returns a view of the stored list, so nothing is copied for printing.
	 */
	@Override
	public String toString() {
		// only the first ten options are printed
		return "TopicMsg [VIP=" + VIP + ", BothEXP=" + BothEXP
				+ ", LevelBothEXP=" + LevelBothEXP + ", BothLevel=" + BothLevel
				+ ", YB=" + YB + ", Money=" + Money + ", PropertyPower="
				+ PropertyPower + ", PropertyPowerMax=" + PropertyPowerMax
				+ ", Quartz=" + Quartz + ", BothUpTotal=" + BothUpTotal
				+ ", Status=" + Status + ", TimeLeft=" + TimeLeft
				+ ", TimeLimit=" + TimeLimit + ", SenderId=" + SenderId
				+ ", ReceiverId=" + ReceiverId + ", ExecutorId=" + ExecutorId
				+ ", Title=" + Title + ", Content=" + Content + ", PlayTaskId="
				+ PlayTaskId + ", OrderNum=" + OrderNum + ", Answer=" + Answer
				+ ", Alert=" + Alert + ", Format=" + Format + ", Result="
				+ Result + ", Option="
				+ (Option != null ? Option.subList(0, Math.min(Option.size(), 10)) : null)
				+ "]";
	}

	/**
	 * Pairs an option id with a name. As an inner class, each Option keeps a reference to the
	 * TopicMsg that created it.
	 */
	public class Option {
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
	 * Holds four independent strings, any of which may be null. As with Option, an enclosing
	 * TopicMsg is required to create one.
	 */
	public class Result {
		private String Content;
		private String Image;
		private String Audio;
		private String Video;
		public Result() {
			super();
		}
		public Result(String content, String image, String audio, String video) {
			super();
			Content = content;
			Image = image;
			Audio = audio;
			Video = video;
		}
		public String getContent() {
			return Content;
		}
		public void setContent(String content) {
			Content = content;
		}
		public String getImage() {
			return Image;
		}
		public void setImage(String image) {
			Image = image;
		}
		public String getAudio() {
			return Audio;
		}
		public void setAudio(String audio) {
			Audio = audio;
		}
		public String getVideo() {
			return Video;
		}
		public void setVideo(String video) {
			Video = video;
		}
		/**
		 * Prints all four fields, and unset ones appear as "null".
		 */
		@Override
		public String toString() {
			return "Result [Content=" + Content + ", Image=" + Image
					+ ", Audio=" + Audio + ", Video=" + Video + "]";
		}
		
	}

}
