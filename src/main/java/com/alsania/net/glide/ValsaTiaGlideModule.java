package com.alsania.net.glide;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Declares no members of its own; all behaviour is inherited from AppGlideModule.
 */
public class ValsaTiaGlideModule extends AppGlideModule {
}
