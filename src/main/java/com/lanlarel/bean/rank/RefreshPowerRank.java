/*
 * Carries a Rank string, a Scope string and a list of PowerRank rows, storing the list reference
 * as given.
 */
package com.lanlarel.bean.rank;

import java.util.List;

public class RefreshPowerRank {
	private String Rank;
	private String Scope;
	private List<PowerRank> List;
	public RefreshPowerRank(String rank, String scope, java.util.List<PowerRank> list) {
		super();
		Rank = rank;
		Scope = scope;
		List = list;
	}

	public RefreshPowerRank(){
	}
	
	public String getScope() {
		return Scope;
	}
	public void setScope(String scope) {
		Scope = scope;
	}
	public String getRank() {
		return Rank;
	}
	public void setRank(String rank) {
		Rank = rank;
	}
	public java.util.List<PowerRank> getList() {
		return List;
	}
	public void setList(java.util.List<PowerRank> list) {
		List = list;
	}

	@Override
	public String toString() {
		// Shows at most the first ten rows, so a list of 30 rows prints rows 0 to 9, and a null
		// list prints as null.
		return "RefreshPowerRank [Rank=" + Rank + ", Scope=" + Scope
				+ ", List="
				+ (List != null ? List.subList(0, Math.min(List.size(), 10))
						: null) + "]";
	}
}
