/*
 * Serializable bundle of a user with an enterprise digest, a resource-operation list and a
 * check-in sheet. The no-argument constructor fills all four with fresh empty objects. The full
 * constructor and the setters store the given references unchanged.
 */
package com.oa.model.data.vo.digest;

import com.oa.model.data.vo.UserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserExtend
  implements Serializable
{
  private static final long serialVersionUID = 6986595322586685818L;
  private CheckInSheet checkInSheet;
  private EnterpriseDigest enterprise;
  private List<ResourceOpRelation> resOpList;
  private UserBean user;
  
  /**
   * Because every field gets a new empty instance here, a freshly built object returns no null
   * from its getters until a setter or the other constructor stores one.
   */
  public UserExtend()
  {
    this.user = new UserBean();
    this.enterprise = new EnterpriseDigest();
    this.resOpList = new ArrayList<ResourceOpRelation>();
    this.checkInSheet = new CheckInSheet();
  }
  
  public UserExtend(UserBean user, EnterpriseDigest enterprise, List<ResourceOpRelation> resOpList, CheckInSheet checkInSheet)
  {
    this.user = user;
    this.enterprise = enterprise;
    this.resOpList = resOpList;
    this.checkInSheet = checkInSheet;
  }
  
  public CheckInSheet getCheckInSheet()
  {
    return this.checkInSheet;
  }
  
  public void setCheckInSheet(CheckInSheet checkInSheet)
  {
    this.checkInSheet = checkInSheet;
  }
  
  public EnterpriseDigest getEnterprise()
  {
    return this.enterprise;
  }
  
  public void setEnterprise(EnterpriseDigest enterprise)
  {
    this.enterprise = enterprise;
  }
  
  public List<ResourceOpRelation> getResOpList()
  {
    return this.resOpList;
  }
  
  public void setResOpList(List<ResourceOpRelation> resOpList)
  {
    this.resOpList = resOpList;
  }
  
  public UserBean getUser()
  {
    return this.user;
  }
  
  public void setUser(UserBean user)
  {
    this.user = user;
  }
}
