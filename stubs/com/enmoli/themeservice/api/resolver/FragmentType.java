// Stand-in for the maker's theme service (FragmentType): what a piece of a resolved message holds.
package com.enmoli.themeservice.api.resolver;

public enum FragmentType {
    Text, Image, Animation, Param
}
