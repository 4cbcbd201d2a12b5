/*
 * Picks an Executor for each recognized semantic item by its type string, keeps the newest one as
 * the current executor, and starts it. When an executor is replaced, the previous one is released
 * only if the new one is a different class and not a SelectExecutor. After prepare, a
 * SelectExecutor runs directly on the caller's thread, and every other kind is handed to
 * RobotService.runExecutor. One shared instance holds the Context, and release tears down the
 * current executor and clears that instance.
 */
package com.almefen.robot.semantic.executor;

import android.content.Context;

import com.almefen.robot.RobotService;
import com.almefen.robot.semantic.SemanticItem;
import com.almefen.robot.semantic.utils.SemanticUtils;

public class ExecutorManager implements SemanticUtils {
    private static ExecutorManager mInstance = null;

    Executor mExecutor;

    Context mContext;

    private ExecutorManager(Context context) {
        mContext = context;
    }

    /**
     * The context is stored only on the first call. Later calls return the existing instance and
     * ignore their argument until release clears it.
     */
    public static ExecutorManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ExecutorManager(context);
        }

        return mInstance;
    }

    public void cancel() {
        if (mExecutor != null) {
            mExecutor.cancel();
        }
    }

    public void release() {
        if (mExecutor != null) {
            mExecutor.release();
            mExecutor = null;
        }
        mContext = null;
        // Clearing the static instance makes the next getInstance build a fresh manager with a new
        // context.
        mInstance = null;
    }

    public boolean execute(SemanticItem semanticItem) {
        boolean result = false;

        if (semanticItem != null) {
            // The old executor is kept aside before the field is cleared. An unmatched type leaves
            // mExecutor null, and the method returns false.
            Executor preExecutor = mExecutor;
            mExecutor = null;

            String semanticName = semanticItem.getType();

            if ("select".equals(semanticName)) {
                mExecutor = new SelectExecutor(mContext);
            } else if ("robot".equals(semanticName)) {
                mExecutor = new RobotExecutor(mContext);
            } else if ("common_control".equals(semanticName)) {
                mExecutor = new CommonControlExecutor(mContext);
            } else if ("navi".equals(semanticName)) {
                mExecutor = new NaviExecutor(mContext);
            } else if ("network".equals(semanticName)) {
                mExecutor = new NetworkExecutor(mContext);
            } else if ("camera".equals(semanticName)) {
                mExecutor = new CameraExecutor(mContext);
            } else if ("app".equals(semanticName)) {
                mExecutor = new AppExecutor(mContext);
            } else if ("media_control".equals(semanticName)) {
                mExecutor = new MediaControlExecutor(mContext);
            } else if ("phone".equals(semanticName)) {
                mExecutor = new PhoneExecutor(mContext);
            }  else if ("playmusic".equals(semanticName)) {
                mExecutor = new NetMediaExecutor(mContext);
            } else if ("chat".equals(semanticName)) {
                mExecutor = new ChatExecutor(mContext);
            } else if ("weather".equals(semanticName)) {
                mExecutor = new WeatherExecutor(mContext);
            } else if ("brightness".equals(semanticName)) {
                mExecutor = new BrightnessExecutor(mContext);
            } else if ("volume".equals(semanticName)) {
                mExecutor = new VolumeExecutor(mContext);
            } else if ("net_radio".equals(semanticName)) {
                mExecutor = new NetRadioExecutor(mContext);
            } else if ("stock".equals(semanticName)) {
                mExecutor = new StockExecutor(mContext);
            }

            if (mExecutor != null) {
                // Example: "weather" after "chat" releases the chat executor. "weather" after
                // "weather" keeps the old one alive, and so does any "select" item.
                if (preExecutor != null && !(mExecutor instanceof SelectExecutor) &&
                        !preExecutor.getClass().equals(mExecutor.getClass())) {
                    preExecutor.release();
                }

                mExecutor.prepare(semanticItem);
                if (mExecutor instanceof SelectExecutor) {
                    mExecutor.run();
                } else {
                    RobotService.get().runExecutor(mExecutor);
                }

                result = true;
            }
        }

        return result;
    }
}
