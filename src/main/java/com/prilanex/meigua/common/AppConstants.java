/*
 * Each flag is its own power of two so flags combine with |, e.g. UPLOAD_FLAG_BASE |
 * UPLOAD_FLAG_VIDEO is 9.
 */
package com.prilanex.meigua.common;

/**
 * Bit flags of a post's content, sent with an upload and returned by the server as memoType (8 = video, 4 = audio).
 */
public class AppConstants {
	public static final int UPLOAD_FLAG_BASE = 1;
	public static final int UPLOAD_FLAG_COMMENT = 2;
	public static final int UPLOAD_FLAG_VIDEO = 8;
}
