/*
 * Shows one month's K score report: the leftover score, next month's award, per-item points for
 * inform, flow, email and checkin, and a three-bar ranking chart. The viewed month lives in
 * curCalendar; the left and right arrows shift it and call getKScoreReport, which sends that date
 * as request 42. onResponse stores the returned report in krd and calls fillView to draw it.
 * Request 49, started from the rule icon, brings back rule text that is shown in a dialog. A
 * response with a negative code only raises a toast and leaves the screen as it was.
 */
package com.oa.controller.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.KScoreBean;
import com.oa.model.data.vo.KScoreLogGroupByBean;
import com.oa.model.data.vo.digest.KScoreReportDigest;
import com.oa.model.data.vo.digest.KScoreReportInnerRank;
import com.oa.utils.DensityUtil;
import com.qx.oa.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * K分排名
 * 
 */
public class KScoreActivity extends BaseActivity {

	private LinearLayout linearlayoutWaitingWork;
	/**
	 * Month currently shown. It starts at now and the arrow listeners move it a month at a time;
	 * its whole timestamp is formatted into each report request.
	 */
	private Calendar curCalendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_kscore_new);
		init();
		curCalendar.setTime(new Date());
		// The first request covers the current month, and the views stay unfilled until onResponse
		// delivers the report.
		getKScoreReport();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("K积分");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
	}

	@Override
	protected void bindView() {
		tv_ranking_first = (TextView) findViewById(R.id.tv_ranking_first);
		tv_ranking_middle = (TextView) findViewById(R.id.tv_ranking_middle);
		tv_ranking_last = (TextView) findViewById(R.id.tv_ranking_last);

		tv_kscore_first = (TextView) findViewById(R.id.tv_kscore_first);
		tv_kscore_middle = (TextView) findViewById(R.id.tv_kscore_middle);
		tv_kscore_last = (TextView) findViewById(R.id.tv_kscore_last);

		img_kscore_first = (ImageView) findViewById(R.id.img_kscore_first);
		img_kscore_middle = (ImageView) findViewById(R.id.img_kscore_middle);
		img_kscore_last = (ImageView) findViewById(R.id.img_kscore_last);
		emailScoreView = (TextView) findViewById(R.id.txt_todo_email_score);
		flowScoreView = (TextView) findViewById(R.id.txt_todo_flow_score);
		informScoreView = (TextView) findViewById(R.id.txt_todo_inform_score);
		checkInScoreView = (TextView) findViewById(R.id.txt_todo_checkin_score);
		txt_todo_scoreView = (TextView) findViewById(R.id.txt_todo_score);//月底剩余分数
		txt_todo_scorebackView = (TextView) findViewById(R.id.txt_todo_scoreback);//下月悬赏分数
		txt_todo_month = (TextView) findViewById(R.id.txt_todo_month);
		img_rule = (ImageView)findViewById(R.id.img_todo_kscore_rule);
		leftImage = (ImageView) findViewById(R.id.img_waitingwork_arrowleft);
		rightImage = (ImageView) findViewById(R.id.img_waitingwork_arrowright);
		linearlayoutWaitingWork = (LinearLayout) findViewById(R.id.linearlayout_waitingwork);
	}
	@Override
	protected void initListener() {
		img_rule.setOnClickListener(imgRuleClick);
		leftImage.setOnClickListener(leftImageClick);
		rightImage.setOnClickListener(rightImageClick);
	}

	// 填充条目
	private void fillView() {
		// The remaining score is raw minus score, so raw 100 and score 30 shows "70分". getkScore()
		// cannot be null here because onResponse substitutes a default bean before calling this.
		txt_todo_scoreView.setText((krd.getkScore().getRawScore() - krd.getkScore().getScore()) + "分");
		txt_todo_scorebackView.setText("下月努力赢取"+krd.getAwardScore()+"积分");
		// Only items present in the grouped log list are written. An item absent from the list
		// keeps the "0" that onResponse set just before, and any other item name is ignored.
		for(KScoreLogGroupByBean kscoreLog : krd.getKScoreLogGroupByList()){
			switch (kscoreLog.getItem()) {
			case "inform":
				informScoreView.setText(kscoreLog.getPoint()+"");
				break;
			case "flow":
				flowScoreView.setText(kscoreLog.getPoint()+"");
				break;
			case "email":
				emailScoreView.setText(kscoreLog.getPoint()+"");
				break;
			case "checkin":
				checkInScoreView.setText(kscoreLog.getPoint()+"");
				break;
			}
		}
		
		
		// The chart reads entries 0, 1 and 2 directly, so a non-null list must hold at least three
		// ranks, with entry 0 as the reference the other heights are scaled against.
		if(krd.getRankList()!=null){
			int Height = 150;
			List<KScoreReportInnerRank> rankList = krd.getRankList();
			// A color of 1 marks the current user's bar with kscore_my; every other value uses
			// kscore_other.
			if(rankList.get(0).getColor()==1){
				img_kscore_first.setBackgroundResource(R.color.kscore_my);
			}else{
				img_kscore_first.setBackgroundResource(R.color.kscore_other);
			}
			// The top bar is a fixed 150dp tall, or collapses to zero height when its score is 0.
			if(rankList.get(0).getScore()==0){
				img_kscore_first.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 50),0));
			}else{
				img_kscore_first.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 50),DensityUtil.dip2px(context, 150)));
			}
			tv_kscore_first.setText(rankList.get(0).getScore()+"分");
			tv_ranking_first.setText(rankList.get(0).getText());
			
			if(rankList.get(1).getColor()==1){
				img_kscore_middle.setBackgroundResource(R.color.kscore_my);
			}else{
				img_kscore_middle.setBackgroundResource(R.color.kscore_other);
			}
			// The middle and last heights are proportional to the top score on the same 150dp
			// scale, truncated to int. For example, top 200 and middle 150 gives 150/200*150 =
			// 112.5, so 112dp, which dip2px then converts to pixels.
			int middleHeight = (int) (((float)rankList.get(1).getScore()/(float)rankList.get(0).getScore())*Height);
			int lastHeight = (int) (((float)rankList.get(2).getScore()/(float)rankList.get(0).getScore())*Height);
			img_kscore_middle.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 50),DensityUtil.dip2px(context, middleHeight)));
			tv_kscore_middle.setText(rankList.get(1).getScore()+"分");
			tv_ranking_middle.setText(rankList.get(1).getText());
			
			if(rankList.get(2).getColor()==1){
				img_kscore_last.setBackgroundResource(R.color.kscore_my);
			}else{
				img_kscore_last.setBackgroundResource(R.color.kscore_other);
			}
			img_kscore_last.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 50),DensityUtil.dip2px(context, lastHeight)));
			tv_kscore_last.setText(rankList.get(2).getScore()+"分");
			tv_ranking_last.setText(rankList.get(2).getText());
			
		}

	}
	 /**
	  * Steps back one month with no lower bound and requests that month's report. Calendar.add
	  * clamps the day, so 31 March becomes the last day of February.
	  */
	 View.OnClickListener leftImageClick = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
	             curCalendar.add(Calendar.MONTH, -1);
	             getKScoreReport();
             
         }
     };
     View.OnClickListener rightImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        // Builds the first instant of the current month to compare against.
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTime(new Date());
        lastCal.set(Calendar.DAY_OF_MONTH, 1);
        lastCal.set(Calendar.HOUR_OF_DAY, 0);
        lastCal.set(Calendar.MINUTE, 0);
        lastCal.set(Calendar.SECOND, 0);
        lastCal.set(Calendar.MILLISECOND,0);
        // curCalendar is also moved to the first of its month, so the comparison is month against
        // month. This change stays even when no move follows.
        curCalendar.set(Calendar.DAY_OF_MONTH, 1);
        curCalendar.set(Calendar.HOUR_OF_DAY, 0);
        curCalendar.set(Calendar.MINUTE, 0);
        curCalendar.set(Calendar.SECOND, 0);
        curCalendar.set(Calendar.MILLISECOND,0);
        // Advances only while the viewed month is before the current one. Viewing March in May
        // moves to April and reloads, while viewing May does nothing, so a future month is never
        // requested.
        if(curCalendar.getTimeInMillis() < lastCal.getTimeInMillis()){
        	curCalendar.add(Calendar.MONTH, 1);
        	getKScoreReport();
        }
     }
     };
     View.OnClickListener imgRuleClick = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             getKSRuleStr();
         }
     };

	
	
	/**
	 * Latest report from request 42. fillView reads it, so fillView must not run before onResponse
	 * has set it.
	 */
	private KScoreReportDigest krd;
	private TextView tv_ranking_first;
	private TextView tv_ranking_middle;
	private TextView tv_ranking_last;
	private TextView tv_kscore_first;
	private TextView tv_kscore_middle;
	private TextView tv_kscore_last;
	private TextView emailScoreView;
	private TextView flowScoreView;
	private TextView informScoreView;
	private TextView checkInScoreView;
	private TextView txt_todo_scoreView ;
	private TextView txt_todo_scorebackView ;
	private TextView txt_todo_month ;
	private ImageView rightImage;
    private ImageView leftImage;
    private ImageView img_kscore_first;
	private ImageView img_kscore_middle;
	private ImageView img_kscore_last;
	private ImageView img_rule;
	/**
	 * 获取K分规则说明
	 */
	private void getKSRuleStr() {
		// No parameters are sent; the rule text comes back in the response description.
		Map<String, String> params = new HashMap<String, String>();
		callService(49, params);
	}
	
	private void getKScoreReport() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		// The full timestamp is sent, not just the month. A left-arrow press from now sends the
		// same day and time one month earlier.
		String dateStr = sdf.format(curCalendar.getTime());

		Map<String, String> params = new HashMap<String, String>();
		params.put("param.commonStr", dateStr);
		callService(42, params);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// Any negative code counts as failure and only shows the server's description; krd and the
		// views keep the previously shown month.
		if (response.getCode() < 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(),
					Toast.LENGTH_SHORT).show();
		} else {
			switch (requestId) {
			case 42:
					// The counters are reset before fillView because fillView only overwrites
					// items present in the new report. Without this, a month with no email logs
					// would keep the previous month's email points.
					emailScoreView.setText("0");
					flowScoreView.setText("0");
					informScoreView.setText("0");
					checkInScoreView.setText("0");

				// Calendar.MONTH is zero-based, so +1 gives the calendar month: MONTH 2 shows
				// "3月K分情况". The int addition is evaluated before the string concatenation.
				txt_todo_month.setText(curCalendar.get(Calendar.MONTH)+1 + "月K分情况");
				krd = (KScoreReportDigest) response
						.getData();
				// A report without a score bean gets a default one, so fillView can compute the
				// remaining score.
				if(krd.getkScore()== null ){
					krd.setkScore(new KScoreBean(0,0,new Date(),100,100));
				}
				fillView();
				break;
			case 49:
				// For request 49 the rule text travels in the description field rather than in the
				// data payload.
				String kscore_rule = response.getDesc();
				LinearLayout layout_kscore = (LinearLayout) getLayoutInflater().inflate(R.layout.kscore_rule_item, null);
				((TextView)layout_kscore.findViewById(R.id.txt_kscore_rule)).setText(kscore_rule);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// The 返回 button has an empty handler; AlertDialog dismisses itself after the
				// button press.
				builder.setView(layout_kscore).setNegativeButton("返回",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
				}).create().show();
		    break;
			default:
				break;
			}
		}
	}

}
