package com.oa.controller.act.profile;

//企业信息
public class Profile_EnterpriseActivity extends ProfileBaseActivity {
	
}
