/*
 * Base for startup modules. Implementations return 0 from each phase to let ProjInitManager
 * continue, and may set mInterface to supply the phase parameter.
 */
package cld.proj.init;

public abstract class ProjInitMod {

    public interface IProjInitListener {
        public Object getInitParams();
    }

    protected boolean bInit = false;

    public IProjInitListener mInterface = null;

    public abstract int init(Object obj);

    public abstract int initAfterCore(Object obj);

    public String getModelName() {
        return getClass().getName();
    }
}
