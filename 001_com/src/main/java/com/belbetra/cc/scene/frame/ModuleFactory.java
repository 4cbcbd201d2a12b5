/*
 * Creates UI modules by reflection and registers them with a scene's module manager. Overloads
 * that omit arguments default to adding to the manager, group 0 and null params, and forward to a
 * full variant. The full variant swaps in any plugin class registered with PluginModuleManager,
 * calls its public single-argument HMIModuleFragment constructor, sets the group id and params,
 * and adds the module, at a given index in the indexed variants. The package-private
 * createModuleInner methods follow the same steps, and a null return means construction or
 * registration failed.
 */
package com.belbetra.cc.scene.frame;

import com.belbetra.log.CldLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 该工厂类用于生成界面模块
 */
public class ModuleFactory {
	public static HMIModule createModule(HMIModuleFragment mScene,
			Class<? extends HMIModule> mdCls) {
		return createModule(mScene, mdCls, true, 0, null);
	}

	public static HMIModule createModule(HMIModuleFragment mScene,
			Class<? extends HMIModule> mdCls, Object params) {
		return createModule(mScene, mdCls, true, 0, params);
	}

	public static HMIModule createModule(HMIModuleFragment mScene,
			Class<? extends HMIModule> mdCls, boolean bAddMgr) {
		return createModule(mScene, mdCls, bAddMgr, 0, null);
	}

	public static HMIModule createModule(HMIModuleFragment mScene,
			Class<? extends HMIModule> mdCls, boolean bAddMgr, Object params) {
		return createModule(mScene, mdCls, bAddMgr, 0, params);
	}

	public static HMIModule createModule(HMIModuleFragment mScene,
			Class<? extends HMIModule> mdCls, boolean bAddMgr, int groupId) {
		return createModule(mScene, mdCls, bAddMgr, groupId, null);
	}

	public static HMIModule createModule(HMIModuleFragment mScene,
			Class<? extends HMIModule> mdCls, boolean bAddMgr, int groupId,
			Object params) {
		HMIModule md = null;
		try {
			// A replacement registered for mdCls is built in its place; unregistered classes pass
			// through unchanged.
			mdCls = PluginModuleManager.getIns().getPluginClass(mdCls);
			// getConstructor finds only a public constructor taking exactly one HMIModuleFragment;
			// without one, NoSuchMethodException is caught below and null is returned.
			Constructor<? extends HMIModule> con = mdCls
					.getConstructor(new Class[] { HMIModuleFragment.class });

			md = con.newInstance(new Object[] { mScene });

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			// Exceptions thrown inside the module's constructor arrive wrapped here; every listed
			// failure is printed and leaves md null.
			e.printStackTrace();
		}

		if (md != null) {
			md.setGroupId(groupId);
			// Group id and params are set before add, so the manager already sees them when it
			// registers the module.
			md.setParams(params);
			boolean bRet = mScene.getModuleMgr().add(md, bAddMgr);
			// A rejected module is logged by its layout file name and dropped, so callers must
			// check for null.
			if (!bRet) {
				CldLog.d("createModule", md.getLayFileName()
						+ " createModule failed!");
				md = null;
			}
		}

		return md;
	}

	/**
	 * Like the five-argument variant but inserts at index, and throws
	 * ArrayIndexOutOfBoundsException for an index out of range instead of returning null.
	 */
	public static HMIModule createModule(HMIModuleFragment mScene,
			Class<? extends HMIModule> mdCls, boolean bAddMgr, int groupId,
			int index, Object params) {
		HMIModule md = null;
		try {
			mdCls = PluginModuleManager.getIns().getPluginClass(mdCls);
			Constructor<? extends HMIModule> con = mdCls
					.getConstructor(new Class[] { HMIModuleFragment.class });

			md = con.newInstance(new Object[] { mScene });

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		if (md != null) {
			md.setGroupId(groupId);
			md.setParams(params);
			// Valid indexes run from 0 to the list size inclusive: with 3 modules, index 3 is
			// accepted and 4 throws; the check runs after construction, so a rejected index still
			// builds the instance.
			if (index < 0 || index > mScene.getModuleMgr().moduleList.size()) {
				throw new ArrayIndexOutOfBoundsException("index = " + index
						+ ",[0, "
						+ mScene.getModuleMgr().moduleList.size() + "]");
			}
			
			boolean bRet = mScene.getModuleMgr().add(md, index, bAddMgr);
			if (!bRet) {
				CldLog.d("createModule", md.getLayFileName()
						+ " createModule failed!");
				md = null;
			}
		}

		return md;
	}

	/**
	 * Same steps as the indexed public createModule, callable only within this package.
	 */
	static HMIModule createModuleInner(HMIModuleFragment mScene,
			Class<? extends HMIModule> mdCls, boolean bAddMgr, int groupId,
			int index, Object params) {
		HMIModule md = null;
		try {
			mdCls = PluginModuleManager.getIns().getPluginClass(mdCls);
			Constructor<? extends HMIModule> con = mdCls
					.getConstructor(new Class[] { HMIModuleFragment.class });

			md = con.newInstance(new Object[] { mScene });

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		if (md != null) {
			md.setGroupId(groupId);
			md.setParams(params);
			if (index < 0 || index > mScene.getModuleMgr().moduleList.size()) {
				throw new ArrayIndexOutOfBoundsException("index = " + index
						+ ",[0, "
						+ mScene.getModuleMgr().moduleList.size() + "]");
			}
			
			boolean bRet = mScene.getModuleMgr().add(md, index, bAddMgr);
			if (!bRet) {
				CldLog.d("createModule", md.getLayFileName()
						+ " createModule failed!");
				md = null;
			}
		}

		return md;
	}

	/**
	 * Same steps as the public five-argument createModule, callable only within this package.
	 */
	static HMIModule createModuleInner(HMIModuleFragment mScene,
			Class<? extends HMIModule> mdCls, boolean bAddMgr, int groupId,
			Object params) {
		HMIModule md = null;
		try {
			mdCls = PluginModuleManager.getIns().getPluginClass(mdCls);
			Constructor<? extends HMIModule> con = mdCls
					.getConstructor(new Class[] { HMIModuleFragment.class });

			md = con.newInstance(new Object[] { mScene });

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		if (md != null) {
			md.setGroupId(groupId);
			md.setParams(params);
			boolean bRet = mScene.getModuleMgr().add(md, bAddMgr);
			if (!bRet) {
				CldLog.d("createModule", md.getLayFileName()
						+ " createModule failed!");
				md = null;
			}
		}

		return md;
	}
}
