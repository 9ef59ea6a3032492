/*
 * Reads phone entries from the contacts provider into Contact objects and filters such lists by a
 * search string. getLocalContact builds one Contact per phone row in sort-key order, using
 * checkString to split "/"-separated numbers and strip non-digits. searchLocalContact then matches
 * a query against those digit-only numbers or against names.
 */
package com.pingan.eztpro.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.pingan.eztpro.dto.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactUtil {
    /**
     * Querying the contacts provider requires the READ_CONTACTS permission. Each phone row becomes
     * its own Contact, so a person with two numbers appears twice.
     */
    public static List<Contact> getLocalContact(Context context) {
        List<Contact> mAllContactsList = new ArrayList<Contact>();// 存入全部
        ContentResolver resolver = context.getApplicationContext()
                .getContentResolver();
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, new String[]{
                        Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY},
                null, null, "sort_key COLLATE LOCALIZED ASC");

        // A null or empty cursor yields an empty list, and the cursor is closed if it exists.
        if (phoneCursor == null || phoneCursor.getCount() == 0) {
            if (phoneCursor != null) phoneCursor.close();
            return  mAllContactsList;
        }

        final int PHONES_NUMBER_INDEX = phoneCursor
                .getColumnIndex(Phone.NUMBER);
        final int PHONES_DISPLAY_NAME_INDEX = phoneCursor
                .getColumnIndex(Phone.DISPLAY_NAME);

        // 利用游标循环获取读取
        if (phoneCursor.getCount() > 0) {
            while (phoneCursor.moveToNext()) {
                Contact person = new Contact();
                // 得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // A raw value such as "138-0000/010 1234" becomes ["1380000", "0101234"].
                String[] phones = checkString(phoneNumber);
                // 得到联系人名称
                String contactName = phoneCursor
                        .getString(PHONES_DISPLAY_NAME_INDEX);
                // 联系人名称
                person.setUsername(contactName);
                person.setMobile(phones);
                mAllContactsList.add(person);
            }
        }
        phoneCursor.close();
        return  mAllContactsList;
    };

    public static List<Contact> searchLocalContact(String str,List<Contact> contactLists){
        List<Contact> filterList = new ArrayList<Contact>();
        // 名字包含该字符串，或数字包含该字符串，则加入搜索列表
        if (str.matches("^([0-9]|[/+]).*")) {
            String simpleStr = str.replaceAll("\\-|\\s|\\+", "");
            for (Contact contact : contactLists) {
                if (contact.getMobile() == null
                        || contact.getUsername() == null)
                    continue;
                for (int i = 0; i < contact.getMobile().length; i++) {
                    if (contact.getMobile()[i].contains(simpleStr)
                            || contact.getUsername().contains(str)) {
                        // A contact can match through several of its numbers, so this check keeps
                        // it to one entry.
                        if (!filterList.contains(contact)) {
                            filterList.add(contact);
                        }
                    }
                }
            }
        } else {
            for (Contact contact : contactLists) {
                if (contact.getMobile() == null
                        || contact.getUsername() == null)
                    continue;
                if (contact.getUsername()
                        .toLowerCase(Locale.CHINESE)
                        .contains(str.toLowerCase(Locale.CHINESE))) {
                    if (!filterList.contains(contact)) {
                        filterList.add(contact);
                    }
                }
            }
        }
        return filterList;
    }

    /**
     * Each "/"-separated piece is stripped to digits. split drops trailing empty pieces, so "123/"
     * gives ["123"].
     */
    public static String[] checkString(String s) {
        String[] phones;
        if (s.contains("/")) {
            phones = s.split("/");
            for (int i = 0; i < phones.length; i++) {
                String p = phones[i];
                p = getMatcherString(p);
                phones[i] = p;
            }
        } else {
            phones = new String[] { getMatcherString(s) };
        }
        return phones;

    }


    private static String getMatcherString(String p) {
        // Every non-digit is removed, including "+" and spaces, so "+86 138" becomes "86138".
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(p);
        return matcher.replaceAll("");
    };
}
