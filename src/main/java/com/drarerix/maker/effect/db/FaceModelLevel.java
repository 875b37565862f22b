/*
 * Holds one face model's name and level, filled from a database row. Bits in flags record which
 * setters have run: 0x1 for the name and 0x2 for the level.
 */
package com.drarerix.maker.effect.db;

import android.database.Cursor;

import com.lemon.faceu.sdk.exceptions.CursorConvertException;

public class FaceModelLevel {
    String faceModelName;
    int level;

    int flags = 0;

    public FaceModelLevel() {

    }

    /**
     * Copies the name and level only, so flags starts at 0 in the copy.
     */
    public FaceModelLevel(FaceModelLevel from) {
        this.faceModelName = from.faceModelName;
        this.level = from.level;
    }

    /**
     * Any failure, such as a missing column, is rethrown as CursorConvertException carrying the
     * original message.
     */
    public void convertFrom(Cursor cursor) throws CursorConvertException {
        try {
            setFaceModelName(cursor.getString(cursor.getColumnIndex("face_model_name")));
            setLevel(cursor.getInt(cursor.getColumnIndex("face_model_level")));
        } catch (Exception e) {
            throw new CursorConvertException("CursorConvertException on Defor11Name, " + e.getMessage());
        }
    }

    public void setFaceModelName(String faceModelName) {
        flags |= 0x1;
        this.faceModelName = faceModelName;
    }

    public void setLevel(int level) {
        flags |= 0x2;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
