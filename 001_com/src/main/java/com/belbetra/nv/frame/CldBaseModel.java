/*
 * CldModelManager drives subclasses: it calls init with mInterface.getInitParams(), or with null
 * when mInterface is unset, and calls unInit in reverse order; each subclass keeps bInit current
 * itself.
 */
package com.belbetra.nv.frame;

/**
 * A base module managed by CldModelManager. init receives what mInterface.getInitParams returns.
 */
public abstract class CldBaseModel {

    /** 是否已初始化 */
    protected boolean bInit = false;

    /** 提供初始化参数的接口 */
    public ICldModelInterface mInterface;

    public abstract int init(Object param);

    public abstract int unInit();

    public abstract Object getParams();

    public abstract int setParams(Object params);

    public abstract int loadData();

    public abstract int loadDefaultData();

    public boolean isInit() {
        return bInit;
    }

    public interface ICldModelInterface {
        Object getInitParams();
    }
}
