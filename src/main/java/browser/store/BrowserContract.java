/*
 * Declares the content-provider contract: one base URI and authority, groups of column-name
 * constants in small interfaces, and one class per table that mixes those interfaces in and
 * appends its own path segment to the base URI. Some table classes also carry a projection array
 * plus index constants. Each index equals that column's position in the projection, so code that
 * reads a cursor by index, such as the scale, search and bookmark readers, depends on both staying
 * in the same order.
 */
package browser.store;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 浏览器内容提供程序的架构。
 */
public class BrowserContract {
    /**
     * Root URI for every table below; each table's contentUri is built with Uri.withAppendedPath,
     * so the bookmarks table resolves to this value followed by "/bookmarks".
     */
    public static final Uri contentUri = Uri.parse("content://com.quqi.browser.db.provider");
    /**
     * Must stay equal to the host part of contentUri above, because the two are declared
     * separately and nothing ties them together.
     */
    public static final String authority = "com.quqi.browser.db.provider";

    /**
     * Columns shared by most tables; a table class gets them through implements, so callers can
     * write BookmarksTable.urlColumn or HistoryTable.titleColumn.
     */
    interface BaseColumns2 {
        public static final String idColumn = BaseColumns._ID;
        public static final String urlColumn = "url";
        public static final String titleColumn = "title";
        public static final String createdColumn = "created";
    }

    /**
     * Image-related column names, mixed into the bookmark, popular, history, combined, second
     * frequent-visit and images tables.
     */
    interface IconColumns {
        public static final String faviconColumn = "favicon";
        public static final String thumbnailColumn = "thumbnail";
        public static final String touchIconColumn = "touch_icon";
        public static final String logoColumn = "logo";
    }

    /**
     * News and visit columns for history-style tables; newsFlagA and newsFlagB are the only int
     * values declared here, 0 and 1.
     */
    interface NewsColumns {
        public static final String visitsColumn = "visits";
        public static final String typeColumn = "type";
        public static final String titleIsUrlColumn = "title_is_url";
        public static final String newsItemIdColumn = "news_item_id";
        public static final String newsReqIdColumn = "news_req_id";
        public static final String newsChannelColumn = "news_channel";

        public static final int newsFlagA = 0;
        public static final int newsFlagB = 1;
    }

    /**
     * Declares logoColumn, visitsColumn, typeColumn and titleIsUrlColumn again with the same
     * strings as IconColumns and NewsColumns. FrequentVisitTable mixes in only BaseColumns2 and
     * this interface, so those names resolve without ambiguity. Implementing this together with
     * either of the other two would make a simple reference to those names a compile error.
     */
    interface VisitColumns {
        public static final String logoColumn = "logo";
        public static final String visitsColumn = "visits";
        public static final String typeColumn = "type";
        public static final String pinedPositionColumn = "pined_position";
        public static final String titleIsUrlColumn = "title_is_url";
        public static final String aModuleColumn = "a_module";
        public static final String aCodeColumn = "a_code";
        public static final String asUrlColumn = "as_url";
        public static final String bgColorColumn = "bg_color";
        public static final String titleColorColumn = "title_color";
        public static final String isShowColumn = "is_show";
        public static final String positionColumn = "position";
        public static final String plugColumn = "plug";
        public static final String itemTypeColumn = "item_type";
        public static final String parentCreateTimeColumn = "parent_create_time";

        /**
         * Several of these constants share a value (codeA, codeD and codeF are all 0; codeB, codeE
         * and codeG are all 1; codeC and codeH are both -1), so a stored value alone cannot show
         * which constant was written.
         */
        public static final int codeA = 0;
        public static final int codeB = 1;
        public static final int codeC = -1;
        public static final int codeD = 0;
        public static final int codeE = 1;
        public static final int codeF = 0;
        public static final int codeG = 1;
        public static final int codeH = -1;
    }

    interface WeightColumns {
        public static final String weightColumn = "weight";
        public static final String imgColumn = "img";
    }

    /**
     * Plain integer constants from -1 to 12, each named after its own value.
     */
    public interface ItemCode {
        int NONE = -1;
        int ZERO = 0;
        int ONE = 1;
        int TWO = 2;
        int THREE = 3;
        int FOUR = 4;
        int FIVE = 5;
        int SIX = 6;
        int SEVEN = 7;
        int EIGHT = 8;
        int NINE = 9;
        int TEN = 10;
        int ELEVEN = 11;
        int TWELEVE = 12;
    }

