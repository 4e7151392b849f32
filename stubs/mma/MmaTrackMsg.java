// Stand-in for the ad-monitoring (MMA) SDK's track message: one monitoring address to call, with
// the ad's token; id is its row in the app's MMA track table when it was cached there.
package mma;

public class MmaTrackMsg {
    private long id;
    private String token;
    private String trackUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }
}
