package app.module;

/**
 * An image-loading module that ModuleLoader can create by class name.
 */
public interface AppModule {
}
