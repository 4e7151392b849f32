/*
 * An empty abstract class with no members or behaviour of its own.
 */
package com.torviria.widget.components.indexbar;

public abstract class IndexBarBase {}
