// Stand-in for the usage-analytics SDK's module config request body (com.vivo.vcodeimpl.net): the
// request type, the app version and one entry per module.
package com.vivo.vcodeimpl.net;

import java.util.List;

public class RequestConfigDto {
    private String type;
    private String vs;
    private List<RequestModuleDto> mdls;

    public void setType(String type) {
        this.type = type;
    }

    public void setVs(String vs) {
        this.vs = vs;
    }

    public void setMdls(List<RequestModuleDto> mdls) {
        this.mdls = mdls;
    }

    public static class RequestModuleDto {
        private String mid;
        private String mvs;
        private long ctime;
        private long ptime;

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setMvs(String mvs) {
            this.mvs = mvs;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public void setPtime(long ptime) {
            this.ptime = ptime;
        }
    }
}
