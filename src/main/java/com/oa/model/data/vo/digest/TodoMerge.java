package com.oa.model.data.vo.digest;

import java.util.List;

public class TodoMerge {

    private List<TodoDigest> todoList;

    private OfficePageBadge badge;

    public TodoMerge() {
    }

    /**
     * Stores both references as given, without copying them.
     */
    public TodoMerge(List<TodoDigest> todoList, OfficePageBadge badge) {
        this.todoList = todoList;
        this.badge = badge;
    }

    public List<TodoDigest> getTodoList() {
        return todoList;
    }

    public void setTodoList(List<TodoDigest> todoList) {
        this.todoList = todoList;
    }

    public OfficePageBadge getBadge() {
        return badge;
    }

    public void setBadge(OfficePageBadge badge) {
        this.badge = badge;
    }
}
