// Stand-in for LitePal's LitePalSupport (not served): a model saved as one row of the table named by its class.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    private long baseObjId;

    /** The row's id, once saved or found. */
    public long getBaseObjId() {
        return baseObjId;
    }

    /**
     * Always inserts a new row, even for a model already saved; LitePal's save updates that row
     * instead.
     */
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(getClass())) {
                if (field.getType() == String.class) {
                    values.put(field.getName(), (String) field.get(this));
                } else {
                    values.put(field.getName(), field.getInt(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        baseObjId = LitePal.database(getClass()).insert(getClass().getSimpleName(), null, values);
        return baseObjId != -1;
    }
}
