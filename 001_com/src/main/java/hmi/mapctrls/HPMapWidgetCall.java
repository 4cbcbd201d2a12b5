package hmi.mapctrls;

/**
 * Per-map slot for the calls from the map to its widget, created with the map's HPGlobalVars.
 * No call is routed through it yet.
 */
public class HPMapWidgetCall {

}
