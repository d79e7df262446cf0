/*
 * Serializable entity that ORMLite maps to a table, with CookiesDao named as its DAO class. The
 * String id is the primary key, and every other column is plain data. The columns hold cookie
 * attributes (name, value, domain, path, port list, comment, comment URL, version, max age, and
 * secure and discard stored as ints) plus a host and a save time. ORMLite fills these fields from
 * rows and reads them on insert or update, so each annotated field is a column that must stay in
 * step with the stored schema.
 */
package android.decorate.jiajuol.com.db.entity;

import android.decorate.jiajuol.com.db.dao.CookiesDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Cookies Entity mapped to table "cookies".
 */
@DatabaseTable(daoClass = CookiesDao.class)
public class Cookies implements Serializable {

    /**
     * Fixed so that serialized instances stay readable as long as the field layout is compatible.
     */
    private static final long serialVersionUID = -1474637939165564504L;

    /**
     * id = true makes this the primary key that CookiesDao.delete and createOrUpdate use to find
     * the existing row.
     */
    @DatabaseField(id = true)
    protected String id;

    @DatabaseField
    private String host;

    @DatabaseField
    private String comment;

    @DatabaseField
    private String commentUrl;

    /**
     * Held as an int column, not a boolean. The shown code puts no limit on its values.
     */
    @DatabaseField
    private int discard;

    @DatabaseField
    private String domain;

    @DatabaseField
    private long saveTime;

    @DatabaseField
    private String name;

    @DatabaseField
    private String path;

    @DatabaseField
    private String portList;

    /**
     * Like discard, this is an int column with no range enforced here.
     */
    @DatabaseField
    private int secure;

    @DatabaseField
    private String value;

    @DatabaseField
    private int version;

    @DatabaseField
    private long maxAge;

    /**
     * ORMLite builds objects from query results through this no-argument constructor.
     */
    public Cookies() {
        //Just for frmework, don't remove it.
    }

    /**
     * Fills only the key and leaves every other column at its default. That is enough for
     * deleteCookie, which deletes by id.
     */
    public Cookies(String id) {
        this.id = id;
    }

    /**
     * The parameters must be passed in exactly this order. Several neighbours share a type
     * (discard, secure and version are ints; saveTime and maxAge are longs), so swapped arguments
     * still compile.
     */
    public Cookies(String id, String host, String comment, String commentUrl, int discard, String domain,
                   long saveTime, String name, String path, String portList, int secure, String value, int version,long maxAge) {
        this.id = id;
        this.host = host;
        this.comment = comment;
        this.commentUrl = commentUrl;
        this.discard = discard;
        this.domain = domain;
        this.saveTime = saveTime;
        this.name = name;
        this.path = path;
        this.portList = portList;
        this.secure = secure;
        this.value = value;
        this.version = version;
        this.maxAge = maxAge;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public int getDiscard() {
        return discard;
    }

    public String getDomain() {
        return domain;
    }

    public String getHost() {
        return host;
    }

    public String getId() {
        return id;
    }

    public long getMaxAge() {
        return maxAge;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getPortList() {
        return portList;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public int getSecure() {
        return secure;
    }

    public String getValue() {
        return value;
    }

    public int getVersion() {
        return version;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public void setDiscard(int discard) {
        this.discard = discard;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Changing the id of a saved object makes createOrUpdate treat it as a different row, leaving
     * the old row in place.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPortList(String portList) {
        this.portList = portList;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public void setSecure(int secure) {
        this.secure = secure;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
