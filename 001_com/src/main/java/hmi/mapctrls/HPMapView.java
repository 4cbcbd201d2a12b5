/*
 * Turns touch events on the map widget into map actions: a quick tap jumps the map to the touched
 * point, a long press pans step by step toward the finger, and a drag starts a speed pan. Outside
 * cursor mode 1, a traced path goes to a gesture recognizer instead, and a long hold switches the
 * cursor mode. wndProc is the entry point; on a touch down it asks one of two mode classifiers,
 * which poll the tick counter and the moving-peek-up listener until the touch ends or a time or
 * distance threshold picks the mode. Moving state lives in the shared HPMapCtrlStatus of the
 * global vars object and is reset by stopMoving. Services come from the system environment by
 * index: 22 global vars, 16 timing and sleep, 10 gesture recognition, 0 map API.
 */
package hmi.mapctrls;

import hmi.packages.HPDefine;
import hmi.packages.HPGestureAPI;
import hmi.packages.HPMapWarper;
import hmi.packages.HPOSEXAPI;
import hmi.packages.HPSysEnv;
import hmi.packages.HPWidgetEvent;

public class HPMapView extends HPMapAPI {

    /**
     * Source of every service this view uses; wndProc reads it and passes it on to the two mode
     * classifiers.
     */
    HPSysEnv mSysEnv = null;
    /**
     * Held only for getMapWarper and setMapWarper; no touch handling in this class reads it.
     */
    HPMapWarper mMapWarper = null;

    public static byte mMapViewType = 0;

	/** 
	 * @brief Construction of HPMapView
	 * @param pSysEnv:system environment
	 * @return none 
	*/
    public HPMapView(HPSysEnv pSysEnv) {	
        // Only the environment is kept; while it is null, wndProc returns false for every event.
        mSysEnv = pSysEnv;
    }

    // Stop status
    private boolean isStopMoving(HPGlobalVars hp_gvp) {
        // True only while moving and the current moving event has its matching no-up bit set:
        // event 1 needs bit value 1, event 2 needs bit value 2. Event 3, the speed pan, is never
        // stopped here; wndProc ends it on the next touch down or release instead. Example: moving
        // event 1 with no-up flags 3 gives true, with flags 2 gives false.
        if (hp_gvp.getMapCtrlStatus().isMoving()
                && ((hp_gvp.getMapCtrlStatus().getMovingEvent() == 2
                && (hp_gvp.getMapCtrlStatus().getNoUpEvent() & 2) == 2)
                || (hp_gvp.getMapCtrlStatus().getMovingEvent() == 1
                && (hp_gvp.getMapCtrlStatus().getNoUpEvent() & 1) == 1))) {
            return true;
        } else {
            return false;
        }
    }

    // Stop moving
    private void stopMoving(HPGlobalVars hp_gvp) {
        HPMapEvent phpMapEvent = hp_gvp.getMapEvent();

        // The pan-stop listener is called before the state is reset, so it still sees the moving
        // flags set.
        if (phpMapEvent != null && phpMapEvent.getOnPanningStopListener() != null) {
            phpMapEvent.getOnPanningStopListener().OnPanningStop();
        }

        // The step size returns to 2, so the next step pan in wndProc again starts slow and speeds
        // up from 2 toward the maximum.
        hp_gvp.getMapCtrlStatus().setCurrOfMovingStep(2);
        hp_gvp.getMapCtrlStatus().setIsMoving(false);
        hp_gvp.getMapCtrlStatus().setMovingEvent(0);
        hp_gvp.getMapCtrlStatus().setMovingDelta(0);
    }

