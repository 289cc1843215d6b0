/*
 * Serializable wrapper of a TopicInfo list, read through its one getter; nothing here sets it.
 */
package com.alsania.shortvideo.bean;

import java.io.Serializable;
import java.util.List;

public class TopicData implements Serializable {
    private List<TopicInfo> topicDefs;

    public List<TopicInfo> getTopicDefs() {
        return topicDefs;
    }
}
