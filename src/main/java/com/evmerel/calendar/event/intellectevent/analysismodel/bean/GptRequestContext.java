/*
 * Holds fixed action and source strings plus one text, which GptRequest sets at construction and
 * updates through setText.
 */
package com.evmerel.calendar.event.intellectevent.analysismodel.bean;

public class GptRequestContext {

    private String action = "copy";

    private String source = "com.evmerel.calendar";

    private String text;

    public GptRequestContext(String text) {
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
