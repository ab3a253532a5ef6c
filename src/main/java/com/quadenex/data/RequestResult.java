/*
 * Plain data holders that carry server results into list screens, and one class that keeps the
 * logged-in user on the device. Most nested classes implement IAdapterItem with id 0, view type 0
 * and subtype 0, and several also implement Parcelable by writing their public fields in a fixed
 * order. Only shoplist and shopfuwu also rebuild themselves from a parcel through a CREATOR and a
 * Parcel constructor. InfoManager is the one with shared state: save, getLocalUser and
 * removeLoaclUser all work on the same SharedPreferences file, reached through the context that
 * KernelManager provides.
 */
package com.quadenex.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.quadenex.kernel.KernelManager;
import com.quadenex.listener.IAdapterItem;

public class RequestResult {

    /**
     * A list entry that carries only an error code. Its fixed view type 1 differs from the 0 that
     * most items here return, and its id is always 0.
     */
    public static class LoadRequest implements IAdapterItem {

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 1;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        /**
         * Starts at 0, so getErrorCode returns 0 for a request whose setErrorCode was never
         * called.
         */
        private int mError;

        public void setErrorCode(int errorCode) {
            mError = errorCode;
        }

        public int getErrorCode() {
            return mError;
        }
    }

    /**
     * The only item here whose id, view type and subtype come from the caller. They are set once
     * in the constructor and have no setters, so changing a row's type means building a new
     * ListItem.
     */
    public static class ListItem implements IAdapterItem {

        private long mId;

        private int mType;

        private int mSubType;

        public ListItem(long id, int type, int subType) {
            mId = id;
            mType = type;
            mSubType = subType;
        }

        @Override
        public long getId() {
            return mId;
        }

        @Override
        public int getViewType() {
            return mType;
        }

        @Override
        public int getViewSubType() {
            return mSubType;
        }
    }


    /**
     * A shop row that can cross an Intent or Bundle as a Parcel. Nine of its fields go into the
     * parcel and come back out through the Parcel constructor and CREATOR below.
     */
    public static class shoplist implements IAdapterItem, Parcelable {
        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order (customid, customname, customaddr, score, recvOrder, custommoney,
         * custominterval, customimgpath, salenum) is the parcel format. The constructor below must
         * read the same types in the same order. For example, score is an int written fourth, so
         * the fourth read is readInt; moving one line on only one side shifts every later value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(customid);
            dest.writeString(customname);
            dest.writeString(customaddr);
            dest.writeInt(score);
            dest.writeString(recvOrder);
            dest.writeDouble(custommoney);
            dest.writeString(custominterval);
            dest.writeString(customimgpath);
            dest.writeString(salenum);

        }

        /**
         * Builds an empty row for filling from parsed data. Strings start null, and score and
         * custommoney start at 0.
         */
        public shoplist() {
        }

        /**
         * Reads the values in exactly the order writeToParcel wrote them. Fields that
         * writeToParcel does not write (state, recvorder, retdate, Servicetypeid) keep their
         * default null after the round trip.
         */
        public shoplist(Parcel source) {
            customid = source.readString();
            customname = source.readString();
            customaddr = source.readString();
            score = source.readInt();
            recvOrder = source.readString();
            custommoney = source.readDouble();
            custominterval = source.readString();
            customimgpath = source.readString();
            salenum = source.readString();
        }

        /**
         * Android finds this static field by its name, CREATOR, to rebuild a shoplist from a
         * parcel. newArray only allocates, so every slot of the returned array is null.
         */
        public static final Creator<shoplist> CREATOR = new Creator<shoplist>() {
            @Override
            public shoplist createFromParcel(Parcel source) {
                return new shoplist(source);
            }

            @Override
            public shoplist[] newArray(int size) {
                return new shoplist[size];
            }
        };

        // 商户id
        public String customid;
        // 店名
        public String customname;
        // 地址
        public String customaddr;
        // 价格
        public double custommoney;
        // 星级
        public int score;
        // 营业时间
        public String custominterval;

        // 订单数量
        public String recvOrder;


        // 评论
        public String salenum;
        // 图片路径
        public String customimgpath;

        //营业状态
        public String state;

