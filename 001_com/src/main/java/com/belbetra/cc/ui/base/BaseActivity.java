/*
 * Base activity that hides the title bar and the smart bar. It reports each resume and pause to
 * the statistics module.
 */
package com.belbetra.cc.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.util.SmartBarUtils;

public abstract class BaseActivity extends Activity {
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate but before any content is set, since a window feature
        // cannot be requested once content exists. Subclasses must set their content only after
        // calling this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        SmartBarUtils.hide(getWindow().getDecorView());
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        CldNvStatistics.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        CldNvStatistics.onPause(this);
    }

}
