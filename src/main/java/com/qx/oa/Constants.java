/*
 * Groups shared constants into nested interfaces, reached as, for example,
 * Constants.serviceId.getEmailById or Constants.url.flowPath. The url group pairs a server base
 * address with slash-terminated path segments and a local folder. The other groups are int codes,
 * each naming one choice within its own group, so the same number means different things in
 * different groups. Every field is implicitly public, static and final. All except localPath are
 * compile-time constants, which the compiler copies into the classes that use them, so changing a
 * value means rebuilding those classes.
 */
package com.qx.oa;

import android.os.Environment;

public interface Constants {
	/**
	 * Each segment ends with "/" and has no leading "/", so segments append straight onto
	 * service_url or onto each other; e.g. service_url + flowPath ends in "oaPlat/flow/".
	 */
	public interface url{
		/**
		 * Base address of the server; its single trailing slash means an appended segment never
		 * needs its own separator.
		 */
		public static final String service_url="http://api.oa.example/oaPlat/";
		public static final String tempPath="temp/";
		public static final String userPath="user/";
		public static final String customPath="customer/";
		public static final String flowPath="flow/";// 流程跟路径
		public static final String emailPath="email/";// 邮件跟路径
		public static final String informPath="inform/"; // 通知跟路径
		public static final String service_path="phone/";
		public static final String enterprisePath="enterprise/";
		/**
		 * Built at runtime from the external storage root plus "/qxoa/", e.g. a root of /sdcard
		 * gives /sdcard/qxoa/. Being a method call, it is not a compile-time constant, so it is
		 * evaluated once when this interface is first initialised and is not recomputed
		 * afterwards.
		 */
		public static final String localPath=Environment.getExternalStorageDirectory()+"/qxoa/";
		/**
		 * Repeats the base address as a literal instead of building on service_url, so editing
		 * service_url alone leaves this address unchanged.
		 */
		public static final String cmsHost="http://api.oa.example/oaPlat/upload/article/image/";
        /**
         * Follows the same slash-terminated pattern as the segments above, so it joins service_url
         * the same way.
         */
        public final static String authentication_path = "authentication/";
	}
	
	/**
	 * Eight consecutive codes, 10 to 17, one for each push event named by its field; callers
	 * compare against these values, so each must stay unique within this group.
	 */
	public interface BadgeType {

		public static final int onBind = 10; // 绑定
		
		public static final int onMessage = 11; // 消息（通知）

		public static final int onNotificationClicked = 12; // 通知被点击
		
		public static final int onNotificationArrived = 13; // 通知到达
		
		public static final int onSetTags = 14; // 设置标签
		
		public static final int onDelTags = 15; // 删除标签

		public static final int onListTags = 16; // 获取标签列表
		
		public static final int onUnbind = 17; // unbind
		

	}
	
	//serviceId
	public interface serviceId{
		
		/**
		 * Codes 1 to 125 are assigned in declaration order, one per operation named by the field;
		 * a new entry needs a value not already used in this group.
		 */
		public static final int addCheckIn=1;
		public static final int listCheckIn=2;
		public static final int vertify=3;
		public static final int reLogin=4;
		public static final int autoLogin=5;
		public static final int getRootDepartmentExt=6;
		public static final int getNextLayerDepartmentUsers=7;
		public static final int getUserById=8;
		public static final int getEmailFirstAndEndId=9;
		public static final int getMyPreEmailById=10;
		public static final int getPreEmailById=11;
		public static final int getMyNextEmailById=12;
		public static final int getNextEmailById=13;
		public static final int deleteEmail=14;
		public static final int updateEmailIdentifying=15;
		public static final int listMyReceiveEmail=16;
		
		public static final int listEmail=17;
		public static final int listEmailDraft=18;
		public static final int addEmail=19;
		public static final int loadApplyFlowContext=20;
		public static final int getNextFlowTemplateNodeFromApply=21;
		public static final int applyFlow=22;
		public static final int getFlowDetail=23;
		public static final int dealFlow=24;
		public static final int listMyFlow=25;
		
