/*
 * Holds the static lookup tables for the phone API. One method packs login credentials into the
 * form-field map the server expects. The other turns a numeric request id into the service name
 * that HttpService.callService appends to its base URL. Callers pass the same id to HttpService
 * and receive it back in the Listener callbacks, so each number here acts as both the route and
 * the response tag.
 */
package com.oa.http;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class HttpHelper {

    /**
     * Log tag for the default branch, taken once from the class name.
     */
    private static String TAG = HttpHelper.class.getSimpleName();

    /**
     * Builds a new mutable HashMap on every call; HttpService.callService later puts a curTime
     * entry into it, so the map must accept additions. The two keys match the ones
     * HttpService.reLogin builds from saved preferences, so a change to one should be mirrored in
     * the other.
     */
    public static Map<String, String> Login(String userName, String pwd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("param.user.loginName", userName);
        params.put("param.user.loginPassword", pwd);
        return params;
    }

    /**
     * Maps request ids to path names with a plain switch. Ids run 1–152 without gaps, then 300,
     * 301 and 303; any other id, including 153–299 and 302, reaches default, which only logs the
     * id and leaves serviceName at its initial value. For example, callService(16, p) requests the
     * base URL followed by listMyReceiveEmail.
     */
    public static String getServiceName(int requestId) {
        String serviceName = "";
        switch (requestId) {
            // Ids 1–2 route to check-in services; 97–98 further down add the monthly statistics
            // and the detail view of the same data.
            case 1:
                serviceName = "addCheckIn";
                break;
            case 2:
                serviceName = "listCheckIn";
                break;
            // Id 3's name matches the path Login posts to, but Login builds that URL itself under
            // the authentication path. This entry is therefore used only if callService itself is
            // given id 3.
            case 3:
                serviceName = "vertify2";
                break;
            // HttpService.reLogin passes id 4 to Login, not to callService, so this name is not
            // part of that request's URL. Login uses the id only to recognise the automatic
            // re-login and replay the saved request.
            case 4:
                serviceName = "reLogin";
                break;
            case 5:
                serviceName = "autoLogin";
                break;
            // Ids 6–8 read the department tree and single users; 39, 40, 46 and 110 cover other
            // department listings, and 300 fetches several users at once.
            case 6:
                serviceName = "getRootDepartmentExt";
                break;
            case 7:
                serviceName = "getNextLayerDepartmentUsers";
                break;
            case 8:
                serviceName = "getUserById";
                break;

            // Ids 9–19 are mail operations. The neighbour navigation in 10–13 comes in "My" and
            // plain pairs, alongside delete, flag update, the listings and sending. Ids 44–45 and
            // 81–83 add further mail lookups and searches.
            case 9:
                serviceName = "getEmailFirstAndEndId";
                break;

            case 10:
                serviceName = "getMyPreEmailById";
                break;
            case 11:
                serviceName = "getPreEmailById";
                break;
            case 12:
                serviceName = "getMyNextEmailById";
                break;
            case 13:
                serviceName = "getNextEmailById";
                break;
            case 14:
                serviceName = "deleteEmail";
                break;
            case 15:
                serviceName = "updateEmailIdentifying";
                break;
            case 16:
                serviceName = "listMyReceiveEmail";
                break;
            case 17:
                serviceName = "listEmail";
                break;
            case 18:
                serviceName = "listEmailDraft";
                break;
            case 19:
                serviceName = "addEmail";
                break;
            // Ids 20–29 cover the approval-flow lifecycle, from loading the apply form through
            // applying, detail and dealing, plus the various flow lists. Ids 88 and 94–96 add the
            // matching list and searches, and 115–117 a permission variant of the same steps.
            case 20:
                serviceName = "loadApplyFlowContext";
                break;
            case 21:
                serviceName = "getNextFlowTemplateNodeFromApply";
                break;
            case 22:
                serviceName = "applyFlow";
                break;
            case 23:
                serviceName = "getFlowDetail";
                break;
            case 24:
                serviceName = "dealFlow";
                break;
            case 25:
                serviceName = "listMyFlow";
                break;
            case 26:
                serviceName = "listNeedDealFlow";
                break;
            case 27:
                serviceName = "listNotifyFlow";
                break;
            case 28:
                serviceName = "listFlowCategoryAssign";
                break;
            case 29:
                serviceName = "listFlowTemplateAssignByFlowCategoryId";
                break;
            // Ids 30–33 walk article categories down to a single article's content.
            case 30:
                serviceName = "getTopLayerCategory";
                break;
            case 31:
                serviceName = "getMergeArticleByCategoryId";
                break;
            case 32:
                serviceName = "getArticleByCategoryId";
                break;
            case 33:
                serviceName = "getArticleContentByArticleId";
                break;
            // Ids 34–38 are standalone account and app services; each new service needs its own
            // case here, and callers must use the same number.
            case 34:
                serviceName = "getVersionInfo";
                break;
            case 35:
                serviceName = "updateUserPushinfo";
                break;
            case 36:
                serviceName = "downLoadHeadImage";
                break;
            case 37:
                serviceName = "MultipartFileUploadAction";
                break;

            case 38:
                serviceName = "updatePassword";
                break;
            case 39:
                serviceName = "listDepartment";
                break;
            case 40:
                serviceName = "getTopLayerDepartment";
                break;

            case 41:
                serviceName = "listKScoreLogByPage";
                break;
            case 42:
                serviceName = "getKScoreReport";
                break;

            case 43:
                serviceName = "listTodo";
                break;
            // 邮箱中的邮件
            case 44:
                serviceName = "getMyEmailById";
                break;
            case 45:
                serviceName = "getEmailById";
                break;
            case 46:
                serviceName = "getNextLayerDepartmentExt";
                break;

            // Id 47 is the one id for which HttpService.callService does not start an automatic
            // re-login on a 301 reply, so a logout cannot trigger a fresh login.
            case 47:
                serviceName = "logout";
                break;
            case 48:
                serviceName = "getTimeSheet";
                break;
            case 49:
                serviceName = "getKSRuleStr";
                break;
            case 50:
                serviceName = "listVisit";
                break;
            case 51:
                serviceName = "listMyReceiveInform";
                break;
            // Ids 51–58 handle notices: listing, reading by id in "My" and plain forms, replies,
            // status change and creation. Ids 84 and 90–91 add unread and search variants.
            case 52:
                serviceName = "listInform";
                break;
            case 53:
                serviceName = "getMyInformById";
                break;
            case 54:
                serviceName = "getInformById";
                break;
            case 55:
                serviceName = "listInformReply";
                break;
            case 56:
                serviceName = "updateInformStatus";
                break;
            case 57:
                serviceName = "replyInform";
                break;
            case 58:
                serviceName = "addInform";
                break;
            case 59:
                serviceName = "getEnterprise";
                break;
            case 60:
                serviceName = "getNowTime";
                break;
            // Ids 61–77 manage goals, covering main and sub goal changes, reports, action logs,
            // pause and restart; 93 searches the joined goals.
            case 61:
                serviceName = "listMyGoal";
                break;
            case 62:
                serviceName = "listJoinGoal";
                break;
            case 63:
                serviceName = "listPendingGoal";
                break;
            case 64:
                serviceName = "addMainGoal";
                break;
            case 65:
                serviceName = "updateMainGoal";
                break;
            case 66:
                serviceName = "delGoal";
                break;
            case 67:
                serviceName = "addSubGoal";
                break;
            case 68:
                serviceName = "updateSubGoal";
                break;
            case 69:
                serviceName = "getGoal";
                break;
            case 70:
                serviceName = "reportGoal";
                break;
            case 71:
                serviceName = "updateGoalReport";
                break;
            case 72:
                serviceName = "dealGoalReport";
                break;
            case 73:
                serviceName = "addGoalActionLog";
                break;
            case 74:
                serviceName = "dealGoalActionLog";
                break;
            case 75:
                serviceName = "pauseGoal";
                break;
            case 76:
                serviceName = "restartGoal";
                break;
            case 77:
                serviceName = "listUpperGoal";
                break;
            case 78:
                serviceName = "getTodoTip";
                break;
            case 79:
                serviceName = "listTodo2";
                break;
            case 80:
                serviceName = "delTodo";
                break;
            case 81:
                serviceName = "listMyUnReadMail";
                break;
            case 82:
                serviceName = "searchInbox";
                break;
            case 83:
                serviceName = "searchOutbox";
                break;
            case 84:
                serviceName = "listMyUnreadInform";
                break;
            // Ids 85–87 read and edit the top-contacts list.
            case 85:
                serviceName = "listTopContacts";
                break;
            case 86:
                serviceName = "addTopContacts";
                break;
            case 87:
                serviceName = "delTopContacts";
                break;
            case 88:
                serviceName = "listApproveFlow";
                break;
            case 89:
                serviceName = "searchTodo";
                break;
            case 90:
                serviceName = "searchMyInform";
                break;
            case 91:
                serviceName = "searchReceiveInform";
                break;
            case 92:
                serviceName = "searchUser";
                break;
            case 93:
                serviceName = "searchJoinGoal";
                break;
            case 94:
                serviceName = "searchMyFlow";
                break;
            case 95:
                serviceName = "searchApprovedFlow";
                break;
            case 96:
                serviceName = "searchNotifyFlow";
                break;
            case 97:
                serviceName = "listCheckInStatByMonth";
                break;
            case 98:
                serviceName = "getCheckInDetail";
                break;
            // Ids 99–109 and 118–124 cover customers, their types, follow users, communication
            // logs and visits. Id 131 searches customers, and 147–152 handle visit details,
            // replies and likes.
            case 99:
                serviceName = "addCustomer";
                break;
            case 100:
                serviceName = "listCustomerType";
                break;
            case 101:
                serviceName = "listMyCustomer";
                break;
            case 102:
                serviceName = "getCustomer";
                break;
            case 103:
                serviceName = "getCustomerCommLogPage";
                break;
            case 104:
                serviceName = "changeCustomerType";
                break;
            case 105:
                serviceName = "changeCustomerFollowUser";
                break;
            case 106:
                serviceName = "addCustomerCommLog";
                break;
            case 107:
                serviceName = "updateCustomer";
                break;
            case 108:
                serviceName = "delCustomerCommLog";
                break;
            case 109:
                serviceName = "listOtherCustomer";
                break;
            case 110:
                serviceName = "listDepartmentOnly";
                break;
            // Ids 111–112 and their "2" counterparts 128 and 130 search enterprises. Ids 125 and
            // 134–136 read and update the enterprise record, and 145 reads its card.
            case 111:
                serviceName = "searchResEnterprise";
                break;
            case 112:
                serviceName = "searchEnterprise";
                break;
            case 113:
                serviceName = "listAllUser";
                break;
            case 114:
                serviceName = "listNeedUser";
                break;
            case 115:
                serviceName = "applyPermissionFlow";
                break;
            case 116:
                serviceName = "getPermissionFlow";
                break;
            case 117:
                serviceName = "dealPermissionFlow";
                break;
            case 118:
                serviceName = "updateCustomerType";
                break;
            case 119:
                serviceName = "listMyCustomerVisit";
                break;
            case 120:
                serviceName = "delCustomerVisit";
                break;
            case 121:
                serviceName = "getCustomerVisit";
                break;
            case 122:
                serviceName = "listCustomerVisitStat";
                break;
            case 123:
                serviceName = "listCustomerVisitByDay";
                break;
            case 124:
                serviceName = "delCustomer";
                break;

            case 125:
                serviceName = "upEnterprise";
                break;
            case 126:
                serviceName = "getOfficePageBadge";
                break;
            case 127:
                serviceName = "getQueryOption4Discovery";
                break;
            case 128:
                serviceName = "searchEnterprise2";
                break;
            case 129:
                serviceName = "getAdPic4Discovery";
                break;
            case 130:
                serviceName = "searchResEnterprise2";
                break;

            case 131:
                serviceName = "searchCustomer";
                break;
            case 132:
                serviceName = "getShareRecommend";
                break;
            case 133:
                serviceName = "searchAllUser";
                break;
            case 134:
                serviceName = "getEnterprise2";
                break;
            case 135:
                serviceName = "updateEnterprise";
                break;
            case 136:
                serviceName = "updateEnterpriseLocation";
                break;
            case 137:
                // Ids 137–144 manage business moments end to end, from adding and searching to
                // replying, liking, deleting and updating.
                serviceName = "addBizMoments";
                break;
            case 138:
                serviceName = "searchBizMoments";
                break;
            case 139:
                serviceName = "replyBizMoments";
                break;
            case 140:
                serviceName = "getBizMomentsDetail";
                break;
            case 141:
                serviceName = "likeBizMoments";
                break;
            case 142:
                serviceName = "listMyBizMoments";
                break;
            case 143:
                serviceName = "delBizMoments";
                break;
            case 144:
                serviceName = "updateBizMoments";
                break;
            case 145:
                serviceName = "getEnterpriseCard";
                break;
            case 146:
                serviceName = "getTodoMerge";
                break;
            case 147:
                serviceName = "getCustomerVisitDetail";
                break;
            case 148:
                serviceName = "replyCustomerVisit";
                break;
            case 149:
                serviceName = "delCustomerVisitReply";
                break;
            case 150:
                serviceName = "likeCustomerVisit";
                break;
            case 151:
                serviceName = "listCustomerVisitReply";
                break;
            case 152:
                serviceName = "emptyCustomerVisitReply";
                break;

            // Ids 300, 301 and 303 sit apart from the sequential block; 302 has no case, so it
            // falls to default.
            case 300:
                serviceName = "getUserByIds";
                break;
            case 301:
                serviceName = "joinIMGroup";
                break;
            case 303:
                serviceName = "deleteIMGroup";
                break;

            // An unknown id is only logged at debug level and nothing is thrown, so callService
            // still queues a request with no service name appended.
            default:
                Log.d(TAG, "getServiceName-----" + requestId);
        }
        return serviceName;
    }
}
