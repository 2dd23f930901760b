package com.ironsource.appmanager.oobe2;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of TouchDelegate which handles multiple TouchDelegate objects.
 */
class TouchDelegateGroup extends TouchDelegate {
  private final List<TouchDelegate> delegates = new ArrayList<TouchDelegate>();

  /**
   * Constructs an empty (N/A rect) group
   */
  public TouchDelegateGroup(View viewWithBoundsRestriction) {
    // The base rect is unused because onTouchEvent is overridden. Only the added delegates handle
    // touches.
    super(new Rect(), viewWithBoundsRestriction);
  }

  public void addDelegate(TouchDelegate delegate) {
    delegates.add(delegate);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Dispatch event to each TouchDelegate, taking care
    // to keep its original x and y coordinates
    float x = event.getX();
    float y = event.getY();

    boolean handled = false;
    for (TouchDelegate delegate : delegates) {
      // A delegate may shift the event, so each one gets the original position.
      event.setLocation(x, y); // Restore original X and Y
      // Every delegate sees the event. The result is true if any of them handled it.
      handled |= delegate.onTouchEvent(event);
    }
    return handled;
  }

}