		public static final int listNeedDealFlow=26;
		public static final int listNotifyFlow=27;
		public static final int listFlowCategoryAssign=28;
		public static final int listFlowTemplateAssignByFlowCategoryId=29;
		public static final int getTopLayerCategory=30;
		public static final int getMergeArticleByCategoryId=31;
		public static final int getArticleByCategoryId=32;
		public static final int getArticleContentByArticleId=33;
		public static final int getVersionInfo=34;
		public static final int updateUserPushinfo=35;
		
		public static final int downLoadHeadImage=36;
		public static final int MultipartFileUploadAction=37;
		public static final int updatePassword=38;
		public static final int listDepartment=39;
		public static final int getTopLayerDepartment=40;
		public static final int listKScoreLogByPage=41;
		public static final int getKScoreReport=42;
		public static final int listTodo=43;
		/**
		 * Shares the value 44 with ActivityId.EmailWriteActivity; a number only means something
		 * inside its own group, so a service code and an activity id should not be compared with
		 * each other.
		 */
		public static final int getMyEmailById=44;
		public static final int getEmailById = 45;
		
		public static final int getNextLayerDepartmentExt=46;
		public static final int logout=47;
		public static final int getTimeSheet=48;
		public static final int getKSRuleStr=49;
		public static final int listVisit=50;
		public static final int listMyReceiveInform=51;
		public static final int listInform=52;
		public static final int getMyInformById=53;
		public static final int getInformById=54;
		public static final int listInformReply=55;
		
		public static final int updateInformStatus=56;
		public static final int replyInform=57;
		public static final int addInform=58;
		public static final int getEnterprise=59;
		public static final int getNowTime=60;
		public static final int listMyGoal=61;
		public static final int listJoinGoal=62;
		public static final int listPendingGoal=63;
		public static final int addMainGoal=64;
		public static final int updateMainGoal=65;
		
		public static final int delGoal=66;
		public static final int addSubGoal=67;
		public static final int updateSubGoal=68;
		public static final int getGoal=69;
		public static final int reportGoal=70;
		public static final int updateGoalReport=71;
		public static final int dealGoalReport=72;
		public static final int addGoalActionLog=73;
		public static final int dealGoalActionLog=74;
		public static final int pauseGoal=75;
		
		public static final int restartGoal=76;
		public static final int listUpperGoal=77;
		public static final int getTodoTip=78;
		public static final int listTodo2=79;
		public static final int delTodo=80;
		public static final int listMyUnReadMail=81;
		public static final int searchInbox=82;
		public static final int searchOutbox=83;
		public static final int listMyUnreadInform=84;
		public static final int listTopContacts=85;
		
		public static final int addTopContacts=86;
		public static final int delTopContacts=87;
		public static final int listApproveFlow=88;
		public static final int searchTodo=89;
		public static final int searchMyInform=90;
		public static final int searchReceiveInform=91;
		public static final int searchUser=92;
		public static final int searchJoinGoal=93;
		public static final int searchMyFlow=94;
		public static final int searchApprovedFlow=95;
		
		public static final int searchNotifyFlow=96;
		public static final int listCheckInStatByMonth=97;
		public static final int getCheckInDetail=98;
		public static final int addCustomer=99;
		public static final int listCustomerType=100;
		public static final int listMyCustomer=101;
		public static final int getCustomer=102;
		public static final int getCustomerCommLogPage=103;
		public static final int changeCustomerType=104;
		public static final int changeCustomerFollowUser=105;
		
		public static final int addCustomerCommLog=106;
		public static final int updateCustomer=107;
		public static final int delCustomerCommLog=108;
		public static final int listOtherCustomer=109;
		public static final int listDepartmentOnly=110; 
		public static final int searchResEnterprise=111;
		public static final int searchEnterprise=112;
		public static final int listAllUser=113;
		public static final int listNeedUser=114;
		public static final int applyPermissionFlow=115;
		
