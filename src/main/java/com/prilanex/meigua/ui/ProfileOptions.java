package com.prilanex.meigua.ui;

/**
 * The choices of the profile's list pickers. The server stores the index of the chosen entry
 * ("profession", "emotionstatus"), so the order of each array must not change.
 */
public class ProfileOptions {

	/** Careers; the last entry, index 20, is the default. */
	public static final String[] careers = { "学生", "IT/互联网", "金融", "教育", "医疗", "法律", "媒体",
			"广告/公关", "设计", "艺术", "文化/娱乐", "餐饮", "旅游", "房地产", "制造业", "销售", "服务业", "公务员",
			"军人", "自由职业", "其他" };

	/** Emotional status. */
	public static final String[] emotionStatuses = { "单身", "恋爱中", "已婚", "保密" };
}
