// Stand-in for the maker's theme service (MessageResolver): turns a packet's "templates" into
// messages. The maker's template format is not known here; the room server's stand-in
// (stubs/server/standin/RoomServer) and this resolver share one plain format: each entry of
// "templates" is a string "Region|Type:value|Type:value...", the region a ResolvedMessage.Region
// name and each piece a FragmentType name and its value, in which the resource provider fills each
// $field from the packet's fields (a piece holds no "|"). E.g. "PublicMessage|Text:$nickname: |Text:$text".
// An entry that names no region (a template name of the maker's) resolves to no message.
package com.enmoli.themeservice.api.resolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MessageResolver {

    private ResourceProvider provider;

    public void setResourceProvider(ResourceProvider provider) {
        this.provider = provider;
    }

    public List<ResolvedMessage> resolve(Map data) {
        List<ResolvedMessage> messages = new ArrayList<>();
        Object templates = data.get("templates");
        if (!(templates instanceof List)) {
            return messages;
        }
        for (Object template : (List) templates) {
            String[] pieces = String.valueOf(template).split("\\|");
            ResolvedMessage.Region region;
            try {
                region = ResolvedMessage.Region.valueOf(pieces[0]);
            } catch (IllegalArgumentException notARegion) {
                continue;
            }
            List<ResolvedMessage.Fragment> fragments = new ArrayList<>();
            for (int i = 1; i < pieces.length; i++) {
                int colon = pieces[i].indexOf(':');
                FragmentType type = FragmentType.valueOf(pieces[i].substring(0, colon));
                String value = pieces[i].substring(colon + 1);
                for (Object filled : provider != null ? provider.getResource(value, data) : Collections.<Object>singletonList(value)) {
                    fragments.add(new ResolvedMessage.Fragment(type, filled));
                }
            }
            messages.add(new ResolvedMessage(region, fragments));
        }
        return messages;
    }
}