		public static final int getPermissionFlow=116;
		public static final int dealPermissionFlow=117;
		public static final int updateCustomerType=118;
		public static final int listMyCustomerVisit=119;
		public static final int delCustomerVisit=120;
		public static final int getCustomerVisit=121;
		public static final int listCustomerVisitStat=122;
		public static final int listCustomerVisitByDay=123;
		public static final int delCustomer=124;
		public static final int upEnterprise=125;
		
		/**
		 * From here on the values leave declaration order: 126 to 131 are spread over the next
		 * lines, e.g. searchResEnterprise2 is 130 while getQueryOption4Discovery is 127. Together
		 * with 132 to 152 they still leave no gap and no repeat.
		 */
		public static final int getOfficePageBadge = 126;  //办公首页角标
		public static final int searchResEnterprise2=130;
		public static final int searchEnterprise2=128; 
		public static final int getAdPic4Discovery=129;
		public static final int getQueryOption4Discovery = 127;
		public static final int searchCustomer = 131;
		public static final int getShareRecommend=132;
		public static final int searchAllUser=133;
		public static final int getEnterprise2 = 134;
		public static final int updateEnterprise = 135;
		public static final int updateEnterpriseLocation = 136;
		public static final int addBizMoments = 137;
		public static final int searchBizMoments = 138;
		public static final int replyBizMoments = 139;
		public static final int getBizMomentsDetail = 140;
		public static final int likeBizMoments = 141;
		public static final int listMyBizMoments = 142;
		public static final int delBizMoments = 143;
		public static final int updateBizMoments = 144;
		public static final int getEnterpriseCard=145;
		public static final int getTodoMerge=146;
		public static final int getCustomerVisitDetail=147;
		public static final int replyCustomerVisit=148;
		public static final int delCustomerVisitReply=149;
		public static final int likeCustomerVisit=150;
		public static final int listCustomerVisitReply=151;
		public static final int emptyCustomerVisitReply=152;
		
		/**
		 * A separate block starting at 300 keeps these four codes apart from the 1 to 152 range
		 * above, so that range can grow up to 299 without a clash.
		 */
		public static final int getUserByIds=300;  //通过用户ID获取用户
		public static final int joinIMGroup=301;  //加入群组
		public static final int backgroundLoad=302; //后台获取信息
		public static final int deleteIMGroup=303; //退出群组
		
		
	}
	
	//通知列表 
	public interface NoticeListType{
		/**
		 * Zero-based consecutive codes. NoticeListType, EmailListType, FlowListType, GoalListType,
		 * GoalDetailType, VisitType and FindingIssueType each start at 0, so a bare 0 or 1 does
		 * not say which group it belongs to.
		 */
		public static final int recieveNoticeList = 0;							//收到的通知列表
		public static final int issueNoticeList = 1;							//我发布的通知列表
	}
	
	//邮件列表
	public interface EmailListType{
		/**
		 * Three codes, 0 to 2, one for each mail list named by its field.
		 */
		public static final int recieveEmailList=0;
		public static final int myEmailList=1;
		public static final int drafEmailtList=2;
	}
	
	//流程列表
	public interface FlowListType{
		/**
		 * Four codes, 0 to 3, one for each flow list named by its field.
		 */
		public static final int myFlowList=0;
		public static final int shouldDealList=1;
		public static final int notifyFlowList=2;
		public static final int approvedFlowList=3;
	}
	
	//目标列表
	public interface GoalListType{
		/**
		 * GoalListType and GoalDetailType use the same numbers 0 to 2 with different meanings, so
		 * the value must travel with the knowledge of which group it came from.
		 */
		public static final int myGoalList=0;
		public static final int joinGoalList=1;
		public static final int approvalGoalList=2;
	}
	
	//目标明细
	public interface GoalDetailType{
		public static final int subGoalDetail=0;
		public static final int joinGoalDetail=1;
		public static final int approvalGoalDetail=2;
	}
	
