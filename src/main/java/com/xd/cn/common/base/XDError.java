/*
 * A checked exception that carries a numeric code next to its message, read through getCode.
 */
package com.xd.cn.common.base;

public class XDError extends Exception {
    private final int code;

    public XDError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
