package com.evmerel.calendar.lbs.http.bean.response;

/**
 * One suggested place.
 */
public class SuggestionData {
}
