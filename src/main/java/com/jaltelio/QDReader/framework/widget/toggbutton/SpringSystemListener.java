package com.jaltelio.QDReader.framework.widget.toggbutton;

import com.facebook.rebound.BaseSpringSystem;

/**
 * Listening object for the {@link BaseSpringSystem} update cycle.
 */
public interface SpringSystemListener {
  
  /**
   * Called before the integration of the springs in the system takes place.
   */
  void onBeforeIntegrate(BaseSpringSystem springSystem);
  
  /**
   * Called after the springs have been integrated.
   */
  void onAfterIntegrate(BaseSpringSystem springSystem);
}
