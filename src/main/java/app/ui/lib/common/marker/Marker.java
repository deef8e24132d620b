/*
 * Empty interface with no methods, usable only as a type tag.
 */
package app.ui.lib.common.marker;

public interface Marker
{
}
