/*
 * Declares a listener with one handler for each of three event types: an emotion click, a general
 * emotion event and a like, each passed as its event object.
 */
package com.jaltelio.QDReader.component.allinterface;

import com.jaltelio.QDReader.component.events.EmotionClickedEvent;
import com.jaltelio.QDReader.component.events.EmotionEvent;
import com.jaltelio.QDReader.component.events.LikeEmotionEvent;

public interface EmotionInterface {

    void handlerEmotionClickedEvent(EmotionClickedEvent event);

    void handlerEmotionEvent(EmotionEvent event);

    void handlerLikeEmotionEvent(LikeEmotionEvent event);

}
