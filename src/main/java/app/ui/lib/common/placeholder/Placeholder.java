/*
 * Empty class with no fields or methods beyond the default constructor.
 */
package app.ui.lib.common.placeholder;

public class Placeholder
{
}
