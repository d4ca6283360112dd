// Stand-in for javacv 0.x's com.googlecode.javacv.cpp.opencv_highgui (the video-capture part): reads a file's
// real frame count, frame rate and size with the machine's ffprobe (System.getProperty("meigua.ffprobe",
// "ffprobe")). cvCreateFileCapture returns null when the file has no readable video stream.
package com.googlecode.javacv.cpp;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

public class opencv_highgui {
    public static final int CV_CAP_PROP_FRAME_WIDTH = 3;
    public static final int CV_CAP_PROP_FRAME_HEIGHT = 4;
    public static final int CV_CAP_PROP_FPS = 5;
    public static final int CV_CAP_PROP_FRAME_COUNT = 7;

    public static class CvCapture {
        double frameCount, fps, width, height;
    }

    public static CvCapture cvCreateFileCapture(String filename) {
        // Only a path to an existing regular file is accepted, so a stream URL that OpenCV's
        // FFmpeg-backed file capture could open gives null here.
        if (filename == null || !new File(filename).isFile()) return null;
        try {
            Process p = new ProcessBuilder(System.getProperty("meigua.ffprobe", "ffprobe"), "-v", "error",
                    "-select_streams", "v:0", "-count_packets", "-show_entries",
                    "stream=width,height,r_frame_rate,nb_read_packets", "-of", "default=noprint_wrappers=1", filename)
                    .redirectErrorStream(true).start();
            CvCapture c = new CvCapture();
            boolean any = false;
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
            for (String line; (line = r.readLine()) != null; ) {
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                String name = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
                try {
                    if (name.equals("nb_read_packets")) {
                        c.frameCount = Double.parseDouble(value);
                        any = true;
                    } else if (name.equals("r_frame_rate")) {
                        int slash = value.indexOf('/');
                        double num = Double.parseDouble(slash < 0 ? value : value.substring(0, slash));
                        double den = slash < 0 ? 1 : Double.parseDouble(value.substring(slash + 1));
                        c.fps = den == 0 ? 0 : num / den;
                    } else if (name.equals("width")) {
                        c.width = Double.parseDouble(value);
                    } else if (name.equals("height")) {
                        c.height = Double.parseDouble(value);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
            r.close();
            if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroy();
            return any ? c : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** CV_CAP_PROP_FRAME_COUNT, CV_CAP_PROP_FPS, CV_CAP_PROP_FRAME_WIDTH/HEIGHT; 0 for anything else or no capture. */
    public static double cvGetCaptureProperty(CvCapture capture, int propertyId) {
        if (capture == null) return 0;
        switch (propertyId) {
            case CV_CAP_PROP_FRAME_COUNT: return capture.frameCount;
            case CV_CAP_PROP_FPS: return capture.fps;
            case CV_CAP_PROP_FRAME_WIDTH: return capture.width;
            case CV_CAP_PROP_FRAME_HEIGHT: return capture.height;
            default: return 0;
        }
    }

    /**
     * Empty here because the capture holds only four numbers; javacv's version frees the native
     * capture.
     */
    public static void cvReleaseCapture(CvCapture capture) {
    }
}
