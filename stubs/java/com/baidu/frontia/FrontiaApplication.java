package com.baidu.frontia;

import android.app.Application;

/**
 * Stand-in for the base application class of Baidu's push SDK, which no package registry serves.
 * The app uses it only as the superclass of ApplicationContext, so it is a plain Application.
 */
public class FrontiaApplication extends Application {
}
