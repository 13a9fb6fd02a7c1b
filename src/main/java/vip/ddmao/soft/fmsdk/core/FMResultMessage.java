/*
 * Immutable pair of a result code and its message text, set once in the constructor and read
 * through the two getters.
 */
package vip.ddmao.soft.fmsdk.core;

/**
 * 处理结果：结果码和说明
 */
public class FMResultMessage {
    private final int code;
    private final String message;

    public FMResultMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
