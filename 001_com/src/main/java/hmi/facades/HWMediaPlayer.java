/*
 * Plays sound files on two independent channels, master and slave, each backed by a MediaPlayer
 * and, lazily, by an AudioTrack fed from a worker thread. play() picks the route per call: on API
 * 22 with a "5.1" release, on API 24, or while the memory-buffer flag is set, it stores the file
 * name and a task flag for the channel, and that channel's worker reads the file into a static
 * buffer and writes its samples past a 44-byte header to the track; otherwise it resets, prepares
 * and starts the channel's MediaPlayer on the calling thread. play, stop, pause, resume and
 * setVolume share one lock, while the workers read and write the task and playing flags without
 * it. An error listener counts unknown MediaPlayer errors and turns the buffer route on once
 * enough have occurred.
 */
package hmi.facades;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class HWMediaPlayer {
	/**
	 * Full gain, applied to both players when they are created.
	 */
	private static final float MAX_VOLUME = 1f;
	/**
	 * While the play state is OFF, play() returns eMediaPlayStatus_Failed without touching any
	 * player or track; the state starts as ON.
	 */
	private static final int MEDIAPALY_STATE_OFF = 0;
	private static final int MEDIAPALY_STATE_ON = 1;
	/**
	 * Lock shared by play, stop, pause, resume and setVolume, so a new request never interleaves
	 * with a volume or transport change.
	 */
	private String mPlayFileSyn = "Play File Synchronized";
	private MediaPlayer mMasterMediaPlayer = null;
	private MediaPlayer mSlaveMediaPlayer = null;
	private int mMediaPlayState = MEDIAPALY_STATE_ON;
	private HWOnPlaySoundListenerInterface mOnPlaySoundListener = null;
	private AudioTrack mMasterAudioTrack = null;
	private AudioTrack mSlaveAudioTrack = null;
	private volatile Thread mMasterAudioTrackThread = null;
	private volatile Thread mSlaveAudioTrackThread = null;
	/**
	 * Static, so each channel's buffer is shared by all instances of this class; allocated on the
	 * first buffer-route play and overwritten from index 0 for each file.
	 */
	private static byte[] mMasterVoiceBuffer = null;
	private static byte[] mSlaveVoiceBuffer = null;
	/**
	 * 1024 * 512 = 524288 bytes; the worker makes a single read per file, so at most 524288 - 44 =
	 * 524244 bytes of samples are played.
	 */
	private final int mVoiceBufferSize = 1024 * 512;
	private String mMasterVoiceFileName = null;
	private String mSlaveVoiceFileName = null;
	/**
	 * A hasTask flag is set by play() and cleared by the worker only when a write finishes in full
	 * or the file or track is missing; while it stays set the worker reopens the current file name
	 * on its next loop.
	 */
	private boolean bMasterPlaying = false;
	private boolean bMasterhasTask = false;
	private boolean bSlavePlaying = false;
	private boolean bSlavehasTask = false;
	private boolean bPlayMemoryBuf = false;
	/**
	 * Set by pause() only for a player that was actually playing, so resume() restarts just those;
	 * play() and stop() clear them.
	 */
	private boolean bMasterMediaPaused = false;
	private boolean bSlaveMediaPaused = false;
	private int iErrorCounter = 0;

	private OnMyErrorListener myErrorListener = new OnMyErrorListener();

	public final static int eMediaPlayStatus_Succeed = 0;
	public final static int eMediaPlayStatus_Failed = 1;
	
	public HWMediaPlayer() {
		init(AudioManager.STREAM_MUSIC);
	}

	public HWMediaPlayer(int nSteamType) {
		init(nSteamType);
	}

	/**
	 * The stream type applies only to the two MediaPlayers; the AudioTracks built in play() use
	 * STREAM_MUSIC. Both players share one prepared and one completion listener.
	 */
	private void init(int nSteamType) {
		HWOnPreparedListener mOnPreparedListener = new HWOnPreparedListener();
		HWOnCompletionListener mOnCompletionListener = new HWOnCompletionListener();
		//master channel
		mMasterMediaPlayer = new MediaPlayer();
		mMasterMediaPlayer.setAudioStreamType(nSteamType);
		mMasterMediaPlayer.setVolume(MAX_VOLUME, MAX_VOLUME);
		mMasterMediaPlayer.setOnPreparedListener(mOnPreparedListener);
		mMasterMediaPlayer.setOnCompletionListener(mOnCompletionListener);
		//slave Channel
		mSlaveMediaPlayer = new MediaPlayer();
		mSlaveMediaPlayer.setAudioStreamType(nSteamType);
		mSlaveMediaPlayer.setVolume(MAX_VOLUME, MAX_VOLUME);
		mSlaveMediaPlayer.setOnPreparedListener(mOnPreparedListener);
		mSlaveMediaPlayer.setOnCompletionListener(mOnCompletionListener);
	}

	/**
	 * Clearing the thread fields ends each worker's loop at its next check, because a loop runs
	 * only while its field still refers to its own thread. Afterwards play() returns failed, as
	 * the chosen player is null.
	 */
	public void release() {
		if (mMasterMediaPlayer != null) {
			mMasterMediaPlayer.release();
			mMasterMediaPlayer = null;
		}

		if (mSlaveMediaPlayer != null) {
			mSlaveMediaPlayer.release();
			mSlaveMediaPlayer = null;
		}
		
		if(mMasterAudioTrack != null)
		{
			mMasterAudioTrack.release();
			mMasterAudioTrack = null;
		}
		if(mSlaveAudioTrack != null)
		{
			mSlaveAudioTrack.release();
			mSlaveAudioTrack = null;
		}
		mMasterAudioTrackThread = null;
		mSlaveAudioTrackThread = null;
	}

	public int getVolume() {
		return 0;
	}

	public void setVolume(float fLeftVolume, float fRightVolume) {
		synchronized (mPlayFileSyn) {
			mMasterMediaPlayer.setVolume(fLeftVolume, fRightVolume);
			mSlaveMediaPlayer.setVolume(fLeftVolume, fRightVolume);
			if (mMasterAudioTrack != null)
			{
				mMasterAudioTrack.setStereoVolume(fLeftVolume, fRightVolume);
			}
			if (mSlaveAudioTrack != null)
			{
				mSlaveAudioTrack.setStereoVolume(fLeftVolume, fRightVolume);
			}
		}
	}

	public int getMediaPlayState() {
		return mMediaPlayState;
	}

	public void setMediaPlayState(int iMediaPlayState) {
		this.mMediaPlayState = iMediaPlayState;
	}
	
	/**
	 * Returns 0 only after a full sleep; a zero or negative argument, or an interrupt, gives 1.
	 */
	protected int sleepThread(long millisecond)
	{
		int ret = 1;
		try {
			if(millisecond > 0)
			{
				Thread.sleep(millisecond);
				ret = 0;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			ret = 1;
		}
		return ret;
	}
	
	/**
	 * Copies in 1444-byte chunks and prints the running byte total after each chunk. Nothing
	 * happens if the source is absent, and any I/O error is printed rather than thrown.
	 */
	public void copyFile(String oldPath, String newPath) { 
		try { 
			int bytesum = 0; 
			int byteread = 0; 

			File oldfile = new File(oldPath); 
			if (oldfile.exists()) { //文件存在时 
				InputStream inStream = new FileInputStream(oldPath); //读入原文件 
				FileOutputStream fs = new FileOutputStream(newPath); 
				byte[] buffer = new byte[1444]; 
				while ( (byteread = inStream.read(buffer)) != -1) { 
					bytesum += byteread; //字节数 文件大小 
					System.out.println(bytesum); 
					fs.write(buffer, 0, byteread); 
				} 
				inStream.close(); 
				fs.close();
			} 
		} 
		catch (Exception e) { 
			System.out.println("复制单个文件操作出错"); 
			e.printStackTrace(); 
		} 
	}
	
	public boolean isPlayMemoryBuf() {
		return bPlayMemoryBuf;
	}

	public void setPlayMemoryBuf(boolean bPlayMemoryBuf) {
		this.bPlayMemoryBuf = bPlayMemoryBuf;
	}

	/**
	 * Together with bPlayMemoryBuf this decides in play() whether the AudioTrack route is used
	 * instead of MediaPlayer.
	 */
	private boolean isPlayMemoryBufer()
	{
		if (android.os.Build.VERSION.SDK_INT == 22&& android.os.Build.VERSION.RELEASE.contains("5.1"))
		{
			return true;
		}
		else if (android.os.Build.VERSION.SDK_INT == 24)
		{
			return true;
		}
		
		return false;
	}
	/**
	 * Returns eMediaPlayStatus_Succeed once the request is handed to a worker (buffer route) or
	 * the player has started (MediaPlayer route). On the buffer route success does not mean the
	 * sound has played. Failure means a null player, the OFF state, or an exception.
	 */
	public int play(final String fileName, boolean bSlave) {
		int ret = eMediaPlayStatus_Failed;
		MediaPlayer mediaPlayer = null;
		if(false == bSlave)
		{
			mediaPlayer = mMasterMediaPlayer;
		}
		else
		{
			mediaPlayer = mSlaveMediaPlayer;
		}
		
		if (null != mediaPlayer && MEDIAPALY_STATE_OFF != getMediaPlayState()) {
			synchronized (mPlayFileSyn) {
				try {
						{
							if (isPlayMemoryBufer() || bPlayMemoryBuf)
							{
								// Both tracks and both buffers are created on the first
								// buffer-route call, whichever channel asked; each track is 16 kHz
								// mono 16-bit streaming with twice the minimum buffer size.
								if (mMasterAudioTrack == null)
								{
									int pcmlen = 2*AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
									mMasterAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, pcmlen, AudioTrack.MODE_STREAM);
								}
								if (mSlaveAudioTrack == null)
								{
									int pcmlen = 2*AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
									mSlaveAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, pcmlen, AudioTrack.MODE_STREAM);
								}
								
								if (mMasterVoiceBuffer == null)
								{
									mMasterVoiceBuffer = new byte[mVoiceBufferSize];
								}
								
								if (mSlaveVoiceBuffer == null)
								{
									mSlaveVoiceBuffer = new byte[mVoiceBufferSize];
								}
								
								
								// A request on one channel clears the other channel's task flag,
								// so a file queued there but not yet started is dropped.
								if(false == bSlave)
								{
									bMasterhasTask = true;
									bSlavehasTask = false;
									mMasterVoiceFileName = fileName;
									// Stopping the busy track is what lets a new file take over:
									// if the worker's write then returns fewer bytes than asked,
									// its task flag stays set and the next loop opens the file
									// name stored above.
									if (bMasterPlaying == true && null != mMasterAudioTrack)
									{
										mMasterAudioTrack.stop();
									}
								}
								else
								{
									bMasterhasTask = false;
									bSlavehasTask = true;
									mSlaveVoiceFileName = fileName;
									if (bSlavePlaying == true && null != mSlaveAudioTrack)
									{
										mSlaveAudioTrack.stop();
									}
								}
								
								// A worker is started only when its field is null and its channel
								// has just been given a task.
								if (mMasterAudioTrackThread == null && bMasterhasTask == true)
								{
									// Each worker is created once, on the first request for its
									// channel, and loops until release(). It polls every 80 ms while it
									// has no task.
									mMasterAudioTrackThread = new Thread(new Runnable() 
									{
										@Override
										public void run() {
											while(mMasterAudioTrackThread == Thread.currentThread())
											{
												try
												{
													if(false == bMasterhasTask)
													{
														Thread.sleep(80);
														continue;
													}
													if(bMasterPlaying == false && bMasterhasTask)
													{
														// The file name is read afresh each time, so the
														// latest name stored by play() wins.
														File voicefile = new File(mMasterVoiceFileName);
														if(voicefile != null && voicefile.exists() && null != mMasterAudioTrack)
														{
															mMasterAudioTrack.play();
															bMasterPlaying = true;
															int len = 1;
															int bufferlen = 0;
															FileInputStream fis = new FileInputStream(voicefile);
															len = fis.read(mMasterVoiceBuffer);
															
															// data size from the 44-byte WAV header
															bufferlen = mMasterVoiceBuffer[40] & 0xFF;
															bufferlen |= (mMasterVoiceBuffer[41] & 0xFF)<<8;
															bufferlen |= (mMasterVoiceBuffer[42] & 0xFF)<<16;
															bufferlen |= (mMasterVoiceBuffer[43] & 0xFF)<<24;
															// A size of zero or less, or larger than what was
															// read, is clamped to the bytes read minus the
															// 44-byte header, but never below zero. A file shorter
															// than 44 bytes gives a length of zero.
															if(bufferlen <= 0 || bufferlen > len-44)
															{
																bufferlen = Math.max(len-44, 0);
															}
															// The track is stopped after every file whether or
															// not the write completed, and only a full write
															// ends the task.
															int ret = mMasterAudioTrack.write(mMasterVoiceBuffer, 44, bufferlen);
															fis.close();
															mMasterAudioTrack.stop();
															bMasterPlaying = false;
															if(ret == bufferlen)
															{
																bMasterhasTask = false;
															}
														}
														else
														{
															// A missing file or track drops the task without
															// notice.
															bMasterhasTask = false;
														}
													}
												}catch(Exception e)
												{
													e.printStackTrace();
													bMasterPlaying = false;
												}
											}
										}
									});
									mMasterAudioTrackThread.start();
								}
								if (mSlaveAudioTrackThread == null && bSlavehasTask == true)
								{
									// Same loop as the master worker, using only the slave fields,
									// buffer and track.
									mSlaveAudioTrackThread = new Thread(new Runnable() {
										public void run() {
											while(mSlaveAudioTrackThread == Thread.currentThread())
											{
												try
												{
													if(false == bSlavehasTask)
													{
														Thread.sleep(80);
														continue;
													}
													if(bSlavePlaying == false && bSlavehasTask)
													{
														File voicefile = new File(mSlaveVoiceFileName);
														if(voicefile != null && voicefile.exists() && null != mSlaveAudioTrack)
														{
															mSlaveAudioTrack.play();
															bSlavePlaying = true;
															int len = 1;
															int bufferlen = 0;
															FileInputStream fis = new FileInputStream(voicefile);
															len = fis.read(mSlaveVoiceBuffer);
															
															// data size from the 44-byte WAV header
															bufferlen = mSlaveVoiceBuffer[40] & 0xFF;
															bufferlen |= (mSlaveVoiceBuffer[41] & 0xFF)<<8;
															bufferlen |= (mSlaveVoiceBuffer[42] & 0xFF)<<16;
															bufferlen |= (mSlaveVoiceBuffer[43] & 0xFF)<<24;
															if(bufferlen <= 0 || bufferlen > len-44)
															{
																bufferlen = Math.max(len-44, 0);
															}
															int ret = mSlaveAudioTrack.write(mSlaveVoiceBuffer, 44, bufferlen);
															fis.close();
															mSlaveAudioTrack.stop();
															bSlavePlaying = false;
															if(ret == bufferlen)
															{
																bSlavehasTask = false;
															}
														}
														else
														{
															bSlavehasTask = false;
														}
													}
												}catch(Exception e)
												{
													e.printStackTrace();
													bSlavePlaying = false;
												}
											}
										}
									});
									mSlaveAudioTrackThread.start();
								}
								
							}
							else
							{
								// The 50 ms pause follows stopping a sounding player, before
								// reset() and the new source.
								if (mediaPlayer.isPlaying()) {
									mediaPlayer.stop();
									sleepThread(50);
								}
								if (mediaPlayer == mMasterMediaPlayer) {
									bMasterMediaPaused = false;
								} else {
									bSlaveMediaPaused = false;
								}
								mediaPlayer.reset();
								mediaPlayer.setDataSource(fileName);
								// prepare() runs synchronously on the caller's thread, under the
								// lock, so play() blocks until the file is ready and started.
								mediaPlayer.setOnErrorListener(myErrorListener);
								mediaPlayer.prepare();
								mediaPlayer.start();
							}
							ret = eMediaPlayStatus_Succeed;
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * Stops whatever is sounding on both players and tracks and clears both paused flags, so a
	 * later resume() restarts nothing. The workers' task flags are not changed here.
	 */
	public int stop() {
		int ret = eMediaPlayStatus_Succeed;
		synchronized (mPlayFileSyn) {
					{
						if (mMasterMediaPlayer.isPlaying()) {
							mMasterMediaPlayer.stop();
						}
						bMasterMediaPaused = false;
						bSlaveMediaPaused = false;
						mSlaveMediaPlayer.reset();
						
						if (mSlaveMediaPlayer.isPlaying()) {
							mSlaveMediaPlayer.stop();
						}
						mSlaveMediaPlayer.reset();
						
						if (mMasterAudioTrack != null)
						{
							if (mMasterAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
							{
								mMasterAudioTrack.stop();
							}
						}
						if (mSlaveAudioTrack != null)
						{
							if (mSlaveAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
							{
								mSlaveAudioTrack.stop();
							}
						}
					}
		}
		return ret;
	}

	/**
	 * Only sources that are playing are paused, so resume() later restarts exactly those.
	 */
	public int pause() {
		int ret = eMediaPlayStatus_Succeed;
		synchronized (mPlayFileSyn) {
					{
						boolean bResult = mMasterMediaPlayer.isPlaying();
						if (bResult) {
							mMasterMediaPlayer.pause();
							bMasterMediaPaused = true;
						}
						
						bResult = mSlaveMediaPlayer.isPlaying();
						if (bResult) {
							mSlaveMediaPlayer.pause();
							bSlaveMediaPaused = true;
						}
						if (mMasterAudioTrack != null)
						{
							if (mMasterAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
							{
								mMasterAudioTrack.pause();
							}
						}
						if (mSlaveAudioTrack != null)
						{
							if (mSlaveAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
							{
								mSlaveAudioTrack.pause();
							}
						}
					}
		}
		return ret;
	}

	/**
	 * MediaPlayers restart from their paused flags; tracks restart only when their own play state
	 * reports paused.
	 */
	public int resume() {

		int ret = eMediaPlayStatus_Succeed;

		synchronized (mPlayFileSyn) {
					{
						
						if (bMasterMediaPaused)
						{
							bMasterMediaPaused = false;
							mMasterMediaPlayer.start();
						}
						if (bSlaveMediaPaused)
						{
							bSlaveMediaPaused = false;
							mSlaveMediaPlayer.start();
						}
						if (mMasterAudioTrack != null)
						{
							if (mMasterAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED)
							{
								mMasterAudioTrack.play();
							}
						}
						if (mSlaveAudioTrack != null)
						{
							if (mSlaveAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED)
							{
								mSlaveAudioTrack.play();
							}
						}
					}
		}
		return ret;
	}
	/**
	 * True if any of the two players or two tracks is sounding; each later check runs only while
	 * the result is still false, except the master track, which can set it regardless.
	 */
	public boolean isPalying()
	{
		boolean mIsPlaying = false;
		if(mMasterMediaPlayer != null)
		{
			mIsPlaying = mMasterMediaPlayer.isPlaying();
		}
		
		if(mIsPlaying == false && mSlaveMediaPlayer != null)
		{
			mIsPlaying = mSlaveMediaPlayer.isPlaying();
		}
		if (mMasterAudioTrack != null && mMasterAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
		{
			mIsPlaying = true;
		}
		if (false == mIsPlaying && mSlaveAudioTrack != null && mSlaveAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
		{
			mIsPlaying = true;
		}
		return mIsPlaying;
	}
	public HWOnPlaySoundListenerInterface getOnPlaySoundListener() {
		return mOnPlaySoundListener;
	}

	public void setOnPlaySoundListener(
			HWOnPlaySoundListenerInterface mOnPlaySoundListener) {
		this.mOnPlaySoundListener = mOnPlaySoundListener;
	}

	/**
	 * Only the MediaPlayer route notifies this listener: begin from the prepared callback, finish
	 * from the completion callback. The AudioTrack workers never call it.
	 */
	public interface HWOnPlaySoundListenerInterface {
		public void OnPlaySoundFinish();
		
		public void OnPlaySoundBegin();
	}

	private class HWOnPreparedListener implements
			MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			if (mOnPlaySoundListener != null) {
				mOnPlaySoundListener.OnPlaySoundBegin();
			}
		}
	}

	private class HWOnCompletionListener implements
			MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mOnPlaySoundListener != null) {
				mOnPlaySoundListener.OnPlaySoundFinish();
			}
		}
	}
	
	private class OnMyErrorListener implements MediaPlayer.OnErrorListener
	{
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning false means MediaPlayer also calls the completion listener, so
			// OnPlaySoundFinish is delivered after an error as well.
			if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN)
			{
				// switch to AudioTrack playback after repeated errors
				bPlayMemoryBuf = false;
				// Starting from 0, the first and second unknown errors leave the flag false, while
				// the third, with the counter at 2, sets it true, and every later one keeps it
				// true.
				if(iErrorCounter > 1)
				{
					bPlayMemoryBuf = true;
				}
				iErrorCounter++;
			}
			return false;
		}
	}
}
