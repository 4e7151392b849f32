/*
 * Describes one item group with a count, an enabled flag and a raw list of items. Param is a
 * key/value pair whose status starts at 0.
 */
package com.vivo.dcs.sdk.model;

import java.util.List;

public class OperItem {
    private int count;
    private boolean enabled;
    /**
     * Raw list. RouteResult.clearItems calls clear on it, so a list set here must support clear.
     */
    private List items;

    public List getItems() {
        return this.items;
    }

    public int getCount() {
        return this.count;
    }

    public void setItems(List list) {
        this.items = list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static class Param {
        private String key;
        private int status = 0;
        private String value;

        public String getValue() {
            return this.value;
        }

        public String getKey() {
            return this.key;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setValue(String str) {
            this.value = str;
        }

        public void setKey(String str) {
            this.key = str;
        }
    }
}
