package com.alsania.net.glide;

import a3.a_2;

/**
 * Declares no members of its own; all behaviour is inherited from a_2.
 */
public class ValsaTiaGlideModule extends a_2 {
}
