/*
 * A static registry of base modules shared by the whole process; regist, init, unInit and
 * loadDefaultData all lock the same list. Calls run as regist, then init and loadDefaultData, then
 * unInit, which also empties the registry.
 */
package com.belbetra.nv.frame;

import java.util.ArrayList;

/**
 * Keeps the registered base modules. They are initialised in registration order and released in
 * reverse order.
 */
public class CldModelManager {

    private static final ArrayList<CldBaseModel> models = new ArrayList<CldBaseModel>();

    public static void regist(CldBaseModel model) {
        synchronized (models) {
            if (model != null && !models.contains(model)) {
                models.add(model);
            }
        }
    }

    /**
     * Stops at the first module that fails and returns its code; 0 when all succeeded.
     */
    public static int init() {
        synchronized (models) {
            for (CldBaseModel model : models) {
                // A module without mInterface gets null, which CldNvBaseManager answers with -1.
                Object param = model.mInterface != null ? model.mInterface.getInitParams() : null;
                int ret = model.init(param);
                // Modules before the failing one stay initialised, and later ones are never
                // reached.
                if (ret != 0) {
                    return ret;
                }
            }
        }
        return 0;
    }

    /**
     * Releases every module, last registered first, and returns the first nonzero code (0 if
     * none). The modules are then unregistered, so a later init starts from what is registered
     * anew.
     */
    public static int unInit() {
        int result = 0;
        synchronized (models) {
            for (int i = models.size() - 1; i >= 0; i--) {
                int ret = models.get(i).unInit();
                // Unlike init, this continues past failures so every module is released; only the
                // first nonzero code is kept.
                if (ret != 0 && result == 0) {
                    result = ret;
                }
            }
            models.clear();
        }
        return result;
    }

    public static int loadDefaultData() {
        int result = 0;
        synchronized (models) {
            // Also visits every module and reports only the first nonzero code.
            for (CldBaseModel model : models) {
                int ret = model.loadDefaultData();
                if (ret != 0 && result == 0) {
                    result = ret;
                }
            }
        }
        return result;
    }
}
