// Stand-in for the phone maker's fault-report service (vivo.app.ffpm): a report is built and
// recorded nowhere, and no error is reported.
package vivo.app.ffpm;

public class FFPMBuilder {
    public FFPMBuilder(int eventId, String appId, int type, int level) {
    }

    public FFPMBuilder setSubType(String subType) {
        return this;
    }

    public FFPMBuilder setReason(String reason) {
        return this;
    }

    public FFPMBuilder setExData(int slot, String data) {
        return this;
    }

    public void buildAndRecord() {
    }
}
