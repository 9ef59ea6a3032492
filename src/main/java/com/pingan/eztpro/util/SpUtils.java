/*
 * Stores strings and serialized objects in the private preferences file "fc". setObject writes any
 * Serializable value with Java serialization, encoded as upper-case hex, and getObject decodes it;
 * setList2Sp and String2List use Base64 instead. The list methods rely on the static preferences
 * and editor left by earlier calls. So setValueToSP must run before setList2Sp, and setValueToSP
 * or getValueFromSP before String2List.
 */
package com.pingan.eztpro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

/**
 *
 * @Description SharedPreferences工具类
 */
public class SpUtils {

    /**
     * Set by setValueToSP and getValueFromSP; String2List reads through it.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * Editor from the last setValueToSP call; setList2Sp writes through it.
     */
    private static SharedPreferences.Editor edit;

    /**
     * 存储字符串方法
     * @param context 上下文
     * @param key 键
     * @param value 值
     */
    public static void setValueToSP(Context context, String key, String value) {
        // 创建sharedPreferneces
        mSharedPreferences = context.getSharedPreferences("fc", Context.MODE_PRIVATE);
        edit = mSharedPreferences.edit();
        edit.putString(key, value);
        // 提交
        edit.commit();
    }

    /**
     * 读取SP
     * @param context 上下文
     * @param key 键
     * @return
     */
    public static String getValueFromSP(Context context, String key) {
        // 创建sharedPreferneces
        mSharedPreferences = context.getSharedPreferences("fc", Context.MODE_PRIVATE);
        // A missing key gives an empty string, not null.
        return mSharedPreferences.getString(key, "");
    }

    /**
     * 存储list<String>
     * @param key 键
     * @param WeatherList
     * @throws IOException
     */
    public static void setList2Sp(String key, List<String> WeatherList) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        // writeObject needs the list and its elements to be serializable, or it throws.
        objectOutputStream.writeObject(WeatherList);

        String WeatherListString = new String(Base64.encode(byteArrayOutputStream.
                toByteArray(), Base64.DEFAULT));
        objectOutputStream.close();
        edit.putString(key, WeatherListString);
        edit.commit();

    }

    /**
     * 读取list<String>
     * @param key 键
     * @return
     * @throws StreamCorruptedException
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @SuppressWarnings("unchecked")
    public static List<String> String2List(String key) throws StreamCorruptedException,
            IOException, ClassNotFoundException {
        String WeatherListString = mSharedPreferences.getString(key, "");
        // A missing key gives an empty string, which decodes to no bytes; the ObjectInputStream
        // constructor then throws because there is no stream header.
        byte[] mobileBytes = Base64.decode(WeatherListString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        List<String> WeatherList = (List<String>) objectInputStream.readObject();
        objectInputStream.close();
        return WeatherList;
    }

    public static void setObject(Context context, String key, Object value){
        ByteArrayOutputStream bos=null;
        ObjectOutputStream os=null;
        try {
            bos = new ByteArrayOutputStream();
            os = new ObjectOutputStream(bos);
            os.writeObject(value);
            String bytesToHexString = bytesToHexString(bos.toByteArray());
            // Serialization errors, such as a non-Serializable value, are logged and nothing is
            // stored.
            setValueToSP(context, key, bytesToHexString);
        } catch (Exception e) {
            FcLog.e("SpUtils",e.toString());
        }
    }

    public static String bytesToHexString(byte[] bArray) { 
        if(bArray == null){ 
           return null; 
        } 
        if(bArray.length == 0){ 
           return ""; 
        } 
        StringBuffer sb = new StringBuffer(bArray.length); 
        String sTemp; 
        for (int i = 0; i < bArray.length; i++) { 
            // The mask maps the byte to 0-255 so negative bytes do not sign-extend, and single
            // digits get a leading 0. E.g. byte -1 gives FF and byte 10 gives 0A, so every byte
            // becomes exactly two chars.
            sTemp = Integer.toHexString(0xFF & bArray[i]); 
            if (sTemp.length() < 2){ 
                sb.append(0); 
            } 
            sb.append(sTemp.toUpperCase()); 
        } 
        return sb.toString(); 
    } 

    public static Object getObject(Context qdctx, String key) {
        Object Obj = null;
        ByteArrayInputStream bis = null;
        ObjectInputStream is = null;
        try {
            SharedPreferences sharedata = qdctx
                    .getSharedPreferences("fc", Context.MODE_PRIVATE);
            // Returns null when the key is absent, the stored string is empty, or reading fails
            // with one of the caught exceptions.
            if (sharedata.contains(key)) {

                String string = sharedata.getString(key, "");
                if (StringHelp.isEmpty(string)) {
                } else {
                    byte[] stringToBytes = StringToBytes(string);

                    bis = new ByteArrayInputStream(stringToBytes);
                    is = new ObjectInputStream(bis);
                    Obj = is.readObject();

                }
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return Obj;
    }

    /**
     * StringToBytes
     * 
     * @param data
     * @return
     */
    public static byte[] StringToBytes(String data) {
        String hexString = data.toUpperCase().trim();
        // An odd length, or any char outside 0-9 and A-F, makes the whole result null. Lower-case
        // input is accepted because of toUpperCase.
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {
            char hex_char1 = hexString.charAt(i); // 两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个字节
            int int_ch1; // 两位一组，表示一个字节
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch1 = (hex_char1 - 48) * 16; // 0 的Ascll - 48
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch1 = (hex_char1 - 55) * 16; // A 的Ascll - 65
            else
                return null;
            i++;
            char hex_char2 = hexString.charAt(i);
            int int_ch2;
            if (hex_char2 >= '0' && hex_char2 <= '9')
                int_ch2 = (hex_char2 - 48); // 0 的Ascll - 48
            else if (hex_char2 >= 'A' && hex_char2 <= 'F')
                int_ch2 = hex_char2 - 55; // A 的Ascll - 65
            else
                return null;
            // Each pass consumes two chars, and i is odd when the byte is stored, so i/2 is the
            // byte index. E.g. "0A" gives 0*16 + ('A'-55) = 10 at index 0.
            int int_ch = int_ch1 + int_ch2;

            retData[i / 2] = (byte) int_ch;// 将转化后的数放入Byte里
        }
        return retData;
    }

}
