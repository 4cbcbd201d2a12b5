/*
 * Declares an empty class with no fields or methods.
 */
package com.belbetra.nv.api.search.suggest;

public class CldSuggestSearchManager {

}
