/*
 * Checked exception holding just a message, which callers have to catch or declare.
 */
package com.prilanex.meigua.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    private static final long serialVersionUID = -9142369956423834506L;

    public FFmpegNotSupportedException(String msg) {
        super(msg);
    }

}
