/*
 * Interpolates between two frame values from segment progress; MapAnim.getValue calls it.
 */
package com.belbetra.cc.map.anim;

public interface MapEvaluator<T> {

	T evaluate(MapAnim anim, float intervalFraction, T startValue, T endValue);
	
}
