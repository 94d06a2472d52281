package com.jaltelio.QDReader.framework.widget.toggbutton;

import com.facebook.rebound.Spring;

/**
 * Listener for changes in Spring state.
 */
public interface SpringListener {
  
  /**
   * Called when the spring is at rest.
   */
  void onSpringAtRest(Spring spring);
  
  /**
   * Called when the spring starts moving again.
   */
  void onSpringActivate(Spring spring);
  
  /**
   * Called when the current value of the Spring is updated.
   */
  void onSpringUpdate(Spring spring);

  /**
   * Called when the spring's end state changes.
   */
  void onSpringEndStateChange(Spring spring);
}
