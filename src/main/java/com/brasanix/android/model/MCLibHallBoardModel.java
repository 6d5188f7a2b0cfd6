/*
 * Serializable bean for one hall board, with its id, its name and two flags for default and
 * selected state.
 */
package com.brasanix.android.model;

import java.io.Serializable;

/**
 * @category 社区大厅版块model
 */
public class MCLibHallBoardModel implements Serializable {

    /**
     * A fixed id lets serialized instances still be read after compatible changes to the class.
     */
    private static final long serialVersionUID = -1802850775937050900L;
    private int boardId;
    private String boardName;
    private boolean isDefault; // 是否默认版块
    private boolean isSelected; // 是否当前选中

    public int getBoardId() {
        return boardId;
    }

    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    /**
     * These accessors use the is-prefix, so isDefault() and isSelected() are the bean getters for
     * these two fields.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
