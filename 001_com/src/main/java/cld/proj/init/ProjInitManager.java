/*
 * Eager singleton that runs registered startup modules in two phases, init and initAfterCore, each
 * in registration order. Modules are keyed by getModelName, which ProjInitMod bases on the class
 * name. Each phase stops at the first module that returns a nonzero code.
 */
package cld.proj.init;

import com.belbetra.log.CldLog;

import java.util.ArrayList;

public class ProjInitManager {
    private static ProjInitManager ourInstance = new ProjInitManager();

    public static ProjInitManager getInstance() {
        return ourInstance;
    }

    /**
     * Parallel lists: the module objects in run order, and their names for duplicate checks.
     */
    private ArrayList<ProjInitMod> mModelList;
    private ArrayList<String> mModelNameList;

    private ProjInitManager() {
        mModelList = new ArrayList<>();
        mModelNameList = new ArrayList<>();
    }

    public void regist(ProjInitMod model) {
        // A second module of the same class is ignored even if it is a different instance; a null
        // module is ignored too.
        if (model != null && !mModelNameList.contains(model.getModelName())) {
            mModelList.add(model);
            mModelNameList.add(model.getModelName());
        }
    }

    public void unRegist(ProjInitMod model) {
        if (model != null) {
            mModelList.remove(model);
            mModelNameList.remove(model.getModelName());
        }
    }

    public int init() {
        int ret;
        for (ProjInitMod model : mModelList) {
            Object param = null;
            // A module without a listener receives null as its parameter.
            if (model.mInterface != null) {
                param = model.mInterface.getInitParams();
            }

            long startTime = System.currentTimeMillis();
            ret = model.init(param);
            long spend = System.currentTimeMillis() - startTime;
            // With modules A, B and C, where B returns -1, C never runs and -1 is returned. A
            // result of 0 means every module succeeded or none is registered.
            if (ret != 0) {
                CldLog.e("init error! model name: " + model.getModelName() + ", ret: " + ret);
                return ret;
            }
            CldLog.d("init ", model.getModelName() + ":" + spend + "ms");
        }
        return 0;
    }

    public int initAfterCore() {
        int ret;
        for (ProjInitMod model : mModelList) {
            Object param = null;
            if (model.mInterface != null) {
                param = model.mInterface.getInitParams();
            }
            long startTime = System.currentTimeMillis();
            // Same pass as init, for the second phase. The listener is queried again here, so it
            // may hand out a different parameter.
            ret = model.initAfterCore(param);
            long spend = System.currentTimeMillis() - startTime;
            if (ret != 0) {
                CldLog.e("initAfterCore error! model name: " + model.getModelName() + ", ret: " + ret);
                return ret;
            }
            CldLog.d("initAfterCore ", model.getModelName() + ":" + spend + "ms");

        }
        return 0;
    }

}