        //返回的服务表id
        public String recvorder;
        //返回的到服状态
        public String retdate;
        //返回的服务信息
        public String Servicetypeid;

    }

    /**
     * A shop detail row close to shoplist, but score is a String here. It adds its own id plus
     * customtype, customcomment and customcount.
     */
    public static class shoplistinfo implements IAdapterItem, Parcelable {
        public shoplistinfo() {
        }

        /**
         * This String id is separate from getId(), which returns 0 whatever id holds.
         */
        public String id;

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The parcel starts with id and then follows the shoplist order, with three extra strings
         * at the end. Any reader must take the values in this exact sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(customid);
            dest.writeString(customname);
            dest.writeString(customaddr);
            // Written with writeString because score is a String in this class, unlike the int in
            // shoplist.
            dest.writeString(score);
            dest.writeString(recvOrder);
            dest.writeDouble(custommoney);
            dest.writeString(custominterval);
            dest.writeString(customimgpath);
            dest.writeString(customtype);
            dest.writeString(customcomment);
            dest.writeString(customcount);

        }

        // 商户id
        public String customid;
        // 店名
        public String customname;
        // 地址
        public String customaddr;
        // 价格
        public double custommoney;
        // 星级
        public String score;
        // 营业时间
        public String custominterval;

        // 订单数量
        public String recvOrder;


        // 评论
        public String customcomment;
        // 图片路径
        public String customimgpath;

        //订单数
        public String customcount;

        //服务信息
        public String customtype;

        //营业状态
        public String state;

        //返回的服务表id
        public String recvorder;
        //返回的到服状态
        public String retdate;
        //返回的服务信息
        public String Servicetypeid;


    }

    public static class shopupdate {
        // 1自动升级，2，手动升级
        public String update;
    }

    /**
     * Holds the four text attributes of a part. It is not an adapter item, so it is used as a
     * plain value.
     */
    public static class ShopPaeter {
        //零件编号
        public String PaeterModel;
        //产地
        public String PaeterOrigin;
        //品牌
        public String Paeterbrand;
        //类型
        public String Paeterstyle;


    }

    public static class shoporder {
        //当前下单id
        public String ordersubid;

    }

    /**
     * Holds the same eight part and packaging fields as ShopParts. Partsmoney is the only numeric
     * one.
     */
    public static class Shopgoosinfo implements IAdapterItem {

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        ///零件图片
        public String PartsImgpath;
        //包装颜色
        public String packcolor;
        //包装方式
        public String packtext;
        //零件id
        public String PartsId;
        //零件名字
        public String PartsName;
        //零件编号
        public String PartsNumber;
        //零件金额
        public double Partsmoney;
        //包装类型
        public String packtype;
    }

    /**********
     * 商铺图片list
     * <p>
     * ***********/
    public static class shoppicture {
        // 商铺图片路径
        public String picture;
    }

    /**
     * A shop comment row. Its parcel holds six strings in the order customcomment, Userphone,
     * userName, customimgpath, commentdata, startotal.
     */
    public static class shopcommentlist implements IAdapterItem, Parcelable {
        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * startotal is parceled as text, so a reader has to parse it to get a number.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(customcomment);
            dest.writeString(Userphone);
            dest.writeString(userName);
            dest.writeString(customimgpath);
            dest.writeString(commentdata);
            dest.writeString(startotal);

        }

        //客户评论
        public String customcomment;
        //用户手机
        public String Userphone;
        //用户名
        public String userName;
        //用户图片
        public String customimgpath;
        //评论日期
        public String commentdata;
        //打分星级
        public String startotal;


    }

    /**
     * A second comment row type. Its parcel writes commentUserid first, although that field is
     * declared after customimgpath and commentAdddate.
     */
    public static class shopcshoptlist implements IAdapterItem, Parcelable {
        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(commentUserid);
            dest.writeString(customcomment);
            dest.writeString(Userphone);
            dest.writeString(customimgpath);
            dest.writeString(commentAdddate);
        }

        //图片路径
        public String customimgpath;
        // 日期
        public String commentAdddate;
        //用户id
        public String commentUserid;
        // 评论内容
        public String customcomment;

        /**
         * Written third in the parcel, after commentUserid and customcomment.
         */
        public String Userphone;

    }


    //***********顾客首页照片**********
    public static class userhome {
        /**
         * The three home photo values, held as strings.
         */
        public String picone;
        public String pictwo;
        public String picthree;


    }


    /**
     * An id and name pair. ProjectClass has the same shape.
     */
    public static class Projectmoer implements IAdapterItem {
        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        //品牌id
        public String zcfId;
        public String zcfName;
    }


    /**
     * A service offer with coupon and part details that crosses screens as a Parcel. It is rebuilt
     * through the constructor and CREATOR below.
     */
    public static class shopfuwu implements IAdapterItem, Parcelable {

        public shopfuwu() {
        }

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fifteen values in a fixed order: eleven strings, then shopprice as a double, usecoup as
         * an int, and finally udb and ude as strings. The Parcel constructor reads them back in
         * the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(shopid);
            dest.writeString(shopabid);
            dest.writeString(shopabprice);
            dest.writeString(shopabte);
            dest.writeString(shopbpname);
            dest.writeString(shoputype);
            dest.writeString(shopcouponid);
            dest.writeString(shopudb);
            dest.writeString(shopude);
            dest.writeString(shopise);
            dest.writeString(shopcouponname);
            dest.writeDouble(shopprice);
            dest.writeInt(usecoup);
            dest.writeString(udb);
            dest.writeString(ude);

        }

        /**
         * Mirrors writeToParcel. readDouble is the twelfth read and readInt the thirteenth,
         * matching shopprice and usecoup; reading any type out of step would corrupt every value
         * after it.
         */
        public shopfuwu(Parcel source) {
            shopid = source.readString();
            shopabid = source.readString();
            shopabprice = source.readString();
            shopabte = source.readString();
            shopbpname = source.readString();
            shoputype = source.readString();
            shopcouponid = source.readString();
            shopudb = source.readString();
            shopude = source.readString();
            shopise = source.readString();
            shopcouponname = source.readString();
            shopprice = source.readDouble();
            usecoup = source.readInt();
            udb = source.readString();
            ude = source.readString();
        }

        /**
         * Used by Android to unparcel shopfuwu. newArray returns an array of null slots.
         */
        public static final Creator<shopfuwu> CREATOR = new Creator<shopfuwu>() {
            @Override
            public shopfuwu createFromParcel(Parcel source) {
                return new shopfuwu(source);
            }

            @Override
            public shopfuwu[] newArray(int size) {
                return new shopfuwu[size];
            }
        };

        //服务id
        public String shopid;
        //零件对应id
        public String shopabid;
        //零件价格
        public String shopabprice;
        //零件名称
        public String shopabte;
        //服务名称
        public String shopbpname;
        //商户服务类型
        public String shoputype;
        //优惠券id
        public String shopcouponid;

        //更换机油
        public String shopudb;
        //车辆
        public String shopude;
        //机油品种
        public String shopise;

        //优惠券名称
        public String shopcouponname;
        //优惠价格
        public double shopprice;

        //添加所需要积分
        public int usecoup;


        //更换机油
        public String udb;
        //车辆
        public String ude;

    }

    /**
     * Service and part details for one shop service. It writes fifteen values, with inforabprice
     * as the only double, in the sixth slot.
     */
    public static class shopinfofuwo implements IAdapterItem, Parcelable {

        public shopinfofuwo() {
        }

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order starts with shopservername and shopserverid, even though those
            // fields are declared after the infor fields.
            dest.writeString(shopservername);
            dest.writeString(shopserverid);
            dest.writeString(shopinfor);
            dest.writeString(inforid);
            dest.writeString(inforabte);
            dest.writeDouble(inforabprice);
            dest.writeString(inforabid);
            dest.writeString(inforbpname);
            dest.writeString(inforaboriginal);
            dest.writeString(limitmessage);
            dest.writeString(limitinfo);
            dest.writeString(userlimit);
            dest.writeString(addinfo);
            dest.writeString(zero);
            dest.writeString(zeroinfo);

        }


        //服务id
        public String shopinfor;
        //零件id
        public String inforid;
        //零件名字
        public String inforabte;
        //零件金额
        public double inforabprice;
        //零件对应id
        public String inforabid;

        //商户服务名字
        public String inforbpname;
        //服务所属零件名字
        public String inforaboriginal;

        //服务名称
        public String shopservername;
        //服务id
        public String shopserverid;


        //服务限制信息
        public String limitinfo;
        //服务限制
        public String limitmessage;
        //个人限制
        public String userlimit;
        //添加零件信息
        public String addinfo;
        //零元购
        public String zero;
        //零元购数量
        public String zeroinfo;


    }


    /**
     * A part entry whose parcel holds four strings: paramid, paramname, paramimg and paramdetails.
     */
    public static class Parts implements IAdapterItem, Parcelable {
        public Parts() {
        }

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(paramid);
            dest.writeString(paramname);
            dest.writeString(paramimg);
            dest.writeString(paramdetails);

        }

        //对应id
        public String paramid;
        //名字
        public String paramname;
        //图片路径
        public String paramimg;
        //介绍
        public String paramdetails;
        //价格
        public String parammony;
    }


    /**
     * A part with packaging details for shop lists. It is not Parcelable, so it can only be passed
     * within the process.
     */
    public static class ShopParts implements IAdapterItem {

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        //零件金额
        public double Partsmoney;
        //包装方式
        public String packtext;
        //零件id
        public String PartsId;
        //零件名字
        public String PartsName;
        //包装类型
        public String packtype;
        //包装颜色
        public String packcolor;
        //零件编号
        public String PartsNumber;
        //图片路径
        public String PartsImgpath;
    }

    /**
     * A photo entry whose URL is fixed at construction.
     */
    public static class ShopPhoto implements IAdapterItem {
        public ShopPhoto(String url) {
            ZCFPhotoUrl = url;
        }

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        public final String ZCFPhotoUrl;
        /**
         * Starts false for every new photo. Only code outside this class can set it true.
         */
        public boolean ZCFFirstShow = false;
    }

    /**
     * A home icon entry. Its parcel holds paramid, paramname and paramimg, in that order.
     */
    public static class homeIcon implements IAdapterItem, Parcelable {
        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(paramid);
            dest.writeString(paramname);
            dest.writeString(paramimg);

        }

        //零件id
        public String paramid;

        //零件名字
        public String paramname;

        //图片路径
        public String paramimg;

    }


    /**
     * A shop entry whose parcel holds nine strings, ending with shoplatitude.
     */
    public static class shopslist implements IAdapterItem, Parcelable {
        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(shopuid);
            dest.writeString(shopuname);
            dest.writeString(shopsid);
            dest.writeString(shopcaddr);
            dest.writeString(shopctel);
            dest.writeString(shopstime);
            dest.writeString(shopcimg);
            dest.writeString(shopcinfo);
            dest.writeString(shoplatitude);

        }

        public String shopuid;
        public String shopuname;
        public String shopsid;
        public String shopcaddr;
        public String shopctel;
        public String shopstime;
        public String shopcimg;
        public String shopcinfo;

        public String shoptypeid;

        /**
         * A single String field, so any coordinate it carries stays as text here.
         */
        public String shoplatitude;


    }

    public static class ProvinceInfo implements IAdapterItem {
        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        /**
         * Province data kept as strings, contactSort included.
         */
        public String zcfStateId;
        public String zcfStateName;
        public String contactSort;
    }

    public static class ProjectClass implements IAdapterItem {
        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        //品牌id
        public String zcfId;
        /**
         * Pairs with zcfId above to form one id and name entry.
         */
        public String zcfName;
    }

    //---------service-------//

    public static class ModelItem implements IAdapterItem {

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        /**
         * Model name and id for a selection list. SeriesItem below has the same shape for series.
         */
        public String modelName;
        public String modelId;
    }

    public static class SeriesItem implements IAdapterItem {

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        public String seriesName;
        public String seriesId;
    }

    /**
     * A plain payment result with no adapter or parcel support. Its values are set and read
     * directly.
     */
    public static class PaymentStatus {

        public String zcforder;    //订单号

        public String zcftrade;    //支付交易号

        public int zcfPayType;     // 0 坐创付  1 支付宝  2 微信

        public double zcfReal;     //实际支付金额

        public int zcfstatus;     //乘速应答状态，1于0失败

    }

    /**
     * A special-offer item that carries two prices as doubles.
     */
    public static class EverySpecial implements IAdapterItem, Parcelable {
        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getViewSubType() {
            return 0;
        }

        /**
         * Brand info has no field of its own: the getter and setter both use paramimg. Setting
         * brand info therefore replaces the image path, and the reverse is also true.
         */
        public String getBrandInfo() {
            return paramimg;
        }

        public void setBrandInfo(String brandInfo) {
            paramimg = brandInfo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The parcel writes parammony and orgmoney as the first two doubles, then the three
         * strings.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(parammony);
            dest.writeDouble(orgmoney);
            dest.writeString(paramid);
            dest.writeString(paramname);
            dest.writeString(paramimg);
        }

        public double parammony;
        public double orgmoney;
        public String paramid;
        public String paramname;
        public String paramimg;
    }

    /**
     * Holds the current user's id, name, phone, image and address, and moves them to and from the
     * SharedPreferences file "com.quadenex.shop_info".
     */
    public static class InfoManager {

        /**
         * The preference keys. save, getLocalUser and removeLoaclUser must all use the same keys
         * and file name, or a saved user cannot be read back.
         */
        private static final String LOCAL_USER_PHONE = "user_phone";

        private static final String LOCAL_USER_ID = "user_id";

        private static final String LOCAL_USER_ADDRESS = "user_address";

        private static final String LOCAL_USER_IMAGE = "user_image";

        private static final String LOCAL_USER_NAME = "account";

        private static final String LOCAL_USER_CAR = "carname";

        /**
         * A value of 0 or less means "no user" to getLocalUser.
         */
        public int cxuserId;

        public String cxuserName;

        public String cxuserphone;

        public String cxuserImg;

        public String cxuserAddress;


        public InfoManager(int id) {
            cxuserId = id;
        }
        //存储用户信息

        public void save() {
            // Needs KernelManager to already hold a context. The same file name appears in
            // getLocalUser and removeLoaclUser.
            SharedPreferences preference = KernelManager._GetObject().getContext().getSharedPreferences("com.quadenex.shop_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            // Any exception while filling the editor is swallowed, and commit below still runs, so
            // the values put before the failure are still written.
            try {

                // getLocalUser never reads this flag: whether a user exists is decided only by the
                // stored id.
                editor.putBoolean("info", true);

                // In SharedPreferences, putString with a null value removes the key. getLocalUser
                // then reads that key back as an empty string, not null.
                editor.putString(LOCAL_USER_ADDRESS, this.cxuserAddress);

                // Saving a user with id 0 or less stores that id, but getLocalUser then returns
                // null. For example, new InfoManager(0).save() followed by getLocalUser() gives
                // null.
                editor.putInt(LOCAL_USER_ID, this.cxuserId);

                editor.putString(LOCAL_USER_IMAGE, this.cxuserImg);
                editor.putString(LOCAL_USER_PHONE, this.cxuserphone);
                // Only a user with a name writes it: the same key holds the nickname that Login stores.
                if (this.cxuserName != null) {
                    editor.putString(LOCAL_USER_NAME, this.cxuserName);
                }


            } catch (Exception e) {

            }
            // commit writes to storage synchronously and returns a success flag, which is ignored
            // here.
            editor.commit();

        }

        //获取本地用户信息
        public static InfoManager getLocalUser() {
            // Stays null when no stored id is greater than 0, including on first run when the file
            // is empty.
            InfoManager user = null;
            SharedPreferences preference = KernelManager._GetObject().getContext().getSharedPreferences("com.quadenex.shop_info", Context.MODE_PRIVATE);
            int id = preference.getInt(LOCAL_USER_ID, 0);
            if (id > 0) {
                user = new InfoManager(id);
                // Missing strings come back as "" instead of null, so callers of this method do
                // not get null fields.
                user.cxuserAddress = preference.getString(LOCAL_USER_ADDRESS, "");

                user.cxuserImg = preference.getString(LOCAL_USER_IMAGE, "");
                user.cxuserName = preference.getString(LOCAL_USER_NAME, "");
                user.cxuserphone = preference.getString(LOCAL_USER_PHONE, "");

            }
            return user;
        }

        //清除本地用户
        public static void removeLoaclUser() {
            SharedPreferences preference = KernelManager._GetObject().getContext().getSharedPreferences("com.quadenex.shop_info", Context.MODE_PRIVATE);
            // clear removes every key in the file, the "info" flag included, not just the keys
            // that save wrote. commit writes synchronously.
            preference.edit().clear().commit();
            // After the stored copy is gone, this also drops the in-memory user held by
            // KernelManager.
            KernelManager._GetObject().setmInfoManager(null);
        }

    }


    /**
     * Holds an account and its check code as plain strings.
     */
    public static class LoginCheckCode {
        public String account;
        public String checkCode;
    }
}
