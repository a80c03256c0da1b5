package app.module;

/**
 * Base of the app's image-loading modules, created by ModuleLoader from their class names.
 */
public abstract class BaseGlideModule implements AppModule {
}
