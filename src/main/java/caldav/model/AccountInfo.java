/*
 * Mutable holder of an account's email, user name, avatar URL, result code, message and level,
 * filled one field at a time through setters with no validation. Fields never set read back as
 * null for the strings and 0 for code and level.
 */
package caldav.model;

/**
 * 账户信息类
 */
public class AccountInfo {

    private String email;
    private String userName;
    private String avatarUrl;
    private int code;
    private String message;
    private int level;

    public String getEmail() {
        return email;
    }

    public String getUserName() {
        return userName;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getLevel() {
        return level;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatarUrl(String url) {
        avatarUrl = url;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
