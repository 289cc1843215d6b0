// Stand-in for the maker's theme service (MessageResolver): turns a packet's "templates" into
// messages. The template definitions and their format belong to the maker's service and are not
// known here, so no packet resolves to a message.
package com.enmoli.themeservice.api.resolver;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MessageResolver {

    public void setResourceProvider(ResourceProvider provider) {
    }

    public List<ResolvedMessage> resolve(Map data) {
        return Collections.emptyList();
    }
}
