/*
 * Pairs one RecommendCommentInfo with a list of others, as public serializable fields.
 */
package com.alsania.shortvideo.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendPublickCommentInfo implements Serializable {
    public RecommendCommentInfo originComment;
    public List<RecommendCommentInfo> referComments;
}
