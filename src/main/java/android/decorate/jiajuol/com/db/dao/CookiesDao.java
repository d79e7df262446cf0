/*
 * ORMLite data access object for Cookies rows keyed by their String id. The constructors only pass
 * their arguments to BaseDaoImpl. Each helper wraps one base DAO call, catches SQLException,
 * prints the stack trace and returns a sentinel instead of throwing: null for the list query, -1
 * for deletes, false for create-or-update.
 */
package android.decorate.jiajuol.com.db.dao;

import android.decorate.jiajuol.com.db.entity.Cookies;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

/**
 * CookiesDao（Cookies Table Data Access Object ）
 */
public class CookiesDao extends BaseDaoImpl<Cookies, String> {

    public CookiesDao(Class<Cookies> dataClass) throws SQLException {
        super(dataClass);
    }

    public CookiesDao(ConnectionSource connectionSource, Class<Cookies> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public CookiesDao(ConnectionSource connectionSource, DatabaseTableConfig<Cookies> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

   //Get all the Cookies
    public List<Cookies> getAllCookies() {
        try {
            // On failure this returns null rather than an empty list, so callers must check for
            // null.
            return queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    //Delete All the cookies
    public int deleteAll() {
        try {
            DeleteBuilder<Cookies, String> deleteBuilder = deleteBuilder();
            // In SQL, LIKE '%' matches every non-null value, and id is the primary key, so this
            // selects every row. The number of deleted rows is returned.
            deleteBuilder.where().like("id", "%");
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    //Delete current cookie
    public int deleteCookie(Cookies c) {
        try {
            // Deletes by the object's id and returns the row count. A missing row gives 0, and an
            // SQLException gives -1.
            return delete(c);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    //add or update the cookie's data
    public boolean replaceCookie(Cookies cooky) {
        CreateOrUpdateStatus status = null;
        try {
            status = createOrUpdate(cooky);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // status stays null when createOrUpdate threw, so the result is true only if a row was
        // actually inserted or updated.
        return status != null && (status.isCreated() || status.isUpdated());
    }
}