    // Get touch offset center
    private void getTouchOffsetCenter(HPGlobalVars php_gvp, HPWidgetEvent.HPWidgetEventArgument argKeyEvent, HPDefine.HPPoint pCenter, HPDefine.HPPoint ptOffset) {
        int lAbsDeltaX;
        int lAbsDeltaY;

        HPWidgetEvent.HPWidgetTouchArgument touchArgument = argKeyEvent.getTouchEventArgs();

        // Without touch data, the offset point keeps whatever values it came in with and the step
        // is not increased.
        if (touchArgument == null) {
            return;
        } else {
            // These absolute distances from the centre to the touch are used below only to compare
            // which axis dominates.
            if ((touchArgument.getX() - pCenter.getX()) >= 0) {
                lAbsDeltaX = touchArgument.getX() - pCenter.getX();
            } else {
                lAbsDeltaX = pCenter.getX() - touchArgument.getX();
            }

            if ((touchArgument.getY() - pCenter.getY()) >= 0) {
                lAbsDeltaY = touchArgument.getY() - pCenter.getY();
            } else {
                lAbsDeltaY = pCenter.getY() - touchArgument.getY();
            }

            // Each axis first gets a move of the current step length toward the touch; an equal
            // coordinate gets the negative step here, which the next checks turn into 0.
            ptOffset.setX((short) ((touchArgument.getX() - pCenter.getX()) > 0 ? php_gvp.getMapCtrlStatus().getCurrOfMovingStep() : -php_gvp.getMapCtrlStatus().getCurrOfMovingStep()));
            ptOffset.setY((short) ((touchArgument.getY() - pCenter.getY()) > 0 ? php_gvp.getMapCtrlStatus().getCurrOfMovingStep() : -php_gvp.getMapCtrlStatus().getCurrOfMovingStep()));

            // The equality checks run first, so neither division below can divide by zero. An axis
            // is dropped when the other axis's distance is more than twice its own by integer
            // division. Example: touch (130,100), centre (100,110), step 2: the deltas are 30 and
            // 10, and the offset starts at (+2,-2); 10/30 is 0, so x stays 2, while 30/10 is 3, so
            // y becomes 0, giving (2,0).
            if (touchArgument.getX() == pCenter.getX()) {
                ptOffset.setX((short) 0);
            } else {
                ptOffset.setX((lAbsDeltaY / lAbsDeltaX > 2) ? (short) 0 : ptOffset.getX());
            }

            if (touchArgument.getY() == pCenter.getY()) {
                ptOffset.setY((short) 0);
            } else {
                ptOffset.setY((lAbsDeltaX / lAbsDeltaY > 2) ? (short) 0 : ptOffset.getY());
            }

            // Each call lengthens the next step by one until the maximum, so a held pan
            // accelerates.
            if (php_gvp.getMapCtrlStatus().getCurrOfMovingStep() < php_gvp.getMapCtrlStatus().getMaxOfMovingStep()) {
                php_gvp.getMapCtrlStatus().setCurrOfMovingStep(php_gvp.getMapCtrlStatus().getCurrOfMovingStep() + 1);
            }
        }
    }

    // Is touch moving
    private boolean isTouchMoving(HPDefine.HPPoint[] parrPts, int lNumOfPts, int lGap) {
        int i;
        int lAbsDeltaX;
        int lAbsDeltaY;
        boolean bMoving = false;

        for (i = 1; i < lNumOfPts; i++) {
            if ((parrPts[i].getX() - parrPts[0].getX()) >= 0) {
                lAbsDeltaX = parrPts[i].getX() - parrPts[0].getX();
            } else {
                lAbsDeltaX = parrPts[0].getX() - parrPts[i].getX();
            }

            if ((parrPts[i].getY() - parrPts[0].getY()) >= 0) {
                lAbsDeltaY = parrPts[i].getY() - parrPts[0].getY();
            } else {
                lAbsDeltaY = parrPts[0].getY() - parrPts[i].getY();
            }

            // Movement counts once any later point lies lGap or more from the first point on either
            // axis. With fewer than two points the loop does not run, and the result is false.
            if (lAbsDeltaX >= lGap || lAbsDeltaY >= lGap) {
                bMoving = true;
                break;
            }
        }

        return bMoving;
    }

