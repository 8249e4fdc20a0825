/*
 * Guice module registered by the application; its configure method adds no bindings.
 */
package com.galtaren.skeleton;

import roboguice.config.AbstractAndroidModule;

public class MyModule extends AbstractAndroidModule {
    @Override
    protected void configure() {
        // bindings go here
    }
}
