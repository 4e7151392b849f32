package com.vivo.dcs.sdk.model;

import java.io.Serializable;

/**
 * Base of a routed response: the result code and its error message, which DataResponse sets and reads.
 */
public class CardHost implements Serializable {
    protected int code;
    protected String errorMsg;
}
