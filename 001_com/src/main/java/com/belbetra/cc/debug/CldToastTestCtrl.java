/*
 * Debug panel titled "TestToast" whose view holds six buttons. Five of them show standard Android
 * toasts at the four corners and the centre, and the sixth shows the app's CldToast in the centre.
 */
package com.belbetra.cc.debug;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.navi.cc.R;

public class CldToastTestCtrl extends BaseDebugPanel {
    
    /**
     * Created lazily on the first getIns call and reused from then on.
     */
    private static CldToastTestCtrl ctrl;
    
    private CldToastTestCtrl (){
    }
    
    public static CldToastTestCtrl getIns() {
        if(ctrl  == null){
            ctrl = new CldToastTestCtrl();
        }
        return ctrl;
    }

    
    @Override
    public String getDebugTitle() {
        return "TestToast";
    }

    
    @Override
    public View getDebugView(Context context) {
        return new ToastControl(context);
    }

    
    @Override
    public void updateDebugView() {
    }
    
    private class ToastControl extends FrameLayout implements View.OnClickListener{
        Button btnLT; 
        Button btnRT; 
        Button btnLB; 
        Button btnRB;
        Button btnT1;
        Button btnT2;
        Context ctx;
        public ToastControl(Context context) {
            super(context);
            ctx = context;
            init();
        }

        public void init() {
            // Inflates the layout with this as the parent, so the returned root is this
            // FrameLayout and the buttons are looked up inside it.
            FrameLayout root = (FrameLayout)inflate(ctx, R.layout.debug_toast_layout, this);
            btnLT = (Button)root.findViewById(R.id.button1);
            btnRT = (Button)root.findViewById(R.id.button2);
            btnLB = (Button)root.findViewById(R.id.button3);
            btnRB = (Button)root.findViewById(R.id.button4);
            btnT1 = (Button)root.findViewById(R.id.button5);
            btnT2 = (Button)root.findViewById(R.id.button6);
            btnLT.setOnClickListener(this);
            btnRT.setOnClickListener(this);
            btnLB.setOnClickListener(this);
            btnRB.setOnClickListener(this);
            btnT1.setOnClickListener(this);
            btnT2.setOnClickListener(this);
            // Alpha 127 makes the panel about half-transparent grey over the screen below.
            setBackgroundColor(Color.argb(127, 175, 175, 175));
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.button1){
                Toast t =  Toast.makeText(ctx, "测试LT", Toast.LENGTH_SHORT );
                t.setGravity(Gravity.LEFT | Gravity.TOP, 0, 0);
                t.show();
            }else if(id == R.id.button2){
                Toast t =  Toast.makeText(ctx, "测试RT", Toast.LENGTH_SHORT );
                t.setGravity(Gravity.RIGHT | Gravity.TOP, 0, 0);
                t.show();
            }else if(id == R.id.button3){
                Toast t =  Toast.makeText(ctx, "测试LB", Toast.LENGTH_SHORT );
                t.setGravity(Gravity.LEFT | Gravity.BOTTOM, 0, 0);
                t.show();
            }else if(id == R.id.button4){
                Toast t =  Toast.makeText(ctx, "测试RB", Toast.LENGTH_SHORT );
                t.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
                t.show();
            }else if(id == R.id.button5){
                Toast t =  Toast.makeText(ctx, "测试Center", Toast.LENGTH_SHORT );
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }else if(id == R.id.button6){
                CldToast.showToast(ctx, "测试CldToast", Gravity.CENTER);
            }
        }
        
    }

}
