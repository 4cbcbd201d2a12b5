/*
 * Eager singleton that registers the project's five startup modules with ProjInitManager and
 * starts their first init phase.
 */
package cld.proj.frame;

import cld.proj.config.ProjConfigMod;
import cld.proj.dev.ProjDeviceMod;
import cld.proj.init.ProjInitManager;
import cld.proj.map.ProjMapMod;
import cld.proj.prot.ProjProtMod;
import cld.proj.scene.ProjSceneMod;

public class ProjModManager {
    private static ProjModManager ourInstance = new ProjModManager();

    public static ProjModManager getInstance() {
        return ourInstance;
    }

    private ProjModManager() {
    }

    //注册模块，并初始化
    public void initMods(){
        ProjConfigMod configMod = new ProjConfigMod();
        ProjInitManager.getInstance().regist(configMod);

        ProjDeviceMod deviceMod = new ProjDeviceMod();
        ProjInitManager.getInstance().regist(deviceMod);

        ProjProtMod protMod = new ProjProtMod();
        ProjInitManager.getInstance().regist(protMod);

        ProjSceneMod sceneMod = new ProjSceneMod();
        ProjInitManager.getInstance().regist(sceneMod);

        ProjMapMod mapMod = new ProjMapMod();
        ProjInitManager.getInstance().regist(mapMod);

        ProjInitManager.getInstance().init();
    }
}
