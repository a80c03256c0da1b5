/*
 * Turns a class name into an AppModule instance using reflection. loadModule looks up the class,
 * calls its no-argument constructor and checks the type of the result. Each reflective
 * construction failure is passed to rethrowAsModuleError.
 */
package app.module;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

@Deprecated
public final class ModuleLoader {
  /**
   * Always throws a RuntimeException that names the class and wraps the cause, so it never returns
   * normally.
   */
  public static void rethrowAsModuleError(Class<?> clazz, Exception e) {
    throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
  }

  public static AppModule loadModule(String className) {
    Class<?> clazz;
    Object module;
    try {
      clazz = Class.forName(className);
      module = clazz;
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
    }

    try {
      // getDeclaredConstructor with no arguments finds only a no-argument constructor, so a class
      // without one ends in the NoSuchMethodException branch.
      Constructor<?> constructor = clazz.getDeclaredConstructor();
      module = constructor.newInstance();
    } catch (InstantiationException e) {
      rethrowAsModuleError(clazz, e);
      // The return is never reached, but Java needs it here because it cannot tell that
      // rethrowAsModuleError always throws.
      return null;
    } catch (IllegalAccessException e) {
      rethrowAsModuleError(clazz, e);
      return null;
    } catch (NoSuchMethodException e) {
      rethrowAsModuleError(clazz, e);
      return null;
    } catch (InvocationTargetException e) {
      rethrowAsModuleError(clazz, e);
      return null;
    }
    // A class that loads and constructs but does not implement AppModule is rejected, and the
    // instance is shown in the message.
    if (!(module instanceof AppModule)) {
      throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
    }
    return (AppModule) module;
  }
}
