/*
 * Serializable value holder for one user's check-in time sheet: a date, an id, several Integer
 * flags and a work time, plus lists of points and logs and a work location. The no-argument
 * constructor gives every field a non-null starting value. The full constructor and the setters
 * store whatever they are given, so nulls can only come in through them. Getters return the stored
 * list and object references, so changes made through those references show up in this object.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserCheckInTimeSheetDigest
  implements Serializable
{
  /**
   * Fixed serialization id; if it changes, instances serialized under the old value no longer
   * deserialize into this class.
   */
  private static final long serialVersionUID = -462410204371907500L;
  /**
   * The is* flags are Integer rather than boolean and start at 0 in the no-argument constructor;
   * after the other constructor or a setter they may be null, and unboxing a null throws
   * NullPointerException.
   */
  private Integer isFlextime;
  private Integer isNeedPhoto;
  private Integer isUseHoliday;
  private Integer isWork;
  private List<CheckInLogDigest> log;
  private List<CheckInPointDigest> point;
  private Integer timeSheetId;
  private Integer worktime;
  private Date date;
  private CheckInLocationDigest workLoc;
  
  public UserCheckInTimeSheetDigest()
  {
    // The date starts at the moment of construction, including the time of day.
    this.date = new Date();
    this.timeSheetId = Integer.valueOf(0);
    this.isFlextime = Integer.valueOf(0);
    this.isNeedPhoto = Integer.valueOf(0);
    this.isUseHoliday = Integer.valueOf(0);
    this.isWork = Integer.valueOf(0);
    this.worktime = Integer.valueOf(0);
    this.point = new ArrayList<CheckInPointDigest>();
    this.workLoc = new CheckInLocationDigest();
    this.log = new ArrayList<CheckInLogDigest>();
  }
  
  /**
   * Stores each argument as given, with no copies and no null checks, so the lists passed in stay
   * shared with the caller.
   */
  public UserCheckInTimeSheetDigest(Date date, Integer timeSheetId, Integer isFlextime, Integer isNeedPhoto, Integer isUseHoliday, Integer isWork, Integer worktime, List<CheckInPointDigest> point, CheckInLocationDigest workLoc, List<CheckInLogDigest> log)
  {
    this.date = date;
    this.timeSheetId = timeSheetId;
    this.isFlextime = isFlextime;
    this.isNeedPhoto = isNeedPhoto;
    this.isUseHoliday = isUseHoliday;
    this.isWork = isWork;
    this.worktime = worktime;
    this.point = point;
    this.workLoc = workLoc;
    this.log = log;
  }
  
  public Date getDate()
  {
    return this.date;
  }
  
  public void setDate(Date date)
  {
    this.date = date;
  }
  
  public Integer getIsFlextime()
  {
    return this.isFlextime;
  }
  
  public void setIsFlextime(Integer isFlextime)
  {
    this.isFlextime = isFlextime;
  }
  
  public Integer getIsNeedPhoto()
  {
    return this.isNeedPhoto;
  }
  
  public void setIsNeedPhoto(Integer isNeedPhoto)
  {
    this.isNeedPhoto = isNeedPhoto;
  }
  
  public Integer getIsUseHoliday()
  {
    return this.isUseHoliday;
  }
  
  public void setIsUseHoliday(Integer isUseHoliday)
  {
    this.isUseHoliday = isUseHoliday;
  }
  
  public Integer getIsWork()
  {
    return this.isWork;
  }
  
  public void setIsWork(Integer isWork)
  {
    this.isWork = isWork;
  }
  
  public List<CheckInLogDigest> getLog()
  {
    return this.log;
  }
  
  public void setLog(List<CheckInLogDigest> log)
  {
    this.log = log;
  }
  
  public List<CheckInPointDigest> getPoint()
  {
    return this.point;
  }
  
  public void setPoint(List<CheckInPointDigest> point)
  {
    this.point = point;
  }
  
  public Integer getTimeSheetId()
  {
    return this.timeSheetId;
  }
  
  public void setTimeSheetId(Integer timeSheetId)
  {
    this.timeSheetId = timeSheetId;
  }
  
  public Integer getWorktime()
  {
    return this.worktime;
  }
  
  public void setWorktime(Integer worktime)
  {
    this.worktime = worktime;
  }
  
  public CheckInLocationDigest getWorkLoc()
  {
    return this.workLoc;
  }
  
  public void setWorkLoc(CheckInLocationDigest workLoc)
  {
    this.workLoc = workLoc;
  }
}
