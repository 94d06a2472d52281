package com.jaltelio.QDReader.component.entity;

public class BookShortage {
}
