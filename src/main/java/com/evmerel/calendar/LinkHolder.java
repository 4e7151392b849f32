/*
 * Pairs a URL string, fixed at construction, with a LinkModel that starts null and can be set or
 * replaced later.
 */
package com.evmerel.calendar;

public class LinkHolder {

    private String url;
    private LinkModel linkModel;

    public LinkHolder(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public LinkModel getLinkModel() {
        return this.linkModel;
    }

    public void setLinkModel(LinkModel linkModel) {
        this.linkModel = linkModel;
    }
}
