/*
 * Marker interface that adds nothing to Comparator<Object>, so implementations supply only
 * compare.
 */
package com.belbetra.nv.chargestation.bean;

import java.util.Comparator;

public interface NavCsPluginResultSort extends Comparator<Object>{

	
}
