package com.peltelor.amharatv.Activities;

/**
 * The live page: the station's stream page of the extra url, shown as MyWebView shows a page.
 */
public class MyWebView2 extends MyWebView {
}
