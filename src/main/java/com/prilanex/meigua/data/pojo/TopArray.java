/*
 * Plain bean for one ranking tab: its display name and the TopListInfo rows listed under it, in
 * list order.
 */
package com.prilanex.meigua.data.pojo;

import java.util.List;

/**
 * One ranking tab: its name and its rows.
 */
public class TopArray {

	private String topName;
	private List<TopListInfo> list;

	public String getTopName() {
		return topName;
	}

	public void setTopName(String topName) {
		this.topName = topName;
	}

	public List<TopListInfo> getList() {
		return list;
	}

	public void setList(List<TopListInfo> list) {
		this.list = list;
	}
}
