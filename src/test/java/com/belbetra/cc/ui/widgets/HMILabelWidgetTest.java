/*
 * Gets the candidate view that the label widget creates for object type 1, gives it a cell
 * template and some text, and measures it with unspecified specs. The tests then check that a tap
 * picks a candidate and that the expanded row wraps. Each test gets a fresh widget from
 * candidateView, so no state is carried over between them.
 */
package com.belbetra.cc.ui.widgets;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import cnv.hf.widgets.HFWidgetBound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The input method's candidate row: each character of the text is one candidate cell.
 */
@RunWith(RobolectricTestRunner.class)
public class HMILabelWidgetTest {

    /**
     * holderWidth is the width of the label's bound, against which an expanded row wraps. The
     * template is a 40 by 40 cell holding a 30 by 30 box at 5, 5.
     */
    private static HMILabelWidget.HMICandidateView candidateView(boolean singleLine, int holderWidth) {
        HMILabelWidget label = new HMILabelWidget(RuntimeEnvironment.getApplication(), null);
        label.setBound(new HFWidgetBound(0, 0, holderWidth, 40));
        label.setLabelObjectType(1); // as PanelCandidate does
        HMILabelWidget.HMICandidateView view = (HMILabelWidget.HMICandidateView) label.getObject();
        view.setSingleLine(singleLine);
        view.setTplBounds(new HFWidgetBound(0, 0, 40, 40), new HFWidgetBound(5, 5, 30, 30));
        return view;
    }

    private static void measure(View view) {
        // An unspecified spec of size 0 lets the view choose its own size, so the measured height
        // comes from its content alone.
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(any, any);
    }

    @Test
    public void firstCandidateIsShownAndCanBePicked() {
        HMILabelWidget.HMICandidateView view = candidateView(true, 400);
        final List<String> picked = new ArrayList<>();
        view.setOnSelectCandidate(new HMILabelWidget.OnSelectCandidate() {
            @Override
            public void onSelect(String candidate, int index) {
                picked.add(index + candidate);
            }
        });
        view.setText("北京市");
        measure(view);

        // A down and an up at 1, 1 fall inside the first 40-wide cell, so the first character 北 is
        // picked with index 0. The listener records the index followed by the text.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        assertEquals("[0北]", picked.toString());
    }

    @Test
    public void expandedRowWiderThanItsHolderWrapsEachCandidate() {
        HMILabelWidget.HMICandidateView view = candidateView(false, 5);
        view.setText("北京市");
        // With the holder only 5 wide, no two cells fit on one row, so each of the three
        // characters takes a row: 40 * 5 / 4 = 50 per row, and three rows give 150.
        measure(view);

        // three rows of 40 * 5 / 4
        assertEquals(150, view.getMeasuredHeight());
    }
}
