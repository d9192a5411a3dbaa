/*
 * Converts server responses into model objects and turns dates into display strings. getErResult
 * parses a raw JSON string into an ExecuteResult, returning null if parsing fails. Each of the
 * other top-level methods hands that ExecuteResult and a target class to ParseJson.getDataObject,
 * then casts the result to either one object or a List of that class. The nested DateUtil class
 * formats Date values and parses "yyyy-MM-dd HH:mm:ss" strings. No method keeps state between
 * calls: every Calendar and SimpleDateFormat is created inside the call that uses it.
 */
package com.oa.utils;

import android.annotation.SuppressLint;
import android.view.MenuItem;

import com.alibaba.fastjson.JSON;
import com.oa.http.ParseJson;
import com.oa.model.data.vo.CheckInPreBean;
import com.oa.model.data.vo.CustomerDigest;
import com.oa.model.data.vo.DepartmentBean;
import com.oa.model.data.vo.DutiesBean;
import com.oa.model.data.vo.EmailAnnexBean;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.FlowNodeBean;
import com.oa.model.data.vo.FlowTemplateNodeBean;
import com.oa.model.data.vo.KScoreLogBean;
import com.oa.model.data.vo.UpdataInfoBean;
import com.oa.model.data.vo.UserBean;
import com.oa.model.data.vo.digest.ActiveGoal;
import com.oa.model.data.vo.digest.ApplyFlowContextDigest;
import com.oa.model.data.vo.digest.ArticleDigest;
import com.oa.model.data.vo.digest.CheckInDetail;
import com.oa.model.data.vo.digest.CheckInStatDigest2;
import com.oa.model.data.vo.digest.CustomerCommLogPage;
import com.oa.model.data.vo.digest.CustomerDetail;
import com.oa.model.data.vo.digest.CustomerTypeDigest;
import com.oa.model.data.vo.digest.CustomerVisitDetail;
import com.oa.model.data.vo.digest.CustomerVisitStat;
import com.oa.model.data.vo.digest.DepartmentDigest;
import com.oa.model.data.vo.digest.EmailDetail;
import com.oa.model.data.vo.digest.EmailDigest;
import com.oa.model.data.vo.digest.EmailFirstAndEndIdDigest;
import com.oa.model.data.vo.digest.Enterprise4Discovery;
import com.oa.model.data.vo.digest.EntityDigest;
import com.oa.model.data.vo.digest.FlowDetailDigest;
import com.oa.model.data.vo.digest.FlowItemDigest;
import com.oa.model.data.vo.digest.GoalDetail;
import com.oa.model.data.vo.digest.GoalDigest;
import com.oa.model.data.vo.digest.InfoCategoryDigest;
import com.oa.model.data.vo.digest.InformDetail;
import com.oa.model.data.vo.digest.InformDigest;
import com.oa.model.data.vo.digest.InformReply;
import com.oa.model.data.vo.digest.KSRuleDigest;
import com.oa.model.data.vo.digest.KScoreReportDigest;
import com.oa.model.data.vo.digest.MergeArticleDigest;
import com.oa.model.data.vo.digest.MergeDepartmentUserDigest;
import com.oa.model.data.vo.digest.PendingGoalDetail;
import com.oa.model.data.vo.digest.PermissionFlowDetail;
import com.oa.model.data.vo.digest.TodoDigest;
import com.oa.model.data.vo.digest.TodoTip;
import com.oa.model.data.vo.digest.UserCheckInTimeSheetDigest;
import com.oa.model.data.vo.digest.UserDigest;
import com.oa.model.data.vo.digest.UserExtend;
import com.oa.model.data.vo.digest.UserMini4Easemob;
import com.oa.model.data.vo.digest.VisitCustomerDigest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Util {
	/**
	 * These are protected pattern constants for a time, a date and two full timestamp layouts.
	 * format1 has the same layout that DateUtil's string parsers hard-code and that formatDateTime
	 * produces, so text built with it can be read back by formatStrToDate.
	 */
	protected static final String Timeormat="HH:mm:ss";
	protected static final String dateFormat = "yyyy-MM-dd";
	protected static final String format = "yyyy/MM/dd HH:mm:ss";
	protected static final String format1 = "yyyy-MM-dd HH:mm:ss";

	/**
	 * This is the entry step for the other methods, which expect the ExecuteResult it produces.
	 * fastjson maps the JSON fields onto ExecuteResult by name. The result is null whenever
	 * parsing throws, so callers must null-check before passing it on.
	 */
	public static ExecuteResult getErResult(String strJson) {
		ExecuteResult er = null;
		try {
			er = JSON.parseObject(strJson, ExecuteResult.class);
		} catch (Exception e1) {
			// Every exception is caught, not only JSON syntax errors. A malformed response is
			// therefore logged to the console and never propagates to the caller.
			e1.printStackTrace();
		    er=null;
			System.out.println("parse json exception =" + e1.getMessage());
		}
		return er;
	}

	/**
	 * This is the pattern every wrapper below follows. The class argument tells ParseJson which
	 * type to build from er, and the cast assumes the runtime type matches. A mismatch surfaces
	 * here as a ClassCastException.
	 */
	public static UpdataInfoBean getUpdataInfo(ExecuteResult er) {
		UpdataInfoBean updataInfoBean = null;
		updataInfoBean = (UpdataInfoBean) ParseJson.getDataObject(er,UpdataInfoBean.class);
		return updataInfoBean;
	}

	public static long getNowTime(ExecuteResult er) {
		long id = 0;
		// Casting the returned Object to primitive long unboxes it. The payload must therefore
		// come back as a Long: an Integer throws ClassCastException, and null throws
		// NullPointerException.
		id = (long) ParseJson.getDataObject(er,long.class);
		return id;
	}

	public static int parseResultForInt(ExecuteResult er) {
		int id = 0;
		// The same unboxing rule applies here: only an Integer result succeeds, and null throws
		// NullPointerException.
		id = (int) ParseJson.getDataObject(er,int.class);
		return id;
	}

	/**
	 * For list wrappers the class argument names the element type. The cast to List is unchecked,
	 * so wrong element types are not caught here but only when a caller reads an element.
	 */
	public static List<EntityDigest> listFlowCategoryAssign(ExecuteResult er) {
		List<EntityDigest> list = null;
		list =  (List<EntityDigest>)ParseJson.getDataObject(er,EntityDigest.class);
		return list;
	}

	/**
	 * The call is identical to listFlowCategoryAssign. The two methods differ only in which
	 * request produced er.
	 */
	public static List<EntityDigest> listFlowTemplateAssign(ExecuteResult er) {
		List<EntityDigest> list = null;
		list =  (List<EntityDigest>)ParseJson.getDataObject(er,EntityDigest.class);
		return list;
	}

	public static List<FlowTemplateNodeBean> listFlowTemplateNode(ExecuteResult er) {
		List<FlowTemplateNodeBean> list = null;
		list =  (List<FlowTemplateNodeBean>)ParseJson.getDataObject(er,FlowTemplateNodeBean.class);
		return list;
	}

    /**
     * Same single-object pattern, written without the separate null initialisation.
     */
    public static ApplyFlowContextDigest getApplyFlowContext(ExecuteResult er) {
        ApplyFlowContextDigest obj =  (ApplyFlowContextDigest)ParseJson.getDataObject(er,ApplyFlowContextDigest.class);
        return obj;
    }

	public static List<FlowItemDigest> listFlowItem(ExecuteResult er) {
		List<FlowItemDigest> list = null;
		list =  (List<FlowItemDigest>)ParseJson.getDataObject(er,FlowItemDigest.class);
		return list;
	}

	public static List<FlowNodeBean> listFlowNode(ExecuteResult er) {
		List<FlowNodeBean> list = null;
		list =  (List<FlowNodeBean>)ParseJson.getDataObject(er,FlowNodeBean.class);
		return list;
	}
    public static FlowDetailDigest getFlowDetail(ExecuteResult er) {
        FlowDetailDigest obj = (FlowDetailDigest) ParseJson.getDataObject(er,FlowDetailDigest.class);
        return obj;
    }
    /**
     * The element class here is Android's MenuItem interface rather than one of the app's model
     * classes.
     */
    public static List<MenuItem> listMenuItem(ExecuteResult er){
        List<MenuItem> list = null;
        list =  (List<MenuItem>)ParseJson.getDataObject(er,MenuItem.class);
        return list;
    }
	/**
	 * Despite the get prefix, this method returns a list, like the list* methods.
	 */
	public static List<TodoDigest>  getTodo(ExecuteResult er){
		List<TodoDigest> list = null;
		list =  (List<TodoDigest>)ParseJson.getDataObject(er,TodoDigest.class);
		return list;
	}
	public static TodoTip getTodoTip(ExecuteResult er){
		TodoTip t=null;
		t= (TodoTip) ParseJson.getDataObject(er, TodoTip.class);
		return t;
	}
	public static KSRuleDigest getKSRuleDigest(ExecuteResult er){
		KSRuleDigest tKSRuleDigest=null;
		tKSRuleDigest= (KSRuleDigest) ParseJson.getDataObject(er, KSRuleDigest.class);
		return tKSRuleDigest;
	}
	public static KScoreReportDigest getKScoreReportDigest(ExecuteResult er){
		KScoreReportDigest tKScoreReportDigest=null;
		tKScoreReportDigest= (KScoreReportDigest) ParseJson.getDataObject(er, KScoreReportDigest.class);
		return tKScoreReportDigest;
	}
	public static List<KScoreLogBean> listKScoreLog(ExecuteResult er){
		List<KScoreLogBean> list =null;
		list= (List<KScoreLogBean>) ParseJson.getDataObject(er, KScoreLogBean.class);
		return list;
	}
	public static UserCheckInTimeSheetDigest getUserCheckInTimeSheetDigest(ExecuteResult er){
		UserCheckInTimeSheetDigest tUserCheckInTimeSheetDigest=null;
		tUserCheckInTimeSheetDigest= (UserCheckInTimeSheetDigest) ParseJson.getDataObject(er, UserCheckInTimeSheetDigest.class);
		return tUserCheckInTimeSheetDigest;
	}
	public static List<CheckInStatDigest2> listCheckInStatDigest2(ExecuteResult er){
		List<CheckInStatDigest2> list =null;
		list= (List<CheckInStatDigest2>) ParseJson.getDataObject(er, CheckInStatDigest2.class);
		return list;
	}
	public static CheckInDetail getCheckInDetail(ExecuteResult er){
		CheckInDetail t=null;
		t= (CheckInDetail) ParseJson.getDataObject(er, CheckInDetail.class);
		return t;
	}
	/**
	 * getUser and getUserDetail read the same kind of response but build different classes,
	 * UserDigest and UserBean. The caller must pick the one matching the fields the server sent.
	 */
	public static UserDigest getUser(ExecuteResult er){
		UserDigest userDigest = null;
		userDigest = (UserDigest) ParseJson.getDataObject(er, UserDigest.class);
		return userDigest;
	}
    public static UserBean getUserDetail(ExecuteResult er){
        UserBean user = null;
        user = (UserBean) ParseJson.getDataObject(er, UserBean.class);
        return user;
    }
	public static List<UserMini4Easemob> listUserMini4Easemob(ExecuteResult er) {
		List<UserMini4Easemob> listUserMini4Easemob = null;
		listUserMini4Easemob = (List<UserMini4Easemob>) ParseJson.getDataObject(er,
				UserMini4Easemob.class);
		return listUserMini4Easemob;
	}
	public static UserExtend getUserEnterprise(ExecuteResult er) {
		UserExtend userExtend = null;
		userExtend = (UserExtend) ParseJson.getDataObject(er,
				UserExtend.class);
		return userExtend;
	}
	/**
	 * Here UserBean is the element type of a list, whereas getUserDetail builds a single UserBean.
	 */
	public static List<UserBean> listUser(ExecuteResult er){
        List<UserBean> list = null;
        list = (List<UserBean>) ParseJson.getDataObject(er, UserBean.class);
        return list;
    }
    /**
     * getDepartment and listDepartment pass the same class. Only the cast decides whether one
     * object or a list is expected.
     */
    public static DepartmentBean getDepartment(ExecuteResult er){
        DepartmentBean departmentBean = null;
        departmentBean = (DepartmentBean) ParseJson.getDataObject(er, DepartmentBean.class);
        return departmentBean;
    }
    public static List<DepartmentBean> listDepartment(ExecuteResult er){
        List<DepartmentBean> list = null;
        list = (List< DepartmentBean>) ParseJson.getDataObject(er,  DepartmentBean.class);
        return list;
    }
    public static List<DutiesBean> listDuties(ExecuteResult er){
        List<DutiesBean> list = null;
        list = (List<DutiesBean>) ParseJson.getDataObject(er, DutiesBean.class);
        return list;
    }

    /**
     * Returns one merged object rather than a list, so departments and users come back together in
     * a single payload.
     */
    public static MergeDepartmentUserDigest getNextLayerDepartmentUsers(ExecuteResult er){
        MergeDepartmentUserDigest obj=null;
        obj=(MergeDepartmentUserDigest)ParseJson.getDataObject(er,MergeDepartmentUserDigest.class);
        return obj;
    }
	public static MergeArticleDigest getMergeArticleDigest(ExecuteResult er) {
		MergeArticleDigest a=null;
		a = (MergeArticleDigest) ParseJson.getDataObject(er, MergeArticleDigest.class);
		return a;
	}
	public static List<ArticleDigest> listArticle(ExecuteResult er) {
		List<ArticleDigest> list=null;
		list = (List<ArticleDigest>) ParseJson.getDataObject(er, ArticleDigest.class);
		return list;
	}
	public static List<InfoCategoryDigest> listCategory(ExecuteResult er) {
		List<InfoCategoryDigest> list=null;
		list = (List<InfoCategoryDigest>) ParseJson.getDataObject(er, InfoCategoryDigest.class);
		return list;
	}
	public static List<DepartmentDigest> listDepartmentDigest(ExecuteResult er) {
		List<DepartmentDigest> list=null;
		list = (List<DepartmentDigest>) ParseJson.getDataObject(er, DepartmentDigest.class);
		return list;
	}
	/**
	 * The UserDigest class is shared with getUser. The difference is only whether er carries one
	 * item or many.
	 */
	public static List<UserDigest> listUserDigestBean(ExecuteResult er) {
		List<UserDigest> list=null;
		list = (List<UserDigest>) ParseJson.getDataObject(er, UserDigest.class);
		return list;
	}
	public static List<CheckInPreBean> listCheckIn(ExecuteResult er) {
		List<CheckInPreBean> list=null;
		list = (List<CheckInPreBean>) ParseJson.getDataObject(er, CheckInPreBean.class);
		return list;
	}
	public static List<VisitCustomerDigest> listVisit(ExecuteResult er) {
		List<VisitCustomerDigest> list=null;
		list = (List<VisitCustomerDigest>) ParseJson.getDataObject(er, VisitCustomerDigest.class);
		return list;
	}
	public static List<EmailDigest> listEmail(ExecuteResult er) {
		List<EmailDigest> list=null;
		list = (List<EmailDigest>) ParseJson.getDataObject(er, EmailDigest.class);
		return list;
	}
	public static EmailDetail getEmail(ExecuteResult er){
		EmailDetail email= null;
		email= (EmailDetail) ParseJson.getDataObject(er, EmailDetail.class);
		return email;
	}
	public static List<EmailAnnexBean> listEmailAnnex(ExecuteResult er) {
		List<EmailAnnexBean> list=null;
		list = (List<EmailAnnexBean>) ParseJson.getDataObject(er, EmailAnnexBean.class);
		return list;
	}
	/**
	 * Builds a single EmailFirstAndEndIdDigest rather than a list.
	 */
	public static EmailFirstAndEndIdDigest getEmailFirstAndEndIdBean(ExecuteResult er){
		EmailFirstAndEndIdDigest a=null;
		a=(EmailFirstAndEndIdDigest) ParseJson.getDataObject(er, EmailFirstAndEndIdDigest.class);
		return a;
	}
	public static List<InformDigest> listInform(ExecuteResult er) {
		List<InformDigest> list=null;
		list = (List<InformDigest>) ParseJson.getDataObject(er, InformDigest.class);
		return list;
	}
    public static InformDetail getInformDetail(ExecuteResult er) {
        InformDetail bean = (InformDetail) ParseJson.getDataObject(er, InformDetail.class);
        return bean;
    }
    /**
     * Declares and returns in one statement, unlike most wrappers here.
     */
    public static List<InformReply> listInformReply(ExecuteResult er) {
        List<InformReply> list = (List<InformReply>) ParseJson.getDataObject(er, InformReply.class);
        return list;
    }
    public static List<GoalDigest> listGoal(ExecuteResult er){
        List<GoalDigest> list = null;
        list = (List<GoalDigest>)ParseJson.getDataObject(er,GoalDigest.class);
        return list;
    }
    public static GoalDetail getGoal(ExecuteResult er){
        GoalDetail goalDetail = null;
        goalDetail = (GoalDetail)ParseJson.getDataObject(er,GoalDetail.class);
        return goalDetail;
    }
    public static PendingGoalDetail getPendingGoal(ExecuteResult er){
        PendingGoalDetail pendingGoalDetail =null;
        pendingGoalDetail=(PendingGoalDetail)ParseJson.getDataObject(er,PendingGoalDetail.class);
        return pendingGoalDetail;
    }
    public static List<ActiveGoal> listActiveGoal(ExecuteResult er){
        List<ActiveGoal> list=null;
        list =(List<ActiveGoal>) ParseJson.getDataObject(er,ActiveGoal.class);
        return list;
    }
	public static List<CustomerDigest> listCustomerDigest(ExecuteResult er) {
		List<CustomerDigest> list=null;
		list = (List<CustomerDigest>) ParseJson.getDataObject(er, CustomerDigest.class);
		return list;
	}
	public static List<CustomerTypeDigest> listCustomerType(ExecuteResult er) {
		List<CustomerTypeDigest> list=null;
		list = (List<CustomerTypeDigest>) ParseJson.getDataObject(er, CustomerTypeDigest.class);
		return list;
	}
	public static CustomerDetail getCustomer (ExecuteResult er) {
		CustomerDetail bean =null;
		bean = (CustomerDetail) ParseJson.getDataObject(er, CustomerDetail.class);
		return bean;
	}
	/**
	 * Returns one page object, so any list of log entries lives inside CustomerCommLogPage rather
	 * than being returned directly.
	 */
	public static CustomerCommLogPage getCustomerCommLogPage(ExecuteResult er){
		CustomerCommLogPage p = null;
		p = (CustomerCommLogPage) ParseJson.getDataObject(er, CustomerCommLogPage.class);
		return p;
	}
	public static List<Enterprise4Discovery> listResEnterprise(ExecuteResult er){
		List<Enterprise4Discovery> list = null;
		list = (List<Enterprise4Discovery>) ParseJson.getDataObject(er, Enterprise4Discovery.class);
		return list;
	}
	public static PermissionFlowDetail getPermissionFlow(ExecuteResult er){
		PermissionFlowDetail bean = null;
		bean = (PermissionFlowDetail) ParseJson.getDataObject(er, PermissionFlowDetail.class);
		return bean;
	}
	/**
	 * listCustomerVisit and getCustomerVisitDetail pass identical arguments. Whether a list or a
	 * single object comes back is therefore decided by er's payload or inside ParseJson, not by
	 * this call. Calling the wrong one for a response fails at the cast.
	 */
	public static List<CustomerVisitDetail> listCustomerVisit(ExecuteResult er) {
		List<CustomerVisitDetail> list=null;
		list = (List<CustomerVisitDetail>) ParseJson.getDataObject(er, CustomerVisitDetail.class);
		return list;
	}
	public static CustomerVisitDetail getCustomerVisitDetail (ExecuteResult er) {
		CustomerVisitDetail bean =null;
		bean = (CustomerVisitDetail) ParseJson.getDataObject(er, CustomerVisitDetail.class);
		return bean;
	}
	public static List<CustomerVisitStat> listCustomerVisitStat(ExecuteResult er) {
		List<CustomerVisitStat> list=null;
		list = (List<CustomerVisitStat>) ParseJson.getDataObject(er, CustomerVisitStat.class);
		return list;
	}

	/**
	 * Every method reads fields through Calendar.getInstance(), so results use the device's
	 * default time zone. A formatter is built per call, so concurrent calls share no formatter.
	 */
	public static class DateUtil {
		/**
		 * 格式化日期时间对象
		 * 
		 * @param date
		 * 
		 */
		@SuppressLint("DefaultLocale")
        public static String formatDateTime(Date date) {
			// Calendar.MONTH counts from 0, which is why each formatter below adds 1 before
			// printing.
			Calendar c1 = Calendar.getInstance();
			c1.setTime(date);
			// Numbers are zero-padded to two digits except the year. For example, month index 2,
			// day 5, 9:07:03 prints as "-03-05 09:07:03" after the year. The layout matches
			// format1.
			String s = String.format("%d-%02d-%02d %02d:%02d:%02d",
					c1.get(Calendar.YEAR), c1.get(Calendar.MONTH) + 1,
					c1.get(Calendar.DAY_OF_MONTH), c1.get(Calendar.HOUR_OF_DAY),
					c1.get(Calendar.MINUTE), c1.get(Calendar.SECOND));
			return s;
		}

		@SuppressLint("DefaultLocale")
        public static String formatCurDate(Date date) {
			Calendar c1 = Calendar.getInstance();
			c1.setTime(date);
			// This is a short form with no year and no seconds. Month index 11, day 1, 8:30 gives
			// "12-01 08:30".
			String s = String.format("%02d-%02d %02d:%02d",
					c1.get(Calendar.MONTH) + 1, c1.get(Calendar.DAY_OF_MONTH),
					c1.get(Calendar.HOUR_OF_DAY), c1.get(Calendar.MINUTE));
			return s;
		}
		
		@SuppressLint("DefaultLocale")
        public static String formatDateToWeek(Date date) {
			Calendar c1 = Calendar.getInstance();
			c1.setTime(date);
			// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes
			// these weekday characters from 0 to 6.
			String[] week ={"日","一","二","三","四","五","六",""};
			// The weekday character is concatenated into the pattern itself. SimpleDateFormat
			// treats only ASCII letters as pattern letters, so the Chinese characters pass through
			// literally. A Monday yields "MM月dd日 星期一" with the month and day filled in.
			String s = new SimpleDateFormat("MM月dd日 星期"+week[c1.get(Calendar.DAY_OF_WEEK)-1]).format(date);
			return s;
		}
		
		@SuppressLint("DefaultLocale")
        public static String formatDate(Date date) {
			Calendar c1 = Calendar.getInstance();
			c1.setTime(date);
			// Gives the date part only, in the same layout as the dateFormat constant.
			String s = String.format("%d-%02d-%02d", c1.get(Calendar.YEAR),
					c1.get(Calendar.MONTH) + 1, c1.get(Calendar.DAY_OF_MONTH));
			return s;
		}

		/**
		 * 格式化日期
		 *
		 * @return 時間字串
		 */
		@SuppressLint("SimpleDateFormat")
        public static String formatDate(String strDate) {
			// Input must follow this layout. The result is chosen by how close the parsed time is
			// to the current moment.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = null;
			Date curDate = null;
			String s = "";
			String[] s1 = { "日", "一", "二", "三", "四", "五", "六", "无", "", "" };
			try {
				d = sdf.parse(strDate);
				curDate = new Date();
				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				Calendar c3 = Calendar.getInstance();
				c1.setTime(d);
				c2.setTime(curDate);
				// Same year, month and day as now means today, so only the time "HH:mm" is shown.
				if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
						&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
						&& c1.get(Calendar.DAY_OF_MONTH) == c2
								.get(Calendar.DAY_OF_MONTH)) {
					s = new SimpleDateFormat("HH:mm").format(d);
					return s;
				} else if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
						&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
						&& c1.get(Calendar.DAY_OF_MONTH) == (c2
								.get(Calendar.DAY_OF_MONTH) - 1)) {
					s = new SimpleDateFormat("昨天"+"HH:mm").format(d);
					return s;
				} else if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
						&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)) {
					// DAY_OF_WEEK_IN_MONTH is 1 for days 1–7, 2 for days 8–14, and so on. It
					// matches when both days fall in the same seven-day block of the month. Viewed
					// on the 10th, a time on the 8th gives 2 and 2, so the label is "星期" plus the
					// weekday. A time on the 6th gives 1 and 2, so the full date is used instead.
					if (c1.get(Calendar.DAY_OF_WEEK_IN_MONTH) == c2
							.get(Calendar.DAY_OF_WEEK_IN_MONTH)) {
						s = new SimpleDateFormat("星期"
								+ s1[c1.get(Calendar.DAY_OF_WEEK) - 1] + "HH:mm")
								.format(d);
						return s;
					} else {
						// Same month but a different seven-day block gets the two-digit-year date
						// and time.
						s = new SimpleDateFormat("yy/MM/dd HH:mm").format(d);
						return s;
					}
				} else {
					// Any other month or year, including future times that match none of the
					// branches above, gets the full short date.
					s = new SimpleDateFormat("yy/MM/dd HH:mm").format(d);
					return s;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return s;
		}

		/**
		 * 比较时间
		 * 
		 * @param compareStartTime
		 *            开始时间
		 * @param compareEndTime
		 *            结束时间 时间为字符串格式
		 * @return 若compareEndTime晚于compareStartTime或解析失败返回true，否则false
		 */
		@SuppressLint("SimpleDateFormat")
        public static boolean CompareTime(String compareStartTime,
				String compareEndTime) {
			// Both strings must use this layout. Each is parsed into a Calendar so the millisecond
			// values can be compared.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {

				Calendar startTime = Calendar.getInstance();
				Calendar EndTime = Calendar.getInstance();

				Date startdate = sdf.parse(compareStartTime);
				Date enddate = sdf.parse(compareEndTime);
				startTime.setTime(startdate);
				EndTime.setTime(enddate);

				// The difference is in milliseconds. Equal times give 0 and return false, while an
				// end one second after the start gives 1000 and falls through to true.
				if ((EndTime.getTimeInMillis() - startTime.getTimeInMillis()) <= 0) {
					return false;
				}
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
			// true is reached both when the end is later and when either string fails to parse, so
			// a true result does not prove that the end is later.
			return true;
		}

		/**
		 * 将时间字符串转换为日期对象
		 * 
		 * @param strDate
		 *            日期字符串
		 */
		@SuppressLint("SimpleDateFormat")
        public static Date formatStrToDate(String strDate) {
			// SimpleDateFormat is lenient by default, so out-of-range fields such as minute 75
			// roll over into the next hour instead of failing.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startdate = null;
			try {
				// parse(String) reads from the start of the text and ignores any characters left
				// after a complete match.
				startdate = sdf.parse(strDate);
			} catch (java.text.ParseException e) {

				e.printStackTrace();
			}
			// The result is null when parsing failed, so callers must check before using it.
			return startdate;
		}

	}
}
