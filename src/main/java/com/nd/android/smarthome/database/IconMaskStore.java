/*
 * Keeps three icon mask images as blobs in the single ICON_MASK row with ID 1. Saving overwrites
 * the three columns of that row. Loading reads the row back, decodes each non-null blob into a
 * Bitmap, and picks columns by the ModeConstants indexes.
 */
package com.nd.android.smarthome.database;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.sql.ModeConstants;

/**
 * 持久化蒙板图片
 */
public final class IconMaskStore {
    public static void saveIconMask(Context context, final byte[] bottom, final byte[] up, final byte[] baseMask) {
        DBUtil db = new DBUtil(context);
        // Only updates, so row 1 must already exist. bottom goes to IconMask, up to BackGround and
        // baseMask to FrontGround.
        db.execSqlWithArgs("update ICON_MASK set IconMask = ?, BackGround = ?, FrontGround = ? where ID = ?",
                new Object[] { bottom, up, baseMask, Integer.valueOf(1) });
        db.close();
    }
    
    /**
     * 加载蒙板图片
     *
     * @param context
     * @return 三张蒙板图片，未保存的为null
     *
     */
    public static Bitmap[] loadIconMasks(Context context) {
        DBUtil db = null;
        try {
            db = new DBUtil(context);
            return queryIconMasks(db);
        } finally {
            db.close();
        }
    }
    
    private static Bitmap[] queryIconMasks(DBUtil db) {
        // Slots 0, 1 and 2 follow the MODE_1, MODE_2 and MODE_3 columns.
        Bitmap[] result = new Bitmap[3];
        Cursor cursor = null;
        try {
            cursor = db.query("select * from ICON_MASK where ID = 1");
            cursor.moveToFirst();
            byte[] image_mode_1 = cursor.getBlob(ModeConstants.MODE_1);
            byte[] image_mode_2 = cursor.getBlob(ModeConstants.MODE_2);
            byte[] image_mode_3 = cursor.getBlob(ModeConstants.MODE_3);
            if (image_mode_1 != null)
                result[0] = BitmapFactory.decodeByteArray(image_mode_1, 0, image_mode_1.length); //获取第1个值
            if (image_mode_2 != null)
                result[1] = BitmapFactory.decodeByteArray(image_mode_2, 0, image_mode_2.length); //获取第2个值
            
            if (image_mode_3 != null) {
                result[2] = BitmapFactory.decodeByteArray(image_mode_3, 0, image_mode_3.length);
            }
        } finally {
        	cursor.close();
        }
        
        return result;
    }
}
