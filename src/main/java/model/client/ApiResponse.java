package model.client;

/**
 * Envelope of every server response: code 0 is success, the data field is the subclass's.
 */
public class ApiResponse {
    private int code;

    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
