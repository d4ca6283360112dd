/*
 * Loads both native libraries once, when the class is first initialized, so later native calls can
 * resolve. The instance methods only forward their arguments to the matching static native
 * functions and return the native int code unchanged.
 */
package com.prilanex.ffmpeg;

public class FFMpegHelper {
	static {
		System.loadLibrary("ffmpeg");
		System.loadLibrary("video-trimmer");
	}

	public static native int trim(String inFileName, String outFileName, int startTime, int endTime);

	/**
	 * Invoke native ffmpeg to trim the video.
	 * 
	 * @param inFileName
	 *            - Name of the input file to be trimmed
	 * @param outFileName
	 *            - Name of the output file
	 * @param startTime
	 * @param endTime
	 * @return 0 on success
	 */
	public int trimVideo(String inFileName, String outFileName, int startTime, int endTime) {
		int returnCode = trim(inFileName, outFileName, startTime, endTime);
		return returnCode;
	}
	
	public static native int crop(String inFileName, String outFileName, int widthPx, int heightPx);
	
	public int cropVideo(String inFileName, String outFileName, int widthPx, int heightPx) {
		// VideoCropService counts any nonzero code returned here as a failed crop.
		int returnCode = crop(inFileName, outFileName, widthPx, heightPx);
		return returnCode;
	}
}