	//客户拜访/到访
	public interface VisitType{
		/**
		 * Two codes, 0 and 1, distinguishing a single visit from the visit list.
		 */
		public static final int visit=0;
		public static final int visitList=1;
	}
	
	//发布项管理
	public interface FindingIssueType{
		/**
		 * Two codes, 0 and 1, distinguishing a product entry from a cooperation entry.
		 */
		public static final int issueProduct=0;	//产品
		public static final int issueCooperation=1;	//合作
	}

	/**
	 * Ids are banded by feature: 10s start-up, 20 to 38 shared pages, 40s mail, 50s flow, 60s
	 * visits, 70s messages, 80s goals, 90s info, 100s check-in, 110s contacts, 118 to 129
	 * customers, 130 to 140 profile, 300s chat. No two fields in this group share a value, and a
	 * new id should go into its feature's band without reusing a number.
	 */
	public interface ActivityId{

		// ----手机弹窗
		public static final int ACTION_IMAGE_CAPTURE = 1000;// 拍照获取

		/**
		 * ACTION_IMAGE_CAPTURE and ACTION_PICK sit at 1000 and 1001, above every page id in this
		 * group, so neither can equal one of them.
		 */
		public static final int ACTION_PICK = 1001;// 相册选择
		
		public static final int TestActivity=0;
		public static final int LoginActivity=10;
		public static final int MainActivity=11;
		public static final int DealedTodoActivity=20;
		public static final int TodoActivity=21;
		public static final int MultiSelectUserActivity = 22;  //多选员工
		public static final int SingleSelectUserActivity = 23;  //选择员工
		public static final int MultiSelectDepActivity = 24;  //多选部门
		
		public static final int WebViewActivity = 25;  //指点WebView
		public static final int PermissionApplyActivity = 26;  //权限申请
		public static final int PermissionApprovalActivity = 27;  //权限审批
		public static final int ProvinceActivity = 28;  //省份信息
		public static final int TradeTypeListActivity = 29;  //行业信息
		public static final int BizTypeListActivity = 30;  //业务信息
		public static final int ProductTypeListActivity = 31;  //产品信息
		public static final int ImageBucketActivity = 32;  //相册文件夹
		public static final int ImageGridActivity = 33;  //图片集合列表
		public static final int BusinessCardInfoActivity = 34;  //名片识别
		
		public static final int NewProductActivity = 35;  // 新品
		public static final int IssueContentActivity = 37;  // 发布内容
		/**
		 * Declared after 37 but valued 36; the field order does not matter, only that the values
		 * stay distinct.
		 */
		public static final int MyIssueListActivity = 36;  // 我的发布列表
		public static final int ProductDetailActivity = 38;  // 新品详情
		/**
		 * 300 and 301 coincide with serviceId.getUserByIds and joinIMGroup, but the numbers only
		 * carry meaning inside their own group.
		 */
		public static final int GroupSimpleDetailActivity=300;//群组简版聊天
		public static final int ChatActivity=301;//聊天Activity

		// --签到
		public static final int CheckInActivity = 100;// 签到主页
		public static final int CheckInTimeExceptionActivity = 101; // 签到时间异常
		public static final int CheckInLocationExceptionActivity = 102; // 签到位置异常
		public static final int CheckInRecordListActivity = 103; // 签到记录列表
		public static final int CheckInLogDetailActivity = 104; // 签到记录详情
		public static final int CheckInMapActivity = 105; // 签到位置地图

		// --通讯录
		public static final int ContactsDepActivity = 110;// 部门列表
		public static final int ContactsDetailActivity = 111;// 通讯录详情
		public static final int FavoriteContactActivity = 112;// 常用联系人
		
		// --信息中心
		public static final int InfoMainPageActivity = 90;// 信息首页
		public static final int InfoDetailPageActivity = 91;// 信息详情
		
		public static final int Profile_EnterpriseActivity = 130;// 企业信息
		public static final int Profile_MyInfo_ClipAvatarActivity = 131;// 头像编辑
		public static final int Profile_MyInfoActivity = 132;// 我的资料
		
