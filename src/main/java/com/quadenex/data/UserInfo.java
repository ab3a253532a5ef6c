/*
 * Maps one user row of table TAB_USERINFO through ORMLite and also carries order counters,
 * balance, score and location fields that are only held in memory, since they have no
 * @DatabaseField. A logged-in user is marked by a non-null TOKEN column. getLoginedUser returns
 * the first row with a token, or else the row whose id is LOCAL_USER_ID, and creates that row if
 * it is absent. userLogined clears every token and then writes this object back. userLogout clears
 * every token and switches this object to the local row. Database exceptions are logged and
 * swallowed, so callers see null or unchanged state instead of an error.
 */
package com.quadenex.data;

import android.util.Log;

import com.quadenex.kernel.KernelManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TAB_USERINFO")
public class UserInfo {
	
	
	//用于设备自动记录用户信息
	public static final Integer LOCAL_USER_ID = -1;
	/**
	 * Gives a newly created local row a non-null token, so later token queries match it until a
	 * login or logout nulls every token.
	 */
	private static final String LOCAL_TOKEN = "local_token";
	
	@DatabaseField(id = true, columnName = "USER_ID")
	private int mUserId;  
	
	/**
	 * Column-name constants used by the query and update builders; each must equal the columnName
	 * of its field.
	 */
	public static final String USER_ID = "USER_ID"; 
	
	@DatabaseField(canBeNull = false, columnName = "ACCOUNT")
	private String mAccount;  
	public static final String ACCOUNT = "ACCOUNT"; 
	
	@DatabaseField(columnName = "USER_NAME")
	private String mUserName;
	public static final String USER_NAME = "USER_NAME"; 
	
	@DatabaseField(columnName = "TOKEN")
	private String mToken;
	public static final String TOKEN = "TOKEN"; 
	
	@DatabaseField(columnName = "PHONE")
	private String mPhone;
	public static final String PHONE = "PHONE"; 
	
	@DatabaseField(columnName = "CONTACT_NAME")
	private String mContactName;
    public static final String CONTACT_NAME = "CONTACT_NAME"; 
    
    //城市ID
    @DatabaseField(columnName = "CITY_ID")
    private String mCityId;  
    public static final String CITY_ID = "CITY_ID"; 
  
    
    /**
     * These counters, balance and score are not stored in the table; userLogout zeroes them.
     */
    public int daiXiaoFei;
    public int daiQueRen;
    public int daiPinLun;
    public int daiBaoJia;
    private double mMoney;
    private int    mScore;
    
    //gps定位初始城市
    public String realCity;
    public String realDistrict;
    public String realAddress;
    public double latitude;
    public double longitude; 
    public boolean hasPostionSite = false;
       
	/**
	 * Looks up rows in three steps: any row with a token, then the local row by id, then a newly
	 * inserted local row; returns null only when a database call throws.
	 */
	public static UserInfo getLoginedUser(){
		UserInfo user = null;
		 try{
	    	 Dao<UserInfo, Integer> dao = KernelManager._GetObject().getDatabaseHelper().getDao(UserInfo.class);
		     QueryBuilder<UserInfo, Integer> builder = dao.queryBuilder();
		     builder.where().isNotNull(TOKEN);
		     user = builder.queryForFirst();
		     //没有已登录用户时，查找或构建一个默认的本地用户
		     if(user == null){
		    	 // reset drops the isNotNull(TOKEN) condition, so the second query filters by id
		    	 // alone.
		    	 builder.reset();
		    	 user = builder.where().eq(USER_ID, LOCAL_USER_ID).queryForFirst();
		    	 
		     }
		     
		     if(user==null){
		    	 // Reached only when neither a token row nor a local row exists; dao.create
		    	 // inserts it so the next call finds it by id.
		    	 user = new UserInfo();
		    	 user.mAccount = "";
		    	 user.mCityId = "029";
		    	 user.mToken = LOCAL_TOKEN;
		    	 user.mUserId = LOCAL_USER_ID;
		    	 user.mPhone = "";
		    	 dao.create(user);
		     }
	    	
	     }catch(Exception e){
	    	Log.e("UserInfo.getLoginedUser()","exp:"+e.getMessage());
	     }
	     return user; 
	}
	
