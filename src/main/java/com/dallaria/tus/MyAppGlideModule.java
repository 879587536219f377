/*
 * Registers the application's Glide module through the GlideModule annotation, adding no
 * configuration.
 */
package com.dallaria.tus;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