    // Add gesture point
    private boolean addGesturePoint(HPMapCtrlStatus pCtrlStatus, int x, int y) {
        boolean bResult = false;

        if (pCtrlStatus != null) {
            int index;
            HPMapCtrlStatus.HPPointArray points;
            HPDefine.HPPoint pt;
            int count = pCtrlStatus.getNumOfGesturePoint();

            // This is the index of the last stored point, or 0 when none is stored.
            index = (count > 0) ? count - 1 : 0;

            points = pCtrlStatus.getGesturePoint();
            if (points != null) {
                // The first point is always accepted; later ones only when they differ from the
                // last stored point, so a finger held still adds nothing.
                if (count == 0) {
                    bResult = true;
                } else {
                    pt = points.get(index);
                    if (pt != null) {
                        if (pt.getX() != x || pt.getY() != y) {
                            bResult = true;
                        } else {
                            bResult = false;
                        }
                    } else {
                        // A missing last point also causes the new one to be refused.
                        bResult = false;
                    }
                }

                if (bResult) {
                    // Appends at position count and bumps the counter, keeping the counter equal
                    // to the number of stored points.
                    points.add(count, x, y);
                    pCtrlStatus.setNumOfGesturePoint(count + 1);
                }
            }
        }

        return bResult;
    }