	public void userLogined(){
		 try{
	    	 Dao<UserInfo, Integer> dao = KernelManager._GetObject().getDatabaseHelper().getDao(UserInfo.class);
		     UpdateBuilder<UserInfo, Integer> builder = dao.updateBuilder();
		     //把所有用户的token置空，当前用户随后重新保存
		     builder.updateColumnValue(TOKEN, null);
		     builder.update();
		     // When a row with this id is stored, its five profile fields replace this object's
		     // values, while the id and token of this object are kept; for example, a new token
		     // for user 7 is saved together with user 7's stored account and phone.
		     UserInfo temp = dao.queryForId(mUserId);
		     if(temp!=null){
		    	 this.mAccount = temp.mAccount;
		    	 this.mCityId = temp.mCityId;
		    	 this.mContactName = temp.mContactName;
		    	 this.mPhone = temp.mPhone;
		    	 this.mUserName = temp.mUserName;
		     }
		     // Inserts when no row has this id, otherwise overwrites that row, token included.
		     dao.createOrUpdate(this);
	     }catch(Exception e){
	    	 Log.e("UserInfo.userLogined()","exp:"+e.getMessage());
	     }
	}
	
	public void userLogout(){
		try{
	    	 Dao<UserInfo, Integer> dao = KernelManager._GetObject().getDatabaseHelper().getDao(UserInfo.class);
		     UpdateBuilder<UserInfo, Integer> builder = dao.updateBuilder();
		     //把所有用户的token置空
		     builder.updateColumnValue(TOKEN, null);
		     builder.update();
		     UserInfo temp = dao.queryForId(LOCAL_USER_ID);
		     // The id switches even if no local row exists; in that case the profile fields keep
		     // the previous user's values.
		     mUserId = LOCAL_USER_ID;
		     if(temp!=null){
		    	
		    	 this.mAccount = temp.mAccount;
		    	 this.mCityId = temp.mCityId;
		    	 this.mContactName = temp.mContactName;
		    	 this.mPhone = temp.mPhone;
		    	 this.mUserName = temp.mUserName;
		     }
		     daiBaoJia = 0;
			 daiPinLun = 0;
			 daiQueRen = 0;
			 daiXiaoFei = 0;
			 this.mMoney = 0;
			 this.mScore = 0;
			 
	    }catch(Exception e){
	    	 Log.e("UserInfo.userLogout()","exp:"+e.getMessage());
	    }
	}
	
	
	public void save()
	{
		try{
	    	 Dao<UserInfo, Integer> dao = KernelManager._GetObject().getDatabaseHelper().getDao(UserInfo.class);
	     
		     // update only rewrites an existing row with this id; if no such row exists, nothing
		     // is inserted.
		     dao.update(this);
		     	 
		     
	    }catch(Exception e){
	    	 Log.e("UserInfo.save()","exp:"+e.getMessage());
	    }
	}
	 
	public int getUserId(){
		return this.mUserId;
	}
	
	
	public void setUserId(int userId){
		this.mUserId = userId;
	}
	
	public String getAccount(){
		return this.mAccount;
	}
	
	
	public void setAccount(String account){
		this.mAccount = account;
	}
	
	public String getUserName(){
		return this.mUserName;
	}
	
	
	public void setUserName(String userName){
		this.mUserName = userName;
	}
	
	public String getToken(){
		return this.mToken;
	}
	
	
	public void setToken(String token){
		this.mToken = token;
	}
	
	public String getPhone(){
		return this.mPhone;
	}
	
	
	public void setPhone(String phone){
		this.mPhone = phone;
	}
	
	
	public String getContactName(){
		return this.mContactName;
	}
	
	
	public void setContactName(String contactName){
		this.mContactName = contactName;
	}
	
	
	public String getCityId(){
		return this.mCityId;
	}
	
	
	public void setCityId(String cityId){
		this.mCityId = cityId;
	}
	
	public void setScore(int score){
		 mScore = score;
	 }
	
	public void setMoney(double money){
		 mMoney = money;
	}
	
	 public double getMoney(){
		 return mMoney;
	 }
	 
	 public int getScore(){
		 return mScore;
	 }
}
