/*
 * Passes execute, cancel and release straight through to the ExecutorManager instance fetched when
 * constructed, returning its execute result unchanged.
 */
package com.almefen.robot.semantic;

import android.content.Context;

import com.almefen.robot.semantic.executor.ExecutorManager;

public class SemanticExecutor implements ISemanticExecutor {
    private ExecutorManager mExecutorManager;

    public SemanticExecutor(Context context) {
        mExecutorManager = ExecutorManager.getInstance(context);
    }

    public void cancel() {
        mExecutorManager.cancel();
    }

    public void release() {
        mExecutorManager.release();
    }

    @Override
    public boolean execute(SemanticItem semanticItem) {
        return mExecutorManager.execute(semanticItem);
    }
}
