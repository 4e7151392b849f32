/*
 * Carries one input text in three places: the text array, a GptRequestContext copy and a random
 * UUID rid. These sit alongside fixed defaults and a GptRequestData block built with each request.
 */
package com.evmerel.calendar.event.intellectevent.analysismodel.bean;

import java.util.UUID;

public class GptRequest {

    private String action = "1";

    private boolean extractSlots = false;

    private String source = "com.evmerel.calendar";

    private String[] text;

    private int timeout = 5000;

    private String type = "multiple_recommendations";

    private String businessName = "calendar_app";

    private GptRequestContext context;

    private GptRequestData data = new GptRequestData();

    private String rid;


    public GptRequest(String text) {
        this.text = new String[]{text};
        context = new GptRequestContext(text);
        this.rid = UUID.randomUUID().toString();
    }

    /**
     * Rewrites all three text-dependent values together, so the context copy stays equal to the
     * text and every text change gets a new rid.
     */
    public void setText(String text) {
        this.text = new String[]{text};
        if (context != null) {
            context.setText(text);
        }
        this.rid = UUID.randomUUID().toString();
    }

}