    /**
     * Bookmark table: shared and icon columns plus folder, parent, pos, last-modify time and
     * privacy, read by index through the projection below.
     */
    public static final class BookmarksTable implements BaseColumns2, IconColumns {

        /**
         * Resolves to the base URI followed by "/bookmarks".
         */
        public static final Uri contentUri = Uri.withAppendedPath(BrowserContract.contentUri, "bookmarks");

        //bookMark 特有的一些字段
        public static final String folderColumn = "folder";
        public static final String parentColumn = "parent";
        public static final String posColumn = "pos";
        public static final String lastModifyTimeColumn = "last_modify_time";
        public static final String privacyColumn = "privacy";

        //表字段顺序
        //书签表
        public static final String[] projection = {
                idColumn,
                titleColumn,
                urlColumn,
                folderColumn,
                parentColumn,
                createdColumn,
                faviconColumn,
                posColumn,
                lastModifyTimeColumn,
                privacyColumn
        };


        //字段顺序
        public static final int idIndex = 0;
        /**
         * Each index matches a slot in projection: title is entry 1 and privacy is entry 9, the
         * tenth and last. Reordering projection without renumbering these makes cursor reads
         * return the wrong columns.
         */
        public static final int titleIndex = 1;
        public static final int urlIndex = 2;
        public static final int folderIndex = 3;
        public static final int parentIndex = 4;
        public static final int createdIndex = 5;
        public static final int faviconIndex = 6;
        public static final int posIndex = 7;
        public static final int lastModifyIndex = 8;
        public static final int privacyIndex = 9;

    }

    /**
     * Declares only a URI; all of its column names come from the three mixed-in interfaces.
     */
    public static final class PopularTable implements BaseColumns2, NewsColumns, IconColumns {
        public static final Uri contentUri = Uri.withAppendedPath(BrowserContract.contentUri, "popular");
    }

    /**
     * History table: shared columns plus the news and icon groups, with a twelve-entry projection.
     */
    public static final class HistoryTable implements BaseColumns2, NewsColumns, IconColumns {

        public static final Uri contentUri = Uri.withAppendedPath(BrowserContract.contentUri, "history");

        //表字段
        public static final String[] projection = {  idColumn,
                titleColumn,
                urlColumn,
                visitsColumn,
                createdColumn,
                faviconColumn,
                logoColumn,
                typeColumn,
                titleIsUrlColumn,
                newsItemIdColumn,
                newsReqIdColumn,
                newsChannelColumn
        };

        //字段顺序
        public static final int idIndex = 0;
        /**
         * Mirrors projection order; newsChannelIndex 11 is the last of the twelve entries, and
         * logoIndex 6 refers to the logo column from IconColumns.
         */
        public static final int titleIndex = 1;
        public static final int urlIndex = 2;
        public static final int visitsIndex = 3;
        public static final int createdIndex = 4;
        public static final int faviconIndex = 5;
        public static final int logoIndex = 6;
        public static final int typeIndex = 7;
        public static final int titleIsUrlIndex = 8;
        public static final int newsItemIdIndex = 9;
        public static final int newsReqIdIndex = 10;
        public static final int newsChannelIndex = 11;
    }


    /**
     * Frequent-visit table built from BaseColumns2 and VisitColumns only.
     */
    public static final class FrequentVisitTable implements BaseColumns2, VisitColumns {
        public static final Uri contentUri = Uri.withAppendedPath(BrowserContract.contentUri, "frequent_visit");

        /**
         * Sorts by position from highest to lowest; the trailing space is harmless when the string
         * is appended to other SQL.
         */
        public static final String sortOrder = positionColumn + " desc ";
        /**
         * Plain positions 0 to 18. This class declares no projection, so which column each index
         * refers to depends on the projection passed to the query.
         */
        public static final int columnIndex0 = 0;
        public static final int columnIndex1 = 1;
        public static final int columnIndex2 = 2;
        public static final int columnIndex3 = 3;
        public static final int columnIndex4 = 4;
        public static final int columnIndex5 = 5;
        public static final int columnIndex6 = 6;
        public static final int columnIndex7 = 7;
        public static final int columnIndex8 = 8;
        public static final int columnIndex9 = 9;
        public static final int columnIndex10 = 10;
        public static final int columnIndex11 = 11;
        public static final int columnIndex12 = 12;
        public static final int columnIndex13 = 13;
        public static final int columnIndex14 = 14;
        public static final int columnIndex15 = 15;
        public static final int columnIndex16 = 16;
        public static final int columnIndex17 = 17;
        public static final int columnIndex18 = 18;
    }

