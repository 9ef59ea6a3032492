/*
 * Reads and writes PublicAccountContact rows in publicaccount_contact, keyed by user_name, with
 * PublicAccountColumns turning rows into beans and beans into ContentValues. Saves try an update
 * first and fall back to insert when no row matched. The list readers filter on the enable and
 * hideable columns. publicAccountColumns is set in initColumn, and the methods that use it rely on
 * that.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;

import java.util.ArrayList;
import java.util.List;

public class PublicAccountDao extends BaseDao {
	
	/**
	 * Created in initColumn; supplies the table name, field names, URI and the bean conversions.
	 */
	private PublicAccountColumns publicAccountColumns;

	public PublicAccountDao(DBHelper dbHelper) {
		super(dbHelper);
	}

	public PublicAccountDao(DBHelper dbHelper, Context context, Handler handler) {
		super(dbHelper,context,handler);
	}


	/**
	 * 按用户名查询指定字段
	 * 
	 * @param selectColumns
	 * @param selectExcuteType 用户名
	 * @return Cursor
	 */	
	public Cursor queryColumns(String[] selectColumns, String selectExcuteType) {
		// selectExcuteType is the user name bound to the placeholder; the caller owns the returned
		// cursor and has to close it.
		return query(selectColumns, PublicAccountColumns.USERNAME + " = ?", new String[] { selectExcuteType });
	}
	
	/**
	 * @param username
	 * @return Cursor
	 */	
	public Cursor queryAll(String username) {
		return queryWhere(PublicAccountColumns.USERNAME + " = ?", new String[] { username });
	}	
	
	/**
	 * 更新，不存在时插入
	 * 
	 * @param mContact Contact 
	 */
	public boolean updatePublicAccount(PublicAccountContact mContact) {
		boolean result = true;
		ContentValues contentValues = publicAccountColumns.getContentValues(mContact);
		// Zero rows updated means the account is new, so the same values, which include user_name,
		// are inserted. A result of zero or below from the last step returns false.
		long index = update(contentValues, PublicAccountColumns.USERNAME + " = ?", new String[] { mContact.getUsername() });
		if (index == 0) {
			index = insert(contentValues);
		}
		if (index <= 0) {
			result = false;
		}
		return result;
	}

	/**
	 * 查询关注本地
	 * 
	 * @param username
	 * @return PublicAccountContact
	 */
	public PublicAccountContact getPublicAccount(String username) {
		Cursor cursor = queryAll(username);
		if (null != cursor) {
			PublicAccountContact contact = null;
			// All matching rows are read and the last one wins; the result is null when none match
			// or no cursor comes back.
			while (cursor.moveToNext()) {
				contact = publicAccountColumns.getBeanFromCursor(cursor);
			}
			close(cursor);
			return contact;
		}
		return null;
	}
	
	
	/**
	 * 删除
	 * 
	 * @param userName
	 * @return 是否删除成功
	 */
	public boolean deletePublicAccount(String userName) {
		// Hands the key column and its value to BaseDao's two-argument delete; returns true when
		// that reports at least one row.
		int result = delete(PublicAccountColumns.USERNAME, userName);
		return result > 0;
	}
	
	/**
	 * 更新自定义字段
	 * 
	 * @param userName
	 * @param contentValues
	 * @return 是否更新成功
	 */
	public boolean updatePublicAccountByColumnName(String userName, ContentValues contentValues) {
		int result = update(contentValues, userName);
		return result > 0;
	}
	
	/**
	 * 查询关注所有本地
	 * 
	 * @return List<PublicAccountContact>
	 */
	public List<PublicAccountContact> getPublicAccountList() {
		// Lists only rows with hideable 0 and enable 1, with both values bound as strings. Returns
		// null only if no cursor comes back; otherwise it returns a list that may be empty.
		Cursor cursor = queryWhere(PublicAccountColumns.HIDEABLE + " = ? AND " + PublicAccountColumns.ENABLE + "=?", new String[] { String.valueOf(0),String.valueOf(1)});
		if (null != cursor) {
			List<PublicAccountContact> resultList = new ArrayList<PublicAccountContact>();
			PublicAccountContact contact = null;
			while (cursor.moveToNext()) {
				contact = publicAccountColumns.getBeanFromCursor(cursor);
				resultList.add(contact);
			}
			close(cursor);
			return resultList;
		}
		return null;
	}
	
	/**
	 * 批量更新公众号
	 * 
	 * @param contactList
	 * @return 是否更新成功
	 */
	public boolean updatePublicAccountList(List<PublicAccountContact> contactList) {
		if (contactList == null || contactList.size() == 0) {
			return false;
		}
		try {
			for (PublicAccountContact contact : contactList) {
				// Each contact is saved on its own with no transaction, and a false from one save
				// is ignored, so true means only that no exception was thrown.
				updatePublicAccount(contact);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
     * 查询关注所有关键字查询
     * 
     * @return List<PublicAccountContact>
     */
	public List<PublicAccountContact> getPublicAccountListByKey(String keyValues) {
        // Wraps the key in % signs: for example "news" becomes "%news%" and matches any nickname
        // containing it. Any % or _ inside the key also acts as a wildcard, and a null key becomes
        // the text "%null%".
        Cursor cursor = queryWhere(PublicAccountColumns.ENABLE + " = ? AND " + PublicAccountColumns.NICKNAME + " LIKE ?" , new String[] { "1", "%" + keyValues + "%" });
        if (null != cursor) {
            List<PublicAccountContact> publicAccountContactList = new ArrayList<PublicAccountContact>();
            while (cursor.moveToNext()) {
            	PublicAccountContact contact = publicAccountColumns.getBeanFromCursor(cursor);
                publicAccountContactList.add(contact);
            }
            close(cursor);
            return publicAccountContactList;
        }
        return null;
    }
	
	
	@Override
	protected void initColumn() {
		publicAccountColumns = new PublicAccountColumns();
	}
	
	@Override
	protected String getTableName() {
        return publicAccountColumns.getTableName();
	}

	@Override
	protected String[] getFieldNames() {
        return publicAccountColumns.getFiedName();
	}

	@Override
	public Uri getTableContent(){
        return publicAccountColumns.getTableContent();
	}

}
