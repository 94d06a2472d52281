/*
 * Wraps a list of string-keyed maps as one event; the list is stored as given.
 */
package com.jaltelio.QDReader.component.events;

import java.util.List;
import java.util.Map;

public class CloudConfigEvent {

    public List<Map<String,Object>> maps;

    public CloudConfigEvent(List<Map<String,Object>> maps) {
        this.maps = maps;
    }
}
