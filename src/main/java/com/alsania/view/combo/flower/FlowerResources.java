/*
 * Holds the drawable ids of the three flower particles in a fixed-size list, indexed 0 to 2; the
 * class has no instances.
 */
package com.alsania.view.combo.flower;

import com.hilive.live.R;

import java.util.Arrays;
import java.util.List;

/**
 * The particles a combo hit scatters.
 */
public final class FlowerResources {

    public static final List<Integer> drawableIds = Arrays.asList(
            R.drawable.combo_flower_pink, R.drawable.combo_flower_yellow, R.drawable.combo_flower_purple);

    private FlowerResources() {
    }
}
