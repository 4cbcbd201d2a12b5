/*
 * Reply shape whose data list of strings starts empty, never null.
 */
package com.belbetra.ols.sap.parse;

import java.util.ArrayList;
import java.util.List;

public class CldKCallNaviParse {

	public static class ProtKCallMobile extends CldKBaseParse.ProtBase {
		public List<String> data = new ArrayList<String>();
	}

}
