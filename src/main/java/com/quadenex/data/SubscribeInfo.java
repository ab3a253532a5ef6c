/*
 * One subscription record, with phone, address, coordinates, user and state, stored in the
 * TAB_SUBSCRIBE table through ORMLite. save, deleteInDatabase and getFirstSubscribeInfo each get
 * the DAO from KernelManager's database helper. Each of them swallows any exception, so a failure
 * leaves the table unchanged and is never reported.
 */
package com.quadenex.data;

import com.quadenex.kernel.KernelManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "TAB_SUBSCRIBE")
public class SubscribeInfo {

    private static final String SUBSCRIBE_ID = "SUBSCRIBE_ID";

    private static final String SUBSCRIBE_PHONE = "SUBSCRIBE_PHONE";

    private static final String SUBSCRIBE_ADDRESS = "SUBSCRIBE_ADDRESS";

    private static final String SUBCRIBE_CITY = "SUBCRIBE_CITY";

    private static final String SUBSCRIBE_DIST = "SUBSCRIBE_DIST";

    private static final String SUBSCRIBE_STREET = "SUBSCRIBE_STREET";

    private static final String SUBSCRIBE_LON = "SUBSCRIBE_LON";

    private static final String SUBSCRIBE_LAT = "SUBSCRIBE_LAT";

    private static final String SUBSCRIBE_REQUEST_DATE = "SUBSCRIBE_REQUEST_DATE";

    private static final String USER_ID = "USER_ID";

    private static final String SUBSCRIBE_STATE = "SUBSCRIBE_STATE";

    private static final String SUBSCRIBE_STREET_NUM = "SUBSCRIBE_STREET_NUM";

    /**
     * The primary key. createOrUpdate and delete both find the row by this value.
     */
    @DatabaseField(columnName = SUBSCRIBE_ID, id = true)
    public int subscrId;

    @DatabaseField(columnName = SUBSCRIBE_PHONE)
    public String subscrPhone;

    /**
     * A null address fails the insert or update. save swallows that exception, so nothing is
     * stored.
     */
    @DatabaseField(columnName = SUBSCRIBE_ADDRESS, canBeNull = false)
    public String subscrAddress;

    @DatabaseField(columnName = SUBCRIBE_CITY)
    public String subscrCity;

    @DatabaseField(columnName = SUBSCRIBE_DIST)
    public String subscrDist;

    @DatabaseField(columnName = SUBSCRIBE_STREET)
    public String subscrStreet;

    /**
     * Primitive doubles can never be null, so these columns hold 0 when no coordinate was set.
     */
    @DatabaseField(columnName = SUBSCRIBE_LON, canBeNull = false)
    public double subscrLon;

    @DatabaseField(columnName = SUBSCRIBE_LAT, canBeNull = false)
    public double subscrLat;

    /**
     * 最后一次请求的日期
     */
    @DatabaseField(columnName = SUBSCRIBE_REQUEST_DATE)
    public Date lastRequestDate;

    /**
     * 用户ID
     */
    @DatabaseField(columnName = USER_ID)
    public int subscrUserId;

    /**
     * 订阅项目的状态
     */
    @DatabaseField(columnName = SUBSCRIBE_STATE)
    public int subscrState;

    @DatabaseField(columnName = SUBSCRIBE_STREET_NUM)
    public String subscrStreetNum;

    public SubscribeInfo() {

    }

    /**
     * 保存订阅数据到数据库
     */
    public void save() {
        try {
            Dao<SubscribeInfo, Integer> dao = KernelManager._GetObject().getDatabaseHelper().getDao(SubscribeInfo.class);

            // Stamped just before writing, so the stored date is the time of the last save.
            this.lastRequestDate = new Date();

            // Inserts a new row when no row with this subscrId exists, and otherwise updates that
            // row.
            dao.createOrUpdate(this);

        } catch (Exception e) {

        }

    }

    /**
     * 从数据库中删除订阅信息
     */
    public void deleteInDatabase() {
        try {
            Dao<SubscribeInfo, Integer> dao = KernelManager._GetObject().getDatabaseHelper().getDao(SubscribeInfo.class);

            // Deletes the row whose id equals subscrId. If no such row exists, nothing changes.
            dao.delete(this);

        } catch (Exception e) {

        }
    }


    /**
     * 获取数据列表中的第一项
     *
     * @return 如果不存在数据或查询失败则返回 null
     */
    public static SubscribeInfo getFirstSubscribeInfo() {
        SubscribeInfo info = null;
        try {

            Dao<SubscribeInfo, Integer> dao = KernelManager._GetObject().getDatabaseHelper().getDao(SubscribeInfo.class);

            // The query has no ordering, so "first" is whichever row the database returns first.
            info = dao.queryBuilder().queryForFirst();

        } catch (Exception e) {

        }

        return info;
    }

}
