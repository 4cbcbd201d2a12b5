/*
 * Serializable record of one audio item; MediaManager fills it from MediaStore columns.
 */
package com.almefen.robot.media;

import java.io.Serializable;

public class AudioInfo implements Serializable {

	public int mId;
	public String mName = "";
	public String mPath = "";
	public String mTitle = "";
	public String mAlbum = "";
	public String mArtist = "";
	public String mGenre = "";
	public long mSize = 0;
	public int mDuration = 0;
	public int mBookMark =0;
}
