/*
 * Carries a list of department digests and a list of user digests together as one serializable
 * result; it holds no logic beyond storing and returning the two lists.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 返回部门和人员
 */
public class MergeDepartmentUserDigest implements Serializable {
    private static final long serialVersionUID = -2128823957366585156L;
    private List<DepartmentDigest> depList;
    private List<UserDigest> userList;

    /**
     * Starts both lists empty, so a default instance never reports null lists until a setter
     * stores null.
     */
    public MergeDepartmentUserDigest() {
        depList = new ArrayList<>();
        userList = new ArrayList<>();
    }

    public MergeDepartmentUserDigest(List<DepartmentDigest> depList, List<UserDigest> userList) {
        this.depList = depList;
        this.userList = userList;
    }

    public List<DepartmentDigest> getDepList() {
        return depList;
    }

    public void setDepList(List<DepartmentDigest> depList) {
        this.depList = depList;
    }

    public List<UserDigest> getUserList() {
        return userList;
    }

    public void setUserList(List<UserDigest> userList) {
        this.userList = userList;
    }
}
