// Stand-in for the maker's theme service (ResolvedMessage): a message resolved from a template, the
// region it shows in and its pieces.
package com.enmoli.themeservice.api.resolver;

import java.util.HashMap;
import java.util.List;

public class ResolvedMessage {
    private final Region region;
    private final List<Fragment> fragments;

    public enum Region {
        Animation, PublicMessage, FlyingMessage, FlyingSuperMessage, FlipIn
    }

    /** One piece of a message: its type and value, with any further keys of the template. */
    public static class Fragment extends HashMap<String, Object> {
        private final FragmentType type;
        private final Object value;

        public Fragment(FragmentType type, Object value) {
            this.type = type;
            this.value = value;
        }

        public FragmentType getType() {
            return type;
        }

        public Object getValue() {
            return value;
        }
    }

    public ResolvedMessage(Region region, List<Fragment> fragments) {
        this.region = region;
        this.fragments = fragments;
    }

    public Region getRegion() {
        return region;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }
}
