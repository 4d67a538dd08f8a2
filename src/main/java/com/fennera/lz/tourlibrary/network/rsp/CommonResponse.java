package com.fennera.lz.tourlibrary.network.rsp;

import com.fennera.lz.tourlibrary.network.AbsMessage;

/**
 * Common part of every answer: "code" (0 or 200 on success) and "message".
 */
public class CommonResponse extends AbsMessage {
    /**
     * An answer without "code" leaves it 0, the same as a success.
     */
    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }
}
