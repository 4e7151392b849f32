package app.voice;

/**
 * A service callback's arguments, carried to the client's handler in a message.
 */
public class Request2 {
    public Object session;
    public Object data;
    public Object extras;
}
