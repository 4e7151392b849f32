package caldav.model;

/**
 * The user name, password and server address entered on the CalDAV login screen.
 */
public class CaldavAccount {
    private String username;
    private String password;
    private String serverUrl;

    public void setCredentials(String username, String password, String serverUrl) {
        this.username = username;
        this.password = password;
        this.serverUrl = serverUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
