package com.prilanex.meigua.libffmpeg;

/**
 * Runner for ffmpeg command lines that PhotolibActivity and VideoTrimActivity keep a field of; the
 * trimming and cropping itself goes through com.prilanex.ffmpeg.FFMpegHelper.
 */
public class FFmpegRunner {
}
