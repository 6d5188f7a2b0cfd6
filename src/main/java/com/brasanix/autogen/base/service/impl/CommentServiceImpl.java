/*
 * Sends comment requests through CommentRestfulApiRequester with the stored Context and turns the
 * JSON text it returns into models or a success flag. Fetching parses the response into
 * CommentModel objects. When parsing yields nothing, the JSON result code separates an empty page
 * from a failure.
 */
package com.brasanix.autogen.base.service.impl;

import android.content.Context;

import com.brasanix.autogen.base.api.CommentRestfulApiRequester;
import com.brasanix.autogen.base.model.CommentModel;
import com.brasanix.autogen.base.service.CommentService;
import com.brasanix.autogen.base.service.impl.helper.AutogenBaseJsonHelper;
import com.brasanix.autogen.base.service.impl.helper.CommentServiceImplHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentServiceImpl implements CommentService {

    private Context context;

    public CommentServiceImpl(Context context) {
        super();
        this.context = context;
    }

    @Override
    public List<CommentModel> getCommentModelsByNet(long moduleId, String pageName, String sourceId,
            int page, int pageSize) {
        String rs = CommentRestfulApiRequester.getCommentModels(moduleId, pageName, sourceId, page,
                pageSize, context);
        List<CommentModel> commentList = CommentServiceImplHelper.formCommentModels(rs);
        // A null parse is resolved by the result code. Any code other than "1" gives a one-element
        // list whose model carries that code, and "1" gives an empty list. Callers therefore check
        // the first element's error code before treating entries as comments.
        if (commentList == null) {
            commentList = new ArrayList<CommentModel>();
            CommentModel obj = new CommentModel();
            String errorCode = AutogenBaseJsonHelper.formJsonRS(rs);
            if (!errorCode.equals("1")) {
                obj.setErrorCode(errorCode);
                commentList.add(obj);
            } else {
                commentList = new ArrayList<CommentModel>();
            }

        }
        return commentList;
    }

    @Override
    public boolean addComent(long moduleId, String pageName, String sourceId, String userName,
            String commentContent, String attachImagePath, long sourceUserId) {
        String rs = CommentRestfulApiRequester.addComent(moduleId, pageName, sourceId, userName,
                commentContent, attachImagePath, sourceUserId, context);
        // The helper reduces the post response to a boolean, so the result code itself is not
        // passed on.
        return CommentServiceImplHelper.formCommentRS(rs);
    }
}
