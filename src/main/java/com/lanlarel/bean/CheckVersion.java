/*
 * Carries the reply of a version check: version strings, four service URLs and a list of alert
 * notices. Both the outer class and its inner Alert are Serializable, so the whole reply can be
 * passed or stored as one object graph. toString prints at most ten alerts to keep log lines
 * short.
 */
package com.lanlarel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 检查版本时返回的Bean
 *
 */
public class CheckVersion implements Serializable{

	/**
	 * The fixed id keeps serialized instances readable after this class is rebuilt, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 7357244735847038016L;
	
	private String Version;
	private String AlertVersion;
	private String _BASE_URL;
	private String _RESOURCE_URL;
	private String _PUSH_URL;
	private String _UPDATE_URL;
	/**
	 * Package-private, unlike the other fields, so classes in this package can read it without the
	 * getter.
	 */
	List<Alert> Alert;
	
	/**
	 * Stores the alert list reference as given, so later changes to that list show through
	 * getAlert.
	 */
	public CheckVersion(String version, String alertVersion, String _BASE_URL,
			String _RESOURCE_URL, String _PUSH_URL, String _UPDATE_URL,
			List<com.lanlarel.bean.CheckVersion.Alert> alert) {
		super();
		Version = version;
		AlertVersion = alertVersion;
		this._BASE_URL = _BASE_URL;
		this._RESOURCE_URL = _RESOURCE_URL;
		this._PUSH_URL = _PUSH_URL;
		this._UPDATE_URL = _UPDATE_URL;
		Alert = alert;
	}
	
	
	public String get_BASE_URL() {
		return _BASE_URL;
	}


	public void set_BASE_URL(String _BASE_URL) {
		this._BASE_URL = _BASE_URL;
	}


	public String get_RESOURCE_URL() {
		return _RESOURCE_URL;
	}


	public void set_RESOURCE_URL(String _RESOURCE_URL) {
		this._RESOURCE_URL = _RESOURCE_URL;
	}


	public String get_PUSH_URL() {
		return _PUSH_URL;
	}


	public void set_PUSH_URL(String _PUSH_URL) {
		this._PUSH_URL = _PUSH_URL;
	}


	public String get_UPDATE_URL() {
		return _UPDATE_URL;
	}


	public void set_UPDATE_URL(String _UPDATE_URL) {
		this._UPDATE_URL = _UPDATE_URL;
	}


	public String getAlertVersion() {
		return AlertVersion;
	}


	public void setAlertVersion(String alertVersion) {
		AlertVersion = alertVersion;
	}


	/**
	 * Leaves every field null for setter-based filling.
	 */
	public CheckVersion() {

	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public List<Alert> getAlert() {
		return Alert;
	}
	public void setAlert(List<Alert> alert) {
		Alert = alert;
	}
	@Override
	public String toString() {
		return "CheckVersion [Version=" + Version + ", AlertVersion="
				+ AlertVersion + ", _BASE_URL=" + _BASE_URL
				+ ", _RESOURCE_URL=" + _RESOURCE_URL + ", _PUSH_URL="
				+ _PUSH_URL + ", _UPDATE_URL=" + _UPDATE_URL + ", Alert="
				+ ((Alert==null)?null:Alert.subList(0, Math.min(Alert.size(), 10))) + "]";
	}


	/**
	 * Alert is an inner (non-static) class, so every instance holds a reference to its enclosing
	 * CheckVersion. It can only be created from an outer instance, and serializing an Alert also
	 * writes out that CheckVersion.
	 */
	public class Alert implements Serializable {
		
		private static final long serialVersionUID = 1310959634142911389L;
		
		private String AlertId;
	    private String Title;
	    private String Content;
	    private String Time;
		
	    public Alert() {
	    	
		}
	    
		/**
		 * Takes the four fields in declaration order.
		 */
		public Alert(String alertId, String title, String content, String time) {
			super();
			AlertId = alertId;
			Title = title;
			Content = content;
			Time = time;
		}
		
		public String getAlertId() {
	        return AlertId;
	    }

	    public void setAlertId(String alertId) {
	        AlertId = alertId;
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

	    public String getTime() {
	        return Time;
	    }

	    public void setTime(String time) {
	        Time = time;
	    }

		@Override
		public String toString() {
			// Prints all four fields.
			return "Alert [AlertId=" + AlertId + ", Title=" + Title
					+ ", Content=" + Content + ", Time=" + Time + "]";
		}
	}
	
	
}
