/*
 * Shows an alert dialog with a chosen set of buttons. showDialog can be called from any thread: it
 * posts the work to the Activity's UI thread, where a shared builder is filled under a lock and
 * the dialog is created and shown. setDialogButtons maps the message box type to Android's
 * positive, negative and neutral buttons with Chinese captions, and wires each button to one of
 * the three listeners passed in.
 */
package cnv.hf.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class HFDialogMessage
{
	public static class HFMessageBoxType
	{
		/**
		 * Message box types accepted as eType; setDialogButtons decides which buttons each type
		 * shows.
		 */
		public static final int eMSGBOX_OK = 0;
		public static final int eMSGBOX_OKCancel = 1;
		public static final int eMSGBOX_AbortRetryIgnore = 2;
		public static final int eMSGBOX_YesNoCancel = 3;
		public static final int eMSGBOX_YesNo = 4;
		public static final int eMSGBOX_RetryCancel = 5;
		public static final int eMSGBOX_Other = 6;
	}
	
	public static class HFMessageBoxIcon
	{
		/**
		 * Icon codes with aliases: Warning, Error, Information and Stop reuse the values of
		 * Exclamation, Hand, Asterisk and Hand.
		 */
		public static final int eMsgIconNone = 0;  
	    public static final int eMsgIconHand = 0x00000010;  
	    public static final int eMsgIconQuestion = 0x00000020;  
	    public static final int eMsgIconExclamation = 0x00000030;  
	    public static final int eMsgIconAsterisk = 0x00000040;  
	    public static final int eMsgIconWarning = eMsgIconExclamation;  
	    public static final int eMsgIconError = eMsgIconHand;  
	    public static final int eMsgIconInformation =  eMsgIconAsterisk;  
	    public static final int eMsgIconStop		= eMsgIconError; 
	}

	private static final String MSGBOX_BTN_CAPTION_OK = "确定";
	private static final String MSGBOX_BTN_CAPTION_CANCEL = "取消";
	private static final String MSGBOX_BTN_CAPTION_YES = "是";
	private static final String MSGBOX_BTN_CAPTION_NO = "否";
	private static final String MSGBOX_BTN_CAPTION_ABORT = "中止";
	private static final String MSGBOX_BTN_CAPTION_RETRY = "重试"; 
	private static final String MSGBOX_BTN_CAPTION_IGNORE = "忽略";
	
	/**
	 * One builder shared by all calls; it is replaced on each call, and synObj serialises access
	 * to it.
	 */
	private static android.app.AlertDialog.Builder builder = null;
	private static Object synObj = new Object();
	
	public static void showDialog(final Context context,final Drawable icon,final String title,final String message,final int eType,
			final DialogInterface.OnClickListener positiveListener,
			final DialogInterface.OnClickListener negativeListener,
			final DialogInterface.OnClickListener neutralListener)
	{
		// The context must be an Activity; otherwise the cast throws before anything is shown.
		Activity act = (Activity)context;
		act.runOnUiThread(new Runnable()
		{

			@Override
			public void run() 
			{
				synchronized(synObj)
				{
					// A new builder is made each time, so settings from a previous dialog never
					// carry over.
					builder = new AlertDialog.Builder(context);
					
					builder.setIcon(icon);
					builder.setTitle(title);
					builder.setMessage(message);
					
					setDialogButtons(builder,eType,positiveListener,negativeListener,neutralListener);
					
					builder.create().show();
				}				
			}
			
		});		
	}

	/**
	 * 根据指定的类型设置对话框按钮
	 * @param builder
	 * @param eType
	 * @param positiveListener
	 * @param negativeListener
	 * @param neutralListener
	 */
	protected static void setDialogButtons(android.app.AlertDialog.Builder builder,int eType,
			final android.content.DialogInterface.OnClickListener positiveListener,
			final android.content.DialogInterface.OnClickListener negativeListener,
			final android.content.DialogInterface.OnClickListener neutralListener)
	{
		// Listener roles follow Android's slots, not the captions: for AbortRetryIgnore the
		// positive listener gets Abort, the negative one Retry and the neutral one Ignore, and for
		// YesNoCancel the neutral listener gets Cancel.
		switch(eType)
		{
		case HFMessageBoxType.eMSGBOX_AbortRetryIgnore:
			builder.setPositiveButton(MSGBOX_BTN_CAPTION_ABORT, positiveListener);
			builder.setNegativeButton(MSGBOX_BTN_CAPTION_RETRY,negativeListener);
			builder.setNeutralButton(MSGBOX_BTN_CAPTION_IGNORE, neutralListener);
			break;
		case HFMessageBoxType.eMSGBOX_OK:
			builder.setPositiveButton(MSGBOX_BTN_CAPTION_OK, positiveListener);
			break;
		case HFMessageBoxType.eMSGBOX_OKCancel:
			builder.setPositiveButton(MSGBOX_BTN_CAPTION_OK, positiveListener);
			builder.setNegativeButton(MSGBOX_BTN_CAPTION_CANCEL,negativeListener);
			break;
		case HFMessageBoxType.eMSGBOX_YesNo:
			builder.setPositiveButton(MSGBOX_BTN_CAPTION_YES, positiveListener);
			builder.setNegativeButton(MSGBOX_BTN_CAPTION_NO,negativeListener);
			break;
		case HFMessageBoxType.eMSGBOX_YesNoCancel:
			builder.setPositiveButton(MSGBOX_BTN_CAPTION_YES, positiveListener);
			builder.setNegativeButton(MSGBOX_BTN_CAPTION_NO,negativeListener);
			builder.setNeutralButton(MSGBOX_BTN_CAPTION_CANCEL, neutralListener);
			break;
		case HFMessageBoxType.eMSGBOX_RetryCancel:
			builder.setPositiveButton(MSGBOX_BTN_CAPTION_RETRY, positiveListener);
			builder.setNegativeButton(MSGBOX_BTN_CAPTION_CANCEL,negativeListener);
			break;
		// Other and any unknown type, such as 9, get OK and Cancel; the neutral listener is then
		// unused.
		case HFMessageBoxType.eMSGBOX_Other:
		default:
			builder.setPositiveButton(MSGBOX_BTN_CAPTION_OK, positiveListener);
			builder.setNegativeButton(MSGBOX_BTN_CAPTION_CANCEL,negativeListener);
			break;
		}
	}
}
