/*
 * Lets the user drag the small floating message view around the screen while the service is
 * hidden, and tells the caller whether each touch was consumed. A down event stores the raw
 * pointer position on the service. Each move shifts the window by the distance since that stored
 * position. An up event unhides the service.
 */
package com.calmenia;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

final class DragTouchListener implements View.OnTouchListener {
    private InAppService service;
    private boolean dragging = false;

    DragTouchListener(InAppService service) {
        this.service = service;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts unconsumed, so a plain tap on a visible view passes through
                // to other listeners.
                dragging = false;
                service.lastRawX = (int) motionEvent.getRawX();
                service.lastRawY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (service.hidden && service.littleMView != null) {
                    final WindowManager.LayoutParams messageViewParams = (WindowManager.LayoutParams) service.littleMView.getLayoutParams();
                    messageViewParams.gravity = Gravity.NO_GRAVITY;
                    // Raw screen coordinates are used because the view itself is moving. For
                    // example, last x 100 and now 130 moves the window 30 pixels right. Gravity is
                    // cleared first so x and y count from the top-left corner.
                    messageViewParams.x += ((int) motionEvent.getRawX() - service.lastRawX);
                    messageViewParams.y += ((int) motionEvent.getRawY() - service.lastRawY);
                    service.windowManager.updateViewLayout(service.littleMView, messageViewParams);

                    service.lastRawX = (int) motionEvent.getRawX();
                    service.lastRawY = (int) motionEvent.getRawY();
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger while hidden unhides the service and consumes the event, even
                // if nothing moved. Otherwise the release is returned unconsumed.
                if (service.hidden) {
                    service.hidden = false;
                    dragging = true;
                } else {
                    dragging = false;
                }
                break;
        }
        return dragging;
    }
}
