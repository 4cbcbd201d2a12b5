/*
 * Holds one radio entry as five public strings, set together by the full constructor or left null
 * by the empty one.
 */
package com.almefen.robot.media.radio;

public class RadioItem {
	public  String cmd;
	public  String band;
	public  String freq;
	public  String station;
	public  String detial;
	
	public RadioItem() {
	}
	
	public RadioItem(String cmd, String band, String freq, 
			String station, String detial) {
		super();
		this.cmd = cmd;
		this.band = band;
		this.freq = freq;
		this.station = station;
		this.detial = detial;
	}	
}
