/*
 * The native part of com.prilanex.ffmpeg.FFMpegHelper, which loads the libraries "ffmpeg" and
 * "video-trimmer". This one source is built as both libffmpeg.so and libvideo-trimmer.so; it hands
 * the work to the machine's ffmpeg program (Debian's /usr/bin/ffmpeg, found on PATH) and returns
 * its exit status: 0 on success.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>

/* Runs ffmpeg with the given arguments (NULL-terminated, argv[0] included) and waits for it. */
static int run_ffmpeg(char *const argv[]) {
    pid_t pid = fork();
    if (pid < 0) {
        return -1;
    }
    if (pid == 0) {
        execvp(argv[0], argv);
        _exit(127);
    }
    int status = 0;
    while (waitpid(pid, &status, 0) < 0) {
    }
    return WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}

/* Copies seconds [startTime, endTime) of inFileName into outFileName (re-encoded, so the cut is exact). */
JNIEXPORT jint JNICALL Java_com_prilanex_ffmpeg_FFMpegHelper_trim(JNIEnv *env, jclass cls, jstring inFileName,
        jstring outFileName, jint startTime, jint endTime) {
    if (inFileName == NULL || outFileName == NULL || endTime <= startTime) {
        return 1;
    }
    const char *in = (*env)->GetStringUTFChars(env, inFileName, NULL);
    const char *out = (*env)->GetStringUTFChars(env, outFileName, NULL);
    char start[32], length[32];
    snprintf(start, sizeof start, "%d", startTime);
    snprintf(length, sizeof length, "%d", endTime - startTime);
    char *const argv[] = {"ffmpeg", "-y", "-v", "error", "-ss", start, "-i", (char *) in, "-t", length,
            "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", (char *) out, NULL};
    int rc = run_ffmpeg(argv);
    (*env)->ReleaseStringUTFChars(env, inFileName, in);
    (*env)->ReleaseStringUTFChars(env, outFileName, out);
    return rc;
}

/*
 * Crops the centre of inFileName to the aspect widthPx:heightPx and scales it to widthPx x heightPx
 * into outFileName. A side given as 0 (or less) takes the other side's value, so (80, 0) gives an
 * 80 x 80 square; sides are rounded down to even numbers, as the encoder needs.
 */
JNIEXPORT jint JNICALL Java_com_prilanex_ffmpeg_FFMpegHelper_crop(JNIEnv *env, jclass cls, jstring inFileName,
        jstring outFileName, jint widthPx, jint heightPx) {
    if (widthPx <= 0) {
        widthPx = heightPx;
    }
    if (heightPx <= 0) {
        heightPx = widthPx;
    }
    widthPx &= ~1;
    heightPx &= ~1;
    if (inFileName == NULL || outFileName == NULL || widthPx <= 0) {
        return 1;
    }
    const char *in = (*env)->GetStringUTFChars(env, inFileName, NULL);
    const char *out = (*env)->GetStringUTFChars(env, outFileName, NULL);
    char filter[256];
    snprintf(filter, sizeof filter, "crop=w='min(iw,ih*%d/%d)':h='min(ih,iw*%d/%d)',scale=%d:%d,setsar=1",
            widthPx, heightPx, heightPx, widthPx, widthPx, heightPx);
    char *const argv[] = {"ffmpeg", "-y", "-v", "error", "-i", (char *) in, "-vf", filter,
            "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", (char *) out, NULL};
    int rc = run_ffmpeg(argv);
    (*env)->ReleaseStringUTFChars(env, inFileName, in);
    (*env)->ReleaseStringUTFChars(env, outFileName, out);
    return rc;
}
