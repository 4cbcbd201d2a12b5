/*
 * A class with no fields or methods of its own.
 */
package cld.proj.frame;

public class ProjWidgetReferOnReSizeListener  {
}
