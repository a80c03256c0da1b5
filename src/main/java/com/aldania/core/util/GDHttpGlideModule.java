/*
 * Adds nothing to BaseGlideModule; all of its configuration is inherited.
 */
package com.aldania.core.util;

import app.module.BaseGlideModule;

public class GDHttpGlideModule extends BaseGlideModule {}
