/*
 * Holds user profile strings: id, nickname, avatar, region, phone, email, sex and birthday, all
 * null until set. Only nickname, region, phone and email have getters; the other four can be
 * written but not read back.
 */
package cn.drarito.c.c.a.a.model;

public class UserProfile
{
  private String userId = null;
  private String nickname = null;
  private String avatar = null;
  private String region = null;
  private String phone = null;
  private String email = null;
  private String sex = null;
  private String birthday = null;

  /**
   * No value is checked, so null and empty strings are stored as given.
   */
  public void setUserId(String paramString)
  {
    this.userId = paramString;
  }

  public void setNickname(String paramString)
  {
    this.nickname = paramString;
  }

  public void setAvatar(String paramString)
  {
    this.avatar = paramString;
  }

  public void setRegion(String paramString)
  {
    this.region = paramString;
  }

  public void setPhone(String paramString)
  {
    this.phone = paramString;
  }

  public void setEmail(String paramString)
  {
    this.email = paramString;
  }

  public void setSex(String paramString)
  {
    this.sex = paramString;
  }

  public void setBirthday(String paramString)
  {
    this.birthday = paramString;
  }

  public String getNickname()
  {
    return this.nickname;
  }

  public String getRegion()
  {
    return this.region;
  }

  public String getPhone()
  {
    return this.phone;
  }

  public String getEmail()
  {
    return this.email;
  }
}
