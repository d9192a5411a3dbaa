/*
 * Declares a settings activity with no members of its own, so all of its behaviour comes from
 * ProfileBaseActivity.
 */
package com.oa.controller.act.profile;

public class Profile_Setting_WebviewActivity extends ProfileBaseActivity{
	
}
