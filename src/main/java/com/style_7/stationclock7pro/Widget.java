package com.style_7.stationclock7pro;

import android.appwidget.AppWidgetProvider;

public class Widget extends AppWidgetProvider {
}
