package com.melrotra.datamanager.free.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** Makes glide's annotation processor generate GlideApp in this package. */
@GlideModule
public final class DataManagerGlideModule extends AppGlideModule {
}
