/*
 * Carries one bookmark, folder or history row between database cursors, the UI and serialization.
 * The static getRecordInfoFrom factories read the cursor's current row by fixed column positions,
 * each for its own query layout, and toContentValues writes a subset of the fields back under
 * database column names. equals and hashCode use the same fields (title, url, parent, type, pos,
 * favicon), so equal records hash alike, and copyInfo moves only the core row fields between
 * instances. The int constants form separate groups for type, isPrivacy, tag and change_type, and
 * their values repeat across groups.
 */
package com.lornelio.browser.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class RecordInfo implements Serializable {
    public static final int TYPE_BOOKMARK = 0;
    public static final int TYPE_FOLDER = 1;  //真正的数据库中type为0或者1
    /**
     * TYPE_HISTORY is never read from a column; getRecordInfoFromHistory assigns it to every
     * record it builds.
     */
    public static final int TYPE_HISTORY =2;
    public static final int TYPE_PC_FOLDER = 5;
    public static final int TYPE_ROOT_FOLDER = 6;  //把非正常type当作类别
    /**
     * TYPE_IS_PRIVACY and TYPE_NOT_PRIVACY are values for isPrivacy, not for type, and they
     * overlap type values numerically (TYPE_IS_PRIVACY and TYPE_FOLDER are both 1), so compare
     * each only against its own field.
     */
    public static final int TYPE_IS_PRIVACY = 1;            //隐私模式
    public static final int TYPE_NOT_PRIVACY = 0;          //普通模式
    public static final int TYPE_IS_QILIAO_FLODER = 2;   //来自企聊的文件夹

    public static final int TAG_MOBILE = 0;   //来自手机的文件
    public static final int TAG_PC = 1;         //来自pc端的文件

    /**
     * Durations in milliseconds, all computed in long arithmetic: ONE_HOUR = 60 x 60 x 1000 =
     * 3,600,000 and ONE_DAY = 86,400,000.
     */
    public static final long ONE_HOUR = 1 * 60L * 60L * 1000L;

    public static final long ONE_MINUTE = 60 * 1000L;
    public static final long ONE_DAY = ONE_HOUR * 24L;
    /**
     * A month here is a fixed 30 days (2,592,000,000 ms) and ONE_YAER a fixed 360 days
     * (31,104,000,000 ms), not calendar lengths; both exceed the int range, so they need long
     * math.
     */
    public static final long ONE_MONTH = ONE_HOUR * 24L * 30L;

    public static final long ONE_YAER = ONE_HOUR * 24L * 360L;
    /**
     * Values for change_type; a new record already holds CHANGE_TYPE_NONE_CHANGED, because the
     * field defaults to 0 until a changetype column is read.
     */
    public static final int CHANGE_TYPE_NONE_CHANGED = 0;      //无改动
    public static final int CHANGE_TYPE_ADD = 1;                  //添加
    public static final int CHANGE_TYPE_DEL = 2;                   //删除

    /**
     * Every field is a primitive, a String or a byte array, so default Java serialization covers
     * the whole object, and this fixed ID keeps the serialized form matching across builds.
     */
    public static final long serialVersionUID = -6169731789553225408L;

    public String title;
    /**
     * The three news fields are filled only by getRecordInfoFromHistory, from cursor columns 9 to
     * 11.
     */
    public String newsItemId;
    public String newsReqId;
    public String newsChannel;
    public String url;
    public int id;
    public int parent;
    public int visites;
    /**
     * Holds a TYPE_* kind; toContentValues stores it in the is_folder column, and equals rejects
     * any comparison where it is TYPE_FOLDER.
     */
    public int type;
    public int pos;
    public long last_modify_time;
    public long create_time;
    public int change_type;  //0为默认，1为添加的bookmark，2为删除的bookmark
    /**
     * status, filePath and downloadId are set by no method here and appear only in toString.
     */
    public int status;
    public String filePath;
    public long downloadId;  // task id for download
    /**
     * Raw icon bytes from a blob column; equals and hashCode compare them by content, but
     * toContentValues never writes them and copyInfo never copies them.
     */
    public byte[]  favicon;  //书签图标   网址图标
    public boolean isAdded;   //显示书签时判断是不是被添加记录
    public String parentTitle;  //父文件夹名称
    public int isPrivacy; //是否隐私模式，默认是普通模式
    /**
     * Meant to hold TAG_MOBILE or TAG_PC; like parentTitle and isAdded, it is set only through its
     * setter and never by the cursor factories.
     */
    public int tag; //来源标识


    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public byte[] getFavicon() {
        return favicon;
    }

    public void setFavicon(byte[] favicon) {
        this.favicon = favicon;
    }

    /**
     * All fields start at Java defaults, so type reads as TYPE_BOOKMARK and change_type as
     * CHANGE_TYPE_NONE_CHANGED until something sets them.
     */
    public RecordInfo() {
    }

    public RecordInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * Delegates to the three-argument constructor and then sets id; every other field keeps its
     * default of 0, null or false.
     */
    public RecordInfo(int id, String title, String url , int type) {
        this(title, url, type);
        this.id = id;
    }
    public RecordInfo(String title, String url , int type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public int getVisites() {
        return visites;
    }

    public void setVisites(int visites) {
        this.visites = visites;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }


    public long getLastModifyTime() {
        return last_modify_time;
    }

    public void setLastModifyTime(long time) {
        this.last_modify_time = time;
    }

    public long getCreateTime() {
        return create_time;
    }

    public void setCreateTime(long t) {
        this.create_time = t;
    }

    public int getChangeType() {
        return change_type;
    }

    public void setChangeType(int type) {
        this.change_type = type;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares; favicon goes through Arrays.hashCode, so
        // two arrays with the same bytes give the same hash, which hashing the array reference
        // would not.
        int ret = Objects.hash(title, url, parent, type, pos);
        return 31 * ret + Arrays.hashCode(favicon);
    }
    @Override

    public boolean equals(Object obj) {

        if (this == obj)

            return true;

        if (obj == null)

            return false;

        if (RecordInfo.class != obj.getClass())

            return false;

        RecordInfo other = (RecordInfo) obj;
        // Any comparison involving a folder returns false, so a folder equals only itself through
        // the identity check above, and list lookups such as contains or remove match a folder
        // only by reference.
        if (other.type == TYPE_FOLDER || this.type == TYPE_FOLDER) return false;

        // Non-folders match on parent, type, pos, title, url and favicon bytes; id, timestamps and
        // visit count are ignored, so the same bookmark loaded twice compares equal.
        return parent == other.parent && type == other.type && pos == other.pos
                && Objects.equals(title, other.title) && Objects.equals(url, other.url)
                && Arrays.equals(favicon, other.favicon);
    }

    /**
     * Maps fields to table column names and leaves out favicon, visites, change_type and
     * isPrivacy; pass containId as false to leave out the id column as well.
     */
    public ContentValues toContentValues(boolean containId) {
        ContentValues values = new ContentValues();
        if(containId)
            values.put("id", id);
        values.put("title", title);
        values.put("url", url);
        values.put("parent_id", parent);
        // type is stored as is_folder, so TYPE_BOOKMARK writes 0 and TYPE_FOLDER writes 1.
        values.put("is_folder",
                type);
        values.put("pos", pos);
        values.put("create_time", create_time);
        values.put("last_modify_time",
                last_modify_time);
        return values;
    }


    /**
     *  generate a recordinfo with a cursor of one of bookmark in database
     */
    public static RecordInfo getRecordInfoFromBookmark(Cursor cursor) {
        // Reads whatever row the cursor already points at and never moves it, so the caller must
        // position the cursor first; a null or empty cursor yields null.
        if (cursor == null || cursor.getCount() == 0)
            return null;
        RecordInfo item = new RecordInfo();
        // Only columns 0 to 2 use the counter; the rest use fixed positions: type 3, parent 4,
        // create_time 5, favicon 6, pos 7, last_modify_time 8 and isPrivacy 9.
        int nColumnIndex = 0;
        item.setId(cursor.getInt(nColumnIndex++));
        item.setTitle(cursor.getString(nColumnIndex++));
        item.setUrl(cursor.getString(nColumnIndex++));
        item.setFavicon(cursor.getBlob(6));
        // This TYPE_BOOKMARK default is overwritten by the column 3 read that follows, so the
        // stored type wins.
        item.setType(TYPE_BOOKMARK);
        item.setParent(cursor.getInt(4));
        item.setType(cursor.getInt(3));
        item.setPos(cursor.getInt(7));
        item.setLastModifyTime(cursor.getLong(8));
        item.setCreateTime(cursor.getLong(5));
        item.setIsPrivacy(cursor.getInt(9));
        return item;
    }

    public static RecordInfo getRecordInfoFromHistory(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0)
            return null;
        RecordInfo item = new RecordInfo();
        int nColumnIndex = 0; // current column index
        item.setId(cursor.getInt(nColumnIndex++));
        item.setTitle(cursor.getString(nColumnIndex++));
        item.setUrl(cursor.getString(nColumnIndex++));
        // Columns 0 to 3 are id, title, url and visit count; create_time is column 4, favicon 5
        // and the news fields 9 to 11, while columns 6 to 8 are left unread.
        item.setVisites(cursor.getInt(nColumnIndex++));
        item.setFavicon(cursor.getBlob(5));
        item.setCreateTime(cursor.getLong(4));

        item.setNewsItemId(cursor.getString(9));
        item.setNewsReqId(cursor.getString(10));
        item.setNewsChannel(cursor.getString(11));

        item.setType(TYPE_HISTORY);

        return item;
    }

    /**
     *  generate a recordinfo with a cursor of one of bookmark in online database
     */
    public static RecordInfo getRecordInfoFromOnlineBookmark(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0)
            return null;
        RecordInfo item = new RecordInfo();
        item.setType(TYPE_BOOKMARK);
        // The online layout differs from the local one: id 0, parent 1, type 2, title 3, url 4,
        // create_time 5, pos 6, last_modify_time 7.
        item.setId(cursor.getInt(0));
        item.setTitle(cursor.getString(3));
        item.setUrl(cursor.getString(4));
        item.setParent(cursor.getInt(1));
        item.setType(cursor.getInt(2));
        item.setCreateTime(cursor.getLong(5));
        item.setPos(cursor.getInt(6));
        item.setLastModifyTime(cursor.getLong(7));
        // changetype is looked up by name because not every cursor carries it; getColumnIndex
        // returns -1 when the column is absent, and change_type then stays 0
        // (CHANGE_TYPE_NONE_CHANGED).
        int index = cursor.getColumnIndex("changetype");
        if(index != -1) {
            int changetype = cursor.getInt(index);
            item.setChangeType(changetype);
        }
        return item;
    }
    /**
     *  generate a recordinfo with a cursor of one of bookmark in online database
     */
    public static RecordInfo getRecordInfoFromOnlineFav(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0)
            return null;
        RecordInfo item = new RecordInfo();
        // Reads only the first five columns of the online layout (id, parent, type, title, url);
        // timestamps, pos and change_type keep their defaults.
        item.setId(cursor.getInt(0));
        item.setTitle(cursor.getString(3));
        item.setUrl(cursor.getString(4));
        item.setParent(cursor.getInt(1));
        item.setType(cursor.getInt(2));
        return item;
    }

    public static RecordInfo getHistroyInfoFromCursor(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0)
            return null;
        // Unlike the other factories, this one moves to the first row itself, so it reads row 0
        // whatever the cursor's earlier position.
        cursor.moveToFirst();
        return getRecordInfoFromHistory(cursor);
    }

    /**
     * Copies the ten core row fields; favicon, the news fields, isAdded, parentTitle, isPrivacy,
     * tag, status, filePath and downloadId keep this object's values. A null argument throws
     * NullPointerException.
     */
    public void copyInfo(RecordInfo recordInfo) {
        this.title = recordInfo.getTitle();
        this.url = recordInfo.getUrl();
        this.id = recordInfo.getId();
        this.parent = recordInfo.getParent();
        this.visites = recordInfo.getVisites();
        this.type = recordInfo.getType();
        this.pos = recordInfo.getPos();
        this.last_modify_time = recordInfo.getLastModifyTime();
        this.create_time = recordInfo.getCreateTime();
        this.change_type = recordInfo.getChangeType();
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public int getIsPrivacy() {
        return isPrivacy;
    }

    public void setIsPrivacy(int isPrivacy) {
        this.isPrivacy = isPrivacy;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Prints every field, including favicon as a full list of bytes, so the output for a
        // record with an icon can be very long.
        return "RecordInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", newsItemId='" + newsItemId + '\'' +
                ", newsReqId='" + newsReqId + '\'' +
                ", newsChannel='" + newsChannel + '\'' +
                ", parent=" + parent +
                ", visites=" + visites +
                ", type=" + type +
                ", pos=" + pos +
                ", last_modify_time=" + last_modify_time +
                ", create_time=" + create_time +
                ", change_type=" + change_type +
                ", status=" + status +
                ", filePath='" + filePath + '\'' +
                ", downloadId=" + downloadId +
                ", favicon=" + Arrays.toString(favicon) +
                ", isAdded=" + isAdded +
                ", parentTitle='" + parentTitle + '\'' +
                ", isPrivacy=" + isPrivacy +
                ", tag=" + tag +
                '}';
    }

    public String getNewsItemId() {
        return newsItemId;
    }

    public void setNewsItemId(String newsItemId) {
        this.newsItemId = newsItemId;
    }

    public String getNewsReqId() {
        return newsReqId;
    }

    public void setNewsReqId(String newsReqId) {
        this.newsReqId = newsReqId;
    }

    public String getNewsChannel() {
        return newsChannel;
    }

    public void setNewsChannel(String newsChannel) {
        this.newsChannel = newsChannel;
    }
}
