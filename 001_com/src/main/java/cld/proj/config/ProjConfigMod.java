/*
 * Runs ProjConfig.init in init and returns 0; initAfterCore only returns 0.
 */
package cld.proj.config;

import cld.proj.init.ProjInitMod;

public class ProjConfigMod extends ProjInitMod {

	@Override
	public int init(Object param) {
		ProjConfig.init();
		return 0;
	}

	@Override
	public int initAfterCore(Object param) {
		return 0;
	}
}
