/*
 * Checked exception wrapping an IOException and reusing that exception's message as its own.
 */
package com.draroren.xqjyt.exception;

import java.io.IOException;

/** 读取图片等失败 */
public class ResponseException extends Exception {

    public ResponseException(IOException cause) {
        super(cause.getMessage(), cause);
    }
}
