/*
 * Interface without members, usable only as a type tag.
 */
package app.rule;

public interface Marker {
}