    /**
     * Second frequent-visit table; it uses the news and icon column groups rather than
     * VisitColumns.
     */
    public static final class FrequentVisitTwoTable implements BaseColumns2, NewsColumns, IconColumns {
        public static final Uri contentUri = Uri.withAppendedPath(BrowserContract.contentUri, "frequent_visit_two");
    }


    /**
     * Deprecated table whose only extra columns, weight and img, come from WeightColumns.
     */
    @Deprecated
    public static final class FrequentTable implements BaseColumns2, WeightColumns {
        public static final Uri contentUri = Uri.withAppendedPath(BrowserContract.contentUri, "frequent");
    }

    /**
     * Combined view over the same column groups as history; bookmarkType is the literal "bookmark"
     * for callers to compare a row's type against.
     */
    public static final class CombinedBookmarkTable implements BaseColumns2,
            NewsColumns, IconColumns {
        public static final String bookmarkType = "bookmark";
        public static final Uri contentUri = Uri.withAppendedPath(BrowserContract.contentUri, "combined");
    }

    /**
     * Image rows are keyed by url_key and have no _id or url column from BaseColumns2.
     */
    public static final class ImagesTable implements IconColumns {
        public static final String urlKeyColumn = "url_key";
        public static final Uri contentUri = Uri.withAppendedPath(BrowserContract.contentUri, "images");
    }

    /**
     * Declares its own _id column instead of mixing in BaseColumns2; the projection places search
     * at index 1, which SearchHistoryDao.querySearches reads.
     */
    public static final class SearchesTable {
        public static final String idColumn = BaseColumns._ID;
        public static final String searchColumn = "search";
        public static final String dateColumn = "date";
        public static final Uri contentUri = Uri.withAppendedPath(BrowserContract.contentUri, "searches");

        public static final int defaultType = 1;
        public static final String[] projection = {
                idColumn,
                searchColumn,
                dateColumn
        };

    }

    /**
     * Key/value settings table with no _id column declared.
     */
    public static final class SettingsTable {
        public static final String keyColumn = "key";
        public static final String valueColumn = "value";
        public static final Uri contentUri = Uri.withAppendedPath(BrowserContract.contentUri, "settings");
    }

    public static final class FullHistoryTable implements BaseColumns2 {
        public static final Uri contentUri = Uri.withAppendedPath(BrowserContract.contentUri, "fullhistory");
    }

    /**
     * Extends the shared columns with a type column, which UserInputDao uses to keep separate
     * groups of input history.
     */
    public static final class UserInputTable implements BaseColumns2 {
        public static final Uri contentUri = Uri.withAppendedPath(BrowserContract.contentUri, "user_input_history");

        public static final String typeColumn = "type";
    }

    /**
     * 表字段
     * {@link BaseColumns2}
     * <p>
     * 表字段索引
     * 0-7
     */
    public static final class UrlInfoTable implements BaseColumns2 {

        /**
         * 表原始路径
         */
        public static final Uri contentUri = Uri.withAppendedPath(BrowserContract.contentUri, "url_info");

        /**
         * 根域名
         */
        public static final String rootDomainColumn = "root_domain";
        /**
         * logo完整路径
         */
        public static final String logoUrlColumn = "logourl";
        /**
         * logoUrl md5
         */
        public static final String logoMd5Column = "logomd5";
        /**
         * 创建时间
         */
        public static final String createdTimeColumn = "created_time";
        /**
         * 缓存图片地址
         */
        public static final String localPathColumn = "local_path";

        /**
         * 表字段
         */
        public static final String[] projection = {
                idColumn,
                rootDomainColumn,
                urlColumn,
                titleColumn,
                logoUrlColumn,
                logoMd5Column,
                createdTimeColumn,
                localPathColumn
        };


    }

    /**
     * scale 表字段
     * 记录 url 与缩放比例的对应关系;
     */
    public static final class ScaleTable {
        /**
         * Scale rows map a url key to a float scale; LogoSaveTask stores the url in lower case.
         */
        public static final String idColumn = BaseColumns._ID;
        public static final String urlColumn = "url";
        public static final String scaleColumn = "scale";
        public static final Uri contentUri = Uri.withAppendedPath(BrowserContract.contentUri, "scale");

        /**
         * indexId (0) is used by ScaleStore.trimScales and indexScale (2) by ScaleQueryTask, so
         * this order must be kept.
         */
        public static final String[] projection = {
                idColumn,
                urlColumn,
                scaleColumn
        };
        public static final int indexId = 0;
        public static final int indexUrl = 1;
        public static final int indexScale = 2;


    }

    public static final String limitParam = "limit";
}