    // Map control mode of broswer: 1 jump, 2 pan, 16 speed pan, 0 none
    private int mapCtrlModeOfBroswer(HPSysEnv pSysEnv, HPWidgetEvent.HPWidgetEventArgument pargKeyEvent) {
        HPGlobalVars php_gvp;
        int lPeekMsg = 0;
        HPOSEXAPI posex_gvp;
        long ulSTime;
        long ulETime = 0;
        HPWidgetEvent.HPWidgetTouchArgument touchArgs;

        touchArgs = pargKeyEvent.getTouchEventArgs();
        // Missing touch data, global vars or timing service gives mode 0, which wndProc treats as
        // no action.
        if (touchArgs == null) {
            return 0;
        } else {
            php_gvp = (HPGlobalVars) pSysEnv.getObject(22);
            if (php_gvp == null) {
                return 0;
            } else {
                posex_gvp = (HPOSEXAPI) pSysEnv.getObject(16);

                if (posex_gvp == null) {
                    return 0;
                }

                // The gesture buffer is emptied so the distance checks below only see points from
                // this touch.
                php_gvp.getMapCtrlStatus().setNumOfGesturePoint(0);
                php_gvp.getMapCtrlStatus().getGesturePoint().clear();

                ulSTime = posex_gvp.getTickCount();
                while (lPeekMsg == 0) {
                    ulETime = posex_gvp.getTickCount();
                    // Holding past the jump interval without release returns 2, the step-pan mode.
                    // Example: with a jump interval of 500 ticks, a touch still down at tick 501
                    // gives 2.
                    if ((ulETime - ulSTime) > php_gvp.getMapCtrlStatus().getJumpInternalTime()) {
                        return 2;
                    }
                    // A stop request ends polling early; the result then depends only on the
                    // elapsed time, just as for a release.
                    if (isStopMoving(php_gvp))
                        break;

                    if (pargKeyEvent.getEventType() == 2) {
                        // A speed pan is only detected while the 0x10 switch bit is on. It needs
                        // at least two distinct points and a spread of 40 or more on either axis
                        // from the first point, and the buffer is capped at 1024 points.
                        if ((php_gvp.getMapCtrlStatus().getEventSwitch() & 0x10L) == 16L) {
                            if (php_gvp.getMapCtrlStatus().getNumOfGesturePoint() < 1024) {
                                if (addGesturePoint(php_gvp.getMapCtrlStatus(), touchArgs.getX(), touchArgs.getY())) {
                                    if (php_gvp.getMapCtrlStatus().getNumOfGesturePoint() >= 2) {
                                        if (isTouchMoving(php_gvp.getMapCtrlStatus().getGesturePoint().toArray(),
                                                php_gvp.getMapCtrlStatus().getNumOfGesturePoint(), 40)) {
                                            return 16;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Sleeps between polls, then asks the listener whether the touch has ended; a
                    // nonzero answer ends the loop.
                    posex_gvp.sleep(php_gvp.getMapCtrlStatus().getPeekSleepTime());
                    lPeekMsg = php_gvp.getMovingPeekUpListener().OnMapMovingPeekUp(pargKeyEvent);
                    // There is a hard limit of 5000 ticks, compared against the time read before
                    // the sleep.
                    if ((ulETime - ulSTime) > 5000) {
                        break;
                    }
                }

                ulETime = posex_gvp.getTickCount();

                // A release inside the jump interval counts as a tap and gives mode 1 (jump);
                // otherwise the result is 0. Example: a release after 120 ticks with an interval
                // of 500 gives 1.
                return ((ulETime - ulSTime) < php_gvp.getMapCtrlStatus().getJumpInternalTime()) ? 1 : 0;
            }
        }
    }

    // Map control mode of Navigation: 4 gesture, 8 cursor mode change, 16 speed pan, 0 none
    private int mapCtrlModeOfNavigation(HPSysEnv pSysEnv, HPWidgetEvent.HPWidgetEventArgument pargKeyEvent, HPDefine.HPIntResult peGesture) {
        HPGlobalVars php_gvp;
        int lPeekMsg = 0;
        HPOSEXAPI posexApi;
        HPGestureAPI pgestureApi;
        int eGestureResult = 0;
        long ulSTime;
        long ulETime = 0;
        boolean blEnterGesture = false;
        HPWidgetEvent.HPWidgetTouchArgument touchArgs;

        touchArgs = pargKeyEvent.getTouchEventArgs();
        if (touchArgs == null) {
            return 0;
        } else {
            if (pSysEnv == null) {
                return 0;
            } else {
                php_gvp = (HPGlobalVars) pSysEnv.getObject(22);
                if (php_gvp == null) {
                    return 0;
                } else {
                    posexApi = (HPOSEXAPI) pSysEnv.getObject(16);
                    // The gesture service may be absent; a finished gesture then reports result 0.
                    pgestureApi = (HPGestureAPI) pSysEnv.getObject(10);

                    if (posexApi == null) {
                        return 0;
                    }

                    // The buffer is reset for each touch, as in the browser classifier.
                    php_gvp.getMapCtrlStatus().setNumOfGesturePoint(0);
                    php_gvp.getMapCtrlStatus().getGesturePoint().clear();

                    ulSTime = posexApi.getTickCount();
                    while (lPeekMsg == 0) {
                        if (pargKeyEvent.getEventType() == 2) {
                            // Points are collected when either the gesture bit (4) or the
                            // speed-pan bit (0x10) is on.
                            if (((php_gvp.getMapCtrlStatus().getEventSwitch() & 4L) == 4L)
                                    || ((php_gvp.getMapCtrlStatus().getEventSwitch() & 0x10L) == 16L)) {
                                if (php_gvp.getMapCtrlStatus().getNumOfGesturePoint() < 1024) {
                                    if (addGesturePoint(php_gvp.getMapCtrlStatus(), touchArgs.getX(), touchArgs.getY())) {
                                        // Once a gesture has started, no further spread test runs,
                                        // but points keep being added to the path.
                                        if (!blEnterGesture) {
                                            if (php_gvp.getMapCtrlStatus().getNumOfGesturePoint() >= 2) {
                                                // Gesture detection wins when bit 4 is on: a spread
                                                // of 20 is enough, and the touch is then followed as
                                                // a gesture. Only with bit 4 off and 0x10 on does a
                                                // spread of 40 return 16 at once.
                                                if ((php_gvp.getMapCtrlStatus().getEventSwitch() & 4L) == 4L) {
                                                    blEnterGesture = isTouchMoving(php_gvp.getMapCtrlStatus().getGesturePoint().toArray(), php_gvp.getMapCtrlStatus().getNumOfGesturePoint(), 20);
                                                } else if ((php_gvp.getMapCtrlStatus().getEventSwitch() & 0x10L) == 16L) {
                                                    blEnterGesture = isTouchMoving(php_gvp.getMapCtrlStatus().getGesturePoint().toArray(), php_gvp.getMapCtrlStatus().getNumOfGesturePoint(), 40);
                                                    if (blEnterGesture) {
                                                        return 16;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        ulETime = posexApi.getTickCount();
                        // While no gesture has started, holding past the change-cursor-mode time
                        // returns 8; after a gesture starts, this timeout no longer applies.
                        if (!blEnterGesture) {
                            if ((ulETime - ulSTime) > php_gvp.getMapCtrlStatus().getChangeCursorModeTime()) {
                                return 8;
                            }
                        }

                        posexApi.sleep(php_gvp.getMapCtrlStatus().getPeekSleepTime());
                        lPeekMsg = php_gvp.getMovingPeekUpListener().OnMapMovingPeekUp(pargKeyEvent);

                        // A nonzero peek answer ends the touch. With a gesture in progress, the
                        // recognizer's result over all stored points goes into peGesture and 4 is
                        // returned; a release without a gesture gives 0.
                        if (lPeekMsg != 0) {
                            if (pargKeyEvent.getEventType() == 2) {
                                if (blEnterGesture) {
                                    if (pgestureApi != null) {
                                        eGestureResult = pgestureApi.getResult(php_gvp.getMapCtrlStatus().getGesturePoint().toArray(), php_gvp.getMapCtrlStatus().getNumOfGesturePoint());
                                    }
                                    peGesture.setData(eGestureResult);

                                    return 4;
                                } else {
                                    return 0;
                                }
                            } else {
                                // For any other event type, the answer is cleared so polling goes
                                // on until a timeout.
                                lPeekMsg = 0;
                            }
                        }

                        // After 5000 ticks the loop ends and 0 is returned, even with a gesture in
                        // progress.
                        if ((ulETime - ulSTime) > 5000) {
                            break;
                        }
                    }
                    return 0;
                }
            }
        }
    }

    public boolean wndProc(HPWidgetEvent.HPWidgetEventArgument argKeyEvent) {
        int eMapCtrlMode;
        HPSysEnv pSysEnv = mSysEnv;
        HPGlobalVars hp_gvp;
        HPMapView phpMapView;
        HPMapEvent phpMapEvent;
        HPMapControl phpMapControl;
        HPMapAPI phcMapApi;
        HPDefine.HPPoint ptCenter = new HPDefine.HPPoint();
        HPDefine.HPPoint ptOffset = new HPDefine.HPPoint();
        HPDefine.HPPoint ptTouchDown = new HPDefine.HPPoint();
        HPDefine.HPIntResult eGesture = new HPDefine.HPIntResult();
        HPWidgetEvent.HPWidgetTouchArgument touchArgs;
        int lPeekMsg = 0;

        // Invalid input returns false; once past these checks, every path returns true.
        touchArgs = argKeyEvent.getTouchEventArgs();
        if (touchArgs == null) {
            return false;
        } else if (pSysEnv == null) {
            return false;
        } else {
            hp_gvp = (HPGlobalVars) pSysEnv.getObject(22);
            if (hp_gvp == null) {
                return false;
            } else {
                phcMapApi = (HPMapAPI) pSysEnv.getObject(0);

                if (phcMapApi == null) {
                    return false;
                } else {
                    // In drive mode 2, touches are ignored unless the emulator is paused.
                    if (phcMapApi.getDriveMode() == 2 && !pSysEnv.getEmuAPI().isPaused()) {
                        return false;
                    }
                }

                phpMapView = hp_gvp.getMapView();
                phpMapEvent = hp_gvp.getMapEvent();
                phpMapControl = hp_gvp.getMapControl();

                // Only event type 2 is handled: subtype 1 starts a touch, 2 ends it, and 3 acts
                // only during a speed pan. Any other type or subtype still returns true.
                switch (argKeyEvent.getEventType()) {
                    case 2:
                        switch (argKeyEvent.getEventSubtype()) {
                            case 1:
                                // Coordinates are narrowed to short, so they must lie within the
                                // short range.
                                ptTouchDown.setX((short) touchArgs.getX());
                                ptTouchDown.setY((short) touchArgs.getY());

                                // A touch down while the map is moving only stops it, first ending
                                // a running speed pan with panTo code 0 at the touched point. The
                                // touch is then consumed and starts nothing new.
                                if (hp_gvp.getMapCtrlStatus().isMoving()) {
                                    if (hp_gvp.getMapCtrlStatus().getMovingEvent() == 3) {
                                        phpMapControl.panTo(0, ptTouchDown);
                                    }
                                    stopMoving(hp_gvp);
                                    return true;
                                }

                                // Cursor mode 1 uses the browser classifier (jump, step pan, speed
                                // pan); any other mode uses the navigation one (gesture, cursor
                                // change, speed pan).
                                if (phpMapView.getCursorMode() == 1) {
                                    eMapCtrlMode = mapCtrlModeOfBroswer(pSysEnv, argKeyEvent);
                                } else {
                                    eMapCtrlMode = mapCtrlModeOfNavigation(pSysEnv, argKeyEvent, eGesture);
                                }

                                switch (eMapCtrlMode) {
                                    case 1:
                                        ptCenter.setX(ptTouchDown.getX());
                                        ptCenter.setY(ptTouchDown.getY());
                                        // A jump listener returning true takes over the jump;
                                        // otherwise the map centre moves to the touched point and
                                        // the view update listener is told.
                                        if (phpMapEvent != null && phpMapEvent.getOnJumpListener() != null && phpMapEvent.getOnJumpListener().OnJump(ptCenter)) {
                                        } else {
                                            phpMapControl.moveTo(ptCenter);
                                            if (hp_gvp.getMapViewUpdateListener() != null) {
                                                hp_gvp.getMapViewUpdateListener().OnUpdate(true);
                                            }
                                        }
                                        return true;
                                    case 2:
                                        // Here and in the speed-pan case, a touch listener
                                        // returning true claims the event before any moving state
                                        // is set.
                                        if (phpMapEvent != null && phpMapEvent.getOnTouchListener() != null && phpMapEvent.getOnTouchListener().OnTouch(argKeyEvent)) {
                                            return true;
                                        }

                                        // Moving event 1 ties isStopMoving to no-up bit value 1
                                        // for this pan.
                                        hp_gvp.getMapCtrlStatus().setIsMoving(true);
                                        hp_gvp.getMapCtrlStatus().setMovingEvent(1);
                                        // Each pass moves the map centre one step toward the
                                        // finger, redraws, then polls for release. The loop ends
                                        // on release or on a stop request, and both paths reset
                                        // the state through stopMoving.
                                        while (true) {
                                            if (lPeekMsg != 0) {
                                                break;
                                            }

                                            if (isStopMoving(hp_gvp)) {
                                                stopMoving(hp_gvp);
                                                return true;
                                            }

                                            // getMSCenter fills ptCenter with the centre that the
                                            // offset then shifts; the offset grows with the step
                                            // counter.
                                            getMSCenter(ptCenter);
                                            getTouchOffsetCenter(hp_gvp, argKeyEvent, ptCenter, ptOffset);
                                            ptCenter.setX((short) (ptCenter.getX() + ptOffset.getX()));
                                            ptCenter.setY((short) (ptCenter.getY() + ptOffset.getY()));

                                            phpMapControl.moveTo(ptCenter);
                                            if (hp_gvp.getMapViewUpdateListener() != null) {
                                                hp_gvp.getMapViewUpdateListener().OnUpdate(true);
                                            }

                                            lPeekMsg = hp_gvp.getMovingPeekUpListener().OnMapMovingPeekUp(argKeyEvent);
                                        }
                                        stopMoving(hp_gvp);
                                        return true;
                                    case 16:
                                        if (phpMapEvent != null && phpMapEvent.getOnTouchListener() != null && phpMapEvent.getOnTouchListener().OnTouch(argKeyEvent)) {
                                            return true;
                                        }

                                        // A speed pan only starts here, with panTo code 1, and
                                        // returns at once. Moving event 3 marks it so that later
                                        // down, release and subtype-3 events can continue or end
                                        // it.
                                        hp_gvp.getMapCtrlStatus().setIsMoving(true);
                                        hp_gvp.getMapCtrlStatus().setMovingEvent(3);
                                        phpMapControl.panTo(1, ptTouchDown);
                                        return true;
                                    case 8:
                                        if (phpMapEvent != null && phpMapEvent.getOnCursorChangedListener() != null) {
                                            if (phpMapEvent.getOnCursorChangedListener().OnCursorChanged()) {
                                                return true;
                                            }
                                        }

                                        // Unless a listener claims the change, the cursor switches
                                        // to mode 1, so the next touch down uses the browser
                                        // classifier.
                                        phpMapView.setCursorMode(1);

                                        return true;
                                    case 4:
                                        if (phpMapEvent != null && phpMapEvent.getOnGestureListener() != null) {
                                            // This passes on the gesture code the classifier
                                            // stored in eGesture; it is 0 when the gesture service
                                            // was absent.
                                            phpMapEvent.getOnGestureListener().OnGestureEvent(null, 0, eGesture.getData());
                                        }
                                        return true;
                                    default:
                                        // Mode 0 (no action) still consumes the event.
                                        return true;
                                }
                            case 2:
                                // A touch listener returning true claims the release, and then no
                                // moving state is reset.
                                if (phpMapEvent != null && phpMapEvent.getOnTouchListener() != null) {
                                    if (phpMapEvent.getOnTouchListener().OnTouch(argKeyEvent)) {
                                        return true;
                                    }
                                }

                                // A release during a speed pan ends it with panTo code 0 at the
                                // release point.
                                if (hp_gvp.getMapCtrlStatus().isMoving() && hp_gvp.getMapCtrlStatus().getMovingEvent() == 3) {
                                    ptTouchDown.setX((short) touchArgs.getX());
                                    ptTouchDown.setY((short) touchArgs.getY());
                                    phpMapControl.panTo(0, ptTouchDown);
                                }

                                // Any pan still marked as moving is reset on release.
                                if (hp_gvp.getMapCtrlStatus().isMoving()) {
                                    stopMoving(hp_gvp);
                                }
                                return true;
                            case 3:
                                if (phpMapEvent != null && phpMapEvent.getOnTouchListener() != null) {
                                    if (phpMapEvent.getOnTouchListener().OnTouch(argKeyEvent)) {
                                        return true;
                                    }
                                }

                                if (hp_gvp.getMapCtrlStatus().isMoving() && hp_gvp.getMapCtrlStatus().getMovingEvent() == 3) {
                                    ptTouchDown.setX((short) touchArgs.getX());
                                    ptTouchDown.setY((short) touchArgs.getY());

                                    // During a speed pan, each subtype-3 event passes the current
                                    // point with panTo code 2.
                                    phpMapControl.panTo(2, ptTouchDown);
                                }
                                return true;
                        }
                }

                return true;
            }
        }
    }

    /**
     * Returns the warper last stored by setMapWarper, or null if none was set.
     */
    public HPMapWarper getMapWarper() {
        return mMapWarper;
    }

    public void setMapWarper(HPMapWarper mapWarper) {
        this.mMapWarper = mapWarper;
    }
}
