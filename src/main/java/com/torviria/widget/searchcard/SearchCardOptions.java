/*
 * An empty abstract type with no members, usable only as a supertype.
 */
package com.torviria.widget.searchcard;

public abstract class SearchCardOptions {
}
