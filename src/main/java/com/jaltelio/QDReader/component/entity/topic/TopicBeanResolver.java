/*
 * Declares an empty public class with no fields or methods.
 */
package com.jaltelio.QDReader.component.entity.topic;

public class TopicBeanResolver {
}
