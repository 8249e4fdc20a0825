package com.galtaren.skeleton;

import java.util.List;

import roboguice.application.RoboApplication;

/**
 * Roboguice application that registers the app's module.
 * */
public class MyApplication extends RoboApplication {
    @Override
    protected void addApplicationModules(List< com.google.inject.Module > modules) {
        // Without this line, the bindings in MyModule never reach the injector.
        modules.add(new MyModule());
    }
}
