/*
 * Loads a class by name and runs its static initializers, logging rather than throwing when the
 * class cannot be found.
 */
package com.quickblox.auth.session;

import com.quickblox.core.logging.Logger;

class ClassInitializer {

    static void loadClass(String className) {
        try {
            Class.forName(className, true, ClassInitializer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            Logger.log("initClass exception " + e.getLocalizedMessage());
        }
    }
}
