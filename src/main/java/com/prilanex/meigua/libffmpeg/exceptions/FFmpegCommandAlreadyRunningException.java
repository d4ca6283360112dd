/*
 * Checked exception that carries only a message, so code throwing it must declare it.
 */
package com.prilanex.meigua.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    private static final long serialVersionUID = 4216785134747680955L;

    public FFmpegCommandAlreadyRunningException(String msg) {
        super(msg);
    }

}
