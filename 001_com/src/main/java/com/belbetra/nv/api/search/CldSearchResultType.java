/*
 * Empty class with no fields or methods.
 */
package com.belbetra.nv.api.search;

public class CldSearchResultType {
}
