// Stand-in for the maker's theme service (ResourceProvider): looks up a resource by its location string.
package com.enmoli.themeservice.api.resolver;

public interface ResourceProvider {
    Object getResource(String locationString);

    /** The resources at locationString, each $field placeholder filled from obj's field values. */
    java.util.List<Object> getResource(String locationString, Object obj);
}
