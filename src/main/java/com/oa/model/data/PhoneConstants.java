/*
 * Shared constant codes for user and enterprise status, permission-flow approval, backlog to-do
 * categories, goal progress, permission ids, reply and IM group type strings, customer visit
 * status and communication log types. Because they sit in an interface, every field is implicitly
 * public static final, and callers can read them by name or by implementing the interface.
 */
package com.oa.model.data;

public interface PhoneConstants {

    // USER状态
    int USER_STATUS_DELETED = -1;
    /**
     * Together with DELETED above, user statuses run -1, 0, 1.
     */
    int USER_STATUS_DISABLED = 0;
    int USER_STATUS_OK = 1;

    // 企业类型
    int ENTERPRISE_TYPE_GENERAL = 1; // 普通企业
    int ENTERPRISE_TYPE_RESOURCE = 2; // 联系人资源管理企业

    // 联系人资源权限flow状态 permissionflow
    int PERMISSIONFLOW_STATUS_WAIT_APPROVE = 0;
    int PERMISSIONFLOW_STATUS_PASS = 1;
    int PERMISSIONFLOW_STATUS_NOPASS = 2;
    int PERMISSIONFLOW_TYPE_CUSTOMER = 1; // 联系人申请

    // backlog的状态常数
    String TODO_STATE_FLOW = "flow"; // 待处理事项
    String TODO_STATE_EMAIL = "email"; // 未读邮件
    String TODO_STATE_FLOW_APPROVE = "flow_approve"; // 待审核申请
    String TODO_STATE_CUSTOMER = "customer"; // 新联系人
    String TODO_STATE_CUSTOMERVISIT_DRAFT = "customer_visit_draft"; // 未完成的拜访联系人草稿
    /**
     * Unlike the snake_case keys around it, this value and the next are camelCase, so each key
     * must be used exactly as spelled.
     */
    String TODO_STATE_PERMISSION_DEAL = "dealPermission"; // 处理联系人资源权限申请
    String TODO_STATE_PERMISSION_APPLY = "applyPermission"; // 申请联系人资源权限
    String TODO_STATE_CHECKIN = "checkin"; // 考勤登记未完成
    String TODO_STATE_INFORM = "inform"; // 通知
    String TODO_STATE_FLOW_NOTIFY = "flownotify"; // 新通知未处理
    String TODO_STATE_REPLY_CUSTOMERVISIT = "reply_customer_visit"; // 联系人拜访回复
    String TODO_STATE_GOAL = "goal";
    String TODO_STATE_GOAL_WAIT_REPORT = "goal_wait_report";
    String TODO_STATE_GOAL_WAIT_APPROVE = "goal_wait_approve";
    String TODO_STATE_GOAL_WAIT_CONFIRM = "goal_wait_confirm";

    // Goal状态
    int GOAL_STATUS_PAUSED = 0; // 开始前
    /**
     * Together with PAUSED above, goal statuses run 0 to 5 without gaps, so any value outside that
     * range matches none of them.
     */
    int GOAL_STATUS_WAIT_REPORT = 1; // 待提交
    int GOAL_STATUS_WAIT_APPROVE = 2; // 待申报
    int GOAL_STATUS_GOING = 3; // 进行中
    int GOAL_STATUS_WAIT_CONFIRM = 4; // 待确认
    int GOAL_STATUS_FINISHED = 5; // 已结束

    // 权限oper
    int PERMISSION_OPERATION_ADMIN = 6;

    // 资源权限
    int PERMISSION_RESOURCE_ENTERPRISE = 12;    // 联系人资源管理
    int PERMISSION_RESOURCE_CUSTOMER = 18;     // 联系人资源

    String EntityREPLY_TYPE_CUSTOMERVISIT = "customer_visit";

    String EntityIMGROUP_TYPE_ENTERPRISECARD = "EnterpriseCard";

    String EntityIMGROUP_TYPE_BIZMOMENTS = "BizMoments";

    /**
     * Customer visit statuses reuse the -1, 0, 1 pattern of the user statuses.
     */
    int CUSTOMERVISIT_STATUS_DELETED = -1;
    int CUSTOMERVISIT_STATUS_DRAFT = 0;
    int CUSTOMERVISIT_STATUS_OK = 1;

    /**
     * Declaration order here is the reverse of numeric order: visit is 2, manual is 1.
     */
    int CUSTOMERCOMMLOG_TYPE_VISIT = 2;
    int CUSTOMERCOMMLOG_TYPE_MANUAL = 1;
}
