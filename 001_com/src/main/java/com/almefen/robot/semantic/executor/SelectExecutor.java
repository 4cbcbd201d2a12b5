/*
 * Handles voice commands that act on a choice offered by the executor that RobotService reports as
 * current: picking an item by number, picking the last item, paging its dialog, confirming or
 * cancelling. prepare reads the semantic_action argument, and for "action" also the index, then
 * arms itself through setupExecutor. run forwards the command to the current executor through
 * onItemClick, getDialog, onConfirm or onCancel. When that executor is absent, is not waiting for
 * more input, or declines, a refusal prompt is spoken over TTS.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;
import android.util.Log;

import com.almefen.robot.RobotService;
import com.almefen.robot.semantic.SemanticItem;
import com.almefen.robot.view.dialog.BaseDialog;

public class SelectExecutor extends Executor {
	private static final String TAG = "SelectExecutor";

	private String mActionType;
	private int    mIndex;
	
	public SelectExecutor(Context context) {
		super(context);
	}
	
	@Override
	public void prepare(SemanticItem item) {

		mActionType = item.getArg("semantic_action");
		
		Log.d(TAG, "mActionType = " + mActionType);
		
		// A missing or empty action returns before setupExecutor, so mCanExecute keeps whatever
		// value it had and this item is not armed.
		if(mActionType == null || mActionType.length() == 0) {
			return;
		}
		
		if (mActionType.equals("action")) {
			String index = item.getArg("index"); 
			// Only the "action" command reads an index; the parsed number is kept for run.
			mIndex = Integer.parseInt(index);
		}
		
		setupExecutor();
	}

	@Override
	protected void setupExecutor() {
		// Armed with no speech of its own and no window dismissal, so the current executor's
		// dialog stays on screen.
		mCanExecute = true;
		mNeedTtsSpeak = false;
		mDismissWindow = false;
	}

	@Override
	public void run() {
		
		mCanExecute = false;
		
		Log.d(TAG, "mActionType = " + mActionType);
		
		String sttRefuse = "没有选项，您可以试试其他命令。";
		
		// Every branch below targets this executor taken from RobotService, not this
		// SelectExecutor.
		Executor currentExecutor = RobotService.get().getCurrentExecutor();
				
		if (mActionType.equals("action")) {
			// needNextInput gates selection; a current executor that is not waiting for a
			// follow-up gets no click, and the refusal is spoken instead.
			if(currentExecutor != null && currentExecutor.needNextInput()) {
				// Spoken indices are 1-based; index 0 maps to -2 so it is not taken as "last item" (-1)
				int index = mIndex - 1;
				if (index == -1) {
					index = -2;
				}
				// The parent and view are null and the id is 0; only the position carries the
				// choice, so an index of 3 clicks position 2.
				currentExecutor.onItemClick(null, null, index, 0);
			} else {
				RobotService.get().startTtsAsyn(true, sttRefuse, 10000);
			}
		} else if (mActionType.equals("select_last")) {
			if(currentExecutor != null && currentExecutor.needNextInput()) {
				currentExecutor.onItemClick(null, null, -1, 0);
			} else {
				RobotService.get().startTtsAsyn(true, sttRefuse, 10000);
			}
		} else if (mActionType.equals("page_up")) {
			if(currentExecutor != null && currentExecutor.needNextInput()) {
				BaseDialog dialog = currentExecutor.getDialog(); 
				if (dialog != null) {
					dialog.pageUp();
					// Recognition restarts after paging so the user can choose from the new page;
					// a null dialog falls back to the refusal prompt.
					RobotService.get().processVoiceRecog(true);
				} else {
					RobotService.get().startTtsAsyn(true, sttRefuse, 10000);
				}
			} else {
				RobotService.get().startTtsAsyn(true, sttRefuse, 10000);
			}
		} else if (mActionType.equals("page_down")) {
			if(currentExecutor != null && currentExecutor.needNextInput()) {
				BaseDialog dialog = currentExecutor.getDialog();
				if (dialog != null) {
					dialog.pageDown();
					RobotService.get().processVoiceRecog(true);
				} else {
					RobotService.get().startTtsAsyn(true, sttRefuse, 10000);
				}
			} else {
				RobotService.get().startTtsAsyn(true, sttRefuse, 10000);
			}
		} else if (mActionType.equals("confirm")) {
			boolean result = false;
			if(currentExecutor != null) {
				// onConfirm reports whether the current executor handled the command; false, or no
				// current executor, speaks the no-confirm prompt. Cancel below follows the same
				// pattern.
				result = currentExecutor.onConfirm();
			}
			if (!result) {
				String speak = "没有确认选项，您可以试试其他命令。";
				RobotService.get().startTtsAsyn(true, speak, 10000);
			}
		} else if (mActionType.equals("cancel")) {
			boolean result = false;
			if(currentExecutor != null) {
				result = currentExecutor.onCancel();
			}
			if (!result) {
				String speak = "没有取消选项，您可以试试其他命令。";
				RobotService.get().startTtsAsyn(true, speak, 10000);
			}
		}
	}

}
