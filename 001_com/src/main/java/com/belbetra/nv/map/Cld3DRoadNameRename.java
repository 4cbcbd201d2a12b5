/*
 * Rename hook for road-name labels, held as a lazily created singleton. For a name containing the
 * Chinese word for expressway, it cuts the text in place at the first '<' and returns the new
 * length. Every other name is left unchanged and the method returns 0.
 */
package com.belbetra.nv.map;

import android.text.TextUtils;

import hmi.packages.HPDefine;
import hmi.packages.HPOSALDefine;

public class Cld3DRoadNameRename implements HPOSALDefine.HP3DRoadNameRenameInterface {

    private static Cld3DRoadNameRename cld3DRoadNameRename = null;

    public static Cld3DRoadNameRename getInstance() {
        if (cld3DRoadNameRename == null) {
            cld3DRoadNameRename = new Cld3DRoadNameRename();
        }
        return cld3DRoadNameRename;
    }

    /**
     * Example: "京港澳高速<G4>" becomes "京港澳高速" and the method returns 5. If the '<' is the first
     * character, the name becomes empty and the return value is 0, the same value returned when
     * nothing changes.
     */
    @Override
    public int onRename(Object roadName, short linkID, short roadFlag) {
        int i = 0;
        if (roadName != null) {
            HPDefine.HPString roadNameString = (HPDefine.HPString) roadName;
            String oldName = roadNameString.getData();
            if (!TextUtils.isEmpty(oldName))
                if (oldName.contains("高速")) {
                    int lStart = oldName.indexOf('<');
                    if (lStart != -1) {
                        String newName = oldName.substring(0, lStart);
                        roadNameString.setData(newName);
                        i = newName.length();
                    }
                }
        }
        return i;
    }

}
