/*
 * Each Glide hook here hands off to one MyAppGlideModule created with this object, so that module
 * decides builder options, registered components and manifest parsing. The empty excluded set
 * filters no manifest-declared module out.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.nortaro.galeriapic.GlideRequests;
import com.nortaro.galeriapic.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Registers MyAppGlideModule with Glide, which looks for an app's module only under this class
 * name, and makes Glide's request managers GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule = new MyAppGlideModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference fits the factory's build signature, so every request manager
        // Glide creates is a GlideRequests, the type GlideApp.with returns.
        return GlideRequests::new;
    }
}
