package com.prilanex.meigua.data.pojo;

/** 关注话题与取消关注话题，话题详情页跳转所需的信息 */
public class SkipInfo {
	/** 关注话题与取消关注话题时控制话题列表是否局刷 */
	public boolean update;

	/** 关注话题与取消关注话题时用户点击话题的位置 */
	public int position;
}
