/*
 * Maps each guidance panel slot to the layer name used to look it up and to the class that fills
 * it. Each constant overrides layerName() and usually getPanelClass(). TopHighwayContainer instead
 * marks itself as a special layer and supplies getLayerClass(). Both findLayerEnum methods scan
 * every constant in declaration order and return the first match, skipping constants with no
 * class. So ModeLayer and the constants returning null (the EditPass, RcNotify, Overhead and
 * CheckAll ones) can never be found. Tops, Mids and Bottoms group the findable constants by screen
 * region.
 */
package com.belbetra.cc.scene.navi.gd.panel;

public enum PanelLayer {
	ModeLayer { public String layerName() {return "ModeLayer";} },
	
	TopNormal 				{ public String layerName() {return "TopGuide_1";} public Class<?> getPanelClass() {return GdPanelTopNormal.class;}},
	TopStraight 			{ public String layerName() {return "TopGuide_2";} public Class<?> getPanelClass() {return GdPanelTopStraight.class;}},
	TopLostGPS				{ public String layerName() {return "TopGuide_3";} public Class<?> getPanelClass() {return GdPanelTopLostGPS.class;}},
	/**
	 * The only special layer: lookups test its getLayerClass() and ignore getPanelClass(), which
	 * stays null here.
	 */
	TopHighwayContainer		{ public String layerName() {return "TopGuide_4";} public boolean isSpecLayer() {return true;} public Class<?> getLayerClass() {return GdLayerHighway.class;}},
	TopNoGdPins				{ public String layerName() {return "TopGuide_5";} public Class<?> getPanelClass() {return GdPanelTopNoGdPins.class;}},
	
	MidHighway				{ public String layerName() {return "MidHighWay2_1";} public Class<?> getPanelClass() {return GdPanelMidHighWay.class;}},
	MidNormal				{ public String layerName() {return "MidHighWay2_2";} public Class<?> getPanelClass() {return GdPanelMidNormal.class;}},
	MidApproach				{ public String layerName() {return "MidHighWay2_3";} public Class<?> getPanelClass() {return GdPanelMidApproach.class;}},
	/**
	 * Names are compared exactly, so "MidHighWay2_31" is distinct from MidApproach's
	 * "MidHighWay2_3"; the same holds for "Bottom3_4" and "Bottom3_4_1" below.
	 */
	MidApproachHw			{ public String layerName() {return "MidHighWay2_31";} public Class<?> getPanelClass() {return GdPanelMidApproachHw.class;}},
	MidDestGuide			{ public String layerName() {return "MidHighWay2_4";} public Class<?> getPanelClass() {return GdPanelMidDestGuide.class;}},
	MidRcKuList				{ public String layerName() {return "MidHighWay2_5";} public Class<?> getPanelClass() {return GdPanelMidRcKuList.class;}},
	MidRcEvent				{ public String layerName() {return "MidHighWay2_6";} public Class<?> getPanelClass() {return GdPanelMidRcEvent.class;}},
	MidKFellow				{ public String layerName() {return "MidHighWay2_7";} public Class<?> getPanelClass() {return GdPanelMidKFellow.class;}},
	MidWalkGuide			{ public String layerName() {return "MidHighWay2_8";} public Class<?> getPanelClass() {return GdPanelMidWalkGuide.class;}},
	MidTncMessage			{ public String layerName() {return "MidHighWay2_9";} public Class<?> getPanelClass() {return GdPanelMidTncMessage.class;}},
	MidArriveDest			{ public String layerName() {return "MidHighWay2_10";} public Class<?> getPanelClass() {return GdPanelMidArriveDest.class;}},
	MidKTMsg				{ public String layerName() {return "MidHighWay2_11";} public Class<?> getPanelClass() {return GdPanelMidKTMsg.class;}},
	MidMainSlaveRoad				{ public String layerName() {return "MidHighWay2_12";} public Class<?> getPanelClass() {return GdPanelMidMainSlaveRoad.class;}},
	/**
	 * A null panel class keeps this constant out of both lookups and out of Mids.
	 */
	MidEditPass				{ public String layerName() {return "MidHighWay2_13";} public Class<?> getPanelClass() {return null;}},
	MidRcNotify				{ public String layerName() {return "MidHighWay2_14";} public Class<?> getPanelClass() {return null;}},
	MidHighwayNew			{ public String layerName() {return "MidHighWay2_15";} public Class<?> getPanelClass() {return GdPanelMidHighWayNew.class;}},
	
