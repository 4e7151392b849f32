package com.vivo.ai.gptlinksdk.skilllocal.search;

/**
 * Outcome of a local global search.
 */
public enum ResultCode {
    Success,
    Fail,
    NoResult
}
