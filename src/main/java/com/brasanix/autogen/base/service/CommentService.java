/*
 * Declares a paged fetch of CommentModel lists keyed by module id, page name and source id, and a
 * comment post reporting success.
 */
package com.brasanix.autogen.base.service;

import com.brasanix.autogen.base.model.CommentModel;

import java.util.List;

public interface CommentService {

    public List<CommentModel> getCommentModelsByNet(long moduleId, String pageName, String sourceId, int page, int pageSize);

    public boolean addComent(long moduleId, String pageName, String sourceId, String userName,
            String commentContent, String attachImagePath, long sourceUserId);
}