	BottomIKnown			{ public String layerName() {return "Bottom3_1";} public Class<?> getPanelClass() {return GdPanelBottomIKnown.class;}},
	BottomNormal			{ public String layerName() {return "Bottom3_2";} public Class<?> getPanelClass() {return GdPanelBottomNormal.class;}},
	BottomStopHere			{ public String layerName() {return "Bottom3_3";} public Class<?> getPanelClass() {return GdPanelBottomStopHere.class;}},
	BottomContinueNew		{ public String layerName() {return "Bottom3_4";} public Class<?> getPanelClass() {return GdPanelBottomContinueNew.class;}},
	BottomContinue			{ public String layerName() {return "Bottom3_4_1";} public Class<?> getPanelClass() {return GdPanelBottomContinue.class;}},
	BottomGoTncDest			{ public String layerName() {return "Bottom3_5";} public Class<?> getPanelClass() {return GdPanelBottomTncDest.class;}},
	BottomEmu				{ public String layerName() {return "Bottom3_6";} public Class<?> getPanelClass() {return GdPanelBottomEmu.class;}},
	BottomKT				{ public String layerName() {return "Bottom3_7";} public Class<?> getPanelClass() {return GdPanelBottomKT.class;}},
	BottomMainSlaveRoad				{ public String layerName() {return "Bottom3_8";} public Class<?> getPanelClass() {return GdPanelBottomMainSlaveRoad.class;}},
	BottomEditPass 			{ public String layerName() {return "Bottom3_9";} public Class<?> getPanelClass() {return null;}},
	BottomOverhead			{ public String layerName() {return "Bottom3_10";} public Class<?> getPanelClass() {return null;}},
	BottomCheckAll			{ public String layerName() {return "Bottom3_11";} public Class<?> getPanelClass() {return null;}},
	BottomEmu1				{ public String layerName() {return "Bottom3_12";} public Class<?> getPanelClass() {return GdPanelBottomEmu1.class;}};
	
	
	/**
	 * Plain int codes for the three regions; nothing in this enum links them to the arrays below.
	 */
	public static final int PANEL_TOP = 0;
	public static final int PANEL_MID = 1;
	public static final int PANEL_BOTTOM = 2;
	
	/**
	 * The order in these arrays differs from declaration order; that has no effect on
	 * findLayerEnum, which always scans values().
	 */
	public static PanelLayer[] Tops = {TopNormal, TopStraight, TopLostGPS, TopHighwayContainer, TopNoGdPins};
	public static PanelLayer[] Mids = { MidApproach, MidApproachHw, MidDestGuide, MidHighway, MidKFellow, MidRcEvent, MidRcKuList, MidNormal, MidTncMessage, MidWalkGuide, MidArriveDest, MidKTMsg, MidHighwayNew, MidMainSlaveRoad};
	public static PanelLayer[] Bottoms = {BottomContinue, BottomContinueNew, BottomEmu,BottomGoTncDest,BottomIKnown, BottomStopHere, BottomNormal, BottomKT, BottomMainSlaveRoad, BottomEmu1};
	/**
	 * Returns the first constant whose layerName() equals the argument and that has a class for
	 * its kind, else null. A null argument never matches, because String.equals(null) is false, so
	 * it also yields null. Example: "TopGuide_4" matches TopHighwayContainer through its layer
	 * class. "MidHighWay2_13" names MidEditPass, but its null panel class rejects it, so the
	 * result is null.
	 */
	static public PanelLayer findLayerEnum(String layerName) {
		PanelLayer[] enums = values();
		for(int i = 0; i < enums.length; i++) {
			if(enums[i].isSpecLayer()) {
				if(enums[i].equal(layerName) && enums[i].getLayerClass() != null)
					return enums[i];
			} else {
				if(enums[i].equal(layerName) && enums[i].getPanelClass() != null)
					return enums[i];
			}
		}
		return null;
	}
	
	/**
	 * Matches by exact class identity, so an instance of a subclass of a listed panel class
	 * matches nothing and yields null. The panel must not be null: panel.getClass() throws as soon
	 * as a constant with a class is reached.
	 */
	static public PanelLayer findLayerEnum(IGdPanel panel) {
		PanelLayer[] enums = values();
		for(int i = 0; i < enums.length; i++) {
			if(enums[i].isSpecLayer()) {
				if(enums[i].getLayerClass() != null && enums[i].getLayerClass() == panel.getClass())
					return enums[i];
			} else {
				if(enums[i].getPanelClass() != null && enums[i].getPanelClass() == panel.getClass())
					return enums[i];
			}
		}
		return null;
	}
	
	public boolean equal(String layerName) {
		return layerName().equals(layerName);
	}
	
	/**
	 * Every constant above overrides this, so the enum name is only a fallback for a constant
	 * added without its own override.
	 */
	public String layerName() {
		return name();
	}
	
	public Class<?> getPanelClass() {
		return null;
	}
	
	/**
	 * True only for TopHighwayContainer, which switches both lookups to getLayerClass().
	 */
	public boolean isSpecLayer() {
		return false;
	}
	
	public Class<?> getLayerClass() {
		return null;
	}
	
	/**
	 * One-based id from declaration order: ModeLayer is 1 and TopNormal is 2, so inserting or
	 * reordering constants shifts every later id.
	 */
	public int id() {
		return this.ordinal() + 1;
	}
	/***
	 * enum toString

	 */
	public String toString(){ 
	   // Joins the constant name and the layer name; for example, TopNormal gives
	   // "TopNormal@TopGuide_1".
	   return super.toString() + "@" + this.layerName();
	}
}