		public static final int Profile_RecommendActivity = 133;// 推荐
		public static final int Profile_Setting_Activity = 134;// 系统设置
		public static final int Profile_Setting_CommonActivity = 136;// 常用设置

		public static final int Profile_Setting_MsgInformActivity = 137;// 消息通知设置
		public static final int Profile_Setting_WebviewActivity = 138;// 帮助
		/**
		 * Valued 135 though listed last in the profile block, filling the gap between 134 and 136.
		 */
		public static final int Profile_Setting_AppsetActivity = 135;// 版本更新

		
		public static final int ShowImageActivity = 139;  // 显示图片
		public static final int PwdManageActivity = 140;  // 设置手势密码
		
		// --普通消息
		public static final int InformNavActivity = 70;// 消息nav
		public static final int InformListActivity = 71;// 消息列表
		public static final int InformWriteActivity = 72;// 写消息
		public static final int InformDetailActivity = 73;// 消息详情
		public static final int InformReplyListActivity = 74;// 回复列表
		public static final int InformForwardActivity = 75;// 转发
		public static final int InformFeedbackActivity = 76;// 反馈
		
		//--邮件
		public static final int EmailNavActivity=40;//邮件主页
		public static final int EmailDetailActivity=41;//邮件详情
		public static final int EmailFileSelectorActivity=42;//邮件文件选择
		public static final int EmailListActivity=43;//邮件列表
		/**
		 * SelectPicPopupWindow checks the literal 44 for this page and 51 for FlowApplyActivity
		 * rather than using these names, so renumbering either one here would not reach that
		 * check.
		 */
		public static final int EmailWriteActivity=44;//写邮件
		
		//--流程
		public static final int FlowNavActivity=50;//流程主页
		public static final int FlowApplyActivity=51;//流程申请
		public static final int FlowItempageActivity=52;//流程Item页面
		public static final int FlowMainpageActivity=53;//流程查看
		public static final int FlowSelectorActivity=54;//流程选择器
		
		//--客户拜访
		public static final int CustomerVisitListActivity=60;//客户拜访列表
		public static final int CustomerVisitAddActivity = 61;  //客户拜访录入
		public static final int CustomerVisitDetailActivity = 62;  //客户拜访详情
		public static final int CustomerVisitCheckListActivity = 63;  //待办
		
		//--客户目标
		public static final int GoalListActivity=80;//目标列表
		public static final int GoalDetailActivity=81;//目标明细
		public static final int GoalWriteActivity=82;//目标制定
		public static final int GoalSubWriteActivity=83;//分目标制定
		public static final int GoalSubDetailActivity=84;//分目标明细
		public static final int GoalJoinDetailActivity=85;//参与目标
		public static final int GoalPlanExplainActivity=86;//计划说明
		public static final int GoalActionLogActivity=87;//行动明细
		public static final int GoalSourceActivity=88;//目标来源
		
		/**
		 * The customer ids 118 to 129 are declared out of numeric order, e.g. 122 comes before
		 * 119, so scan the whole block before choosing a free value.
		 */
		public static final int CommentListActivity = 118;  // 评论列表
		
		public static final int CustomerTypeListActivity = 122;  // 客户类型列表
		
		
		public static final int CustomerFollowTypeActivity = 119;  // 分配客户
		public static final int CustomerListActivity = 120;  // 客户展示列表
		public static final int CustomerMapActivity = 121;  // 客户展示地图
		public static final int CustomerInfoActivity = 123;  // 客户信息
		public static final int CustomerDetailActivity = 124;  // 客户详细信息
		public static final int CustomerFollowUserActivity = 125;  // 客户跟进人员
		
		public static final int CustomerAddActivity = 126;  // 添加客户
		public static final int CustomerCommunicationActivity = 127;  // 客户沟通纪录
		public static final int CustomerContactsActivity = 128;  // 客户联系人
		public static final int CustomerCheckedActivity = 129;  // 经销商待审核
	}
}
