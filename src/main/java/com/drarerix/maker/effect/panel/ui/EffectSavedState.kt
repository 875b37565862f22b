/*
 * Parcelable holder for a view's saved state: a nested child state plus an effect id and a
 * selected tab id. They are written to and read back from a Parcel in the same fixed order.
 */
package com.drarerix.maker.effect.panel.ui

import android.os.Parcel
import android.os.Parcelable

class EffectSavedState() : Parcelable {

    var savedChildState: Parcelable? = null
    var effectId = -413L
    var selectedTabId = -1L

    /**
     * Fields are read in exactly the order writeToParcel writes them: child state, effectId, then
     * selectedTabId. Reordering either side would mix up the restored values.
     */
    constructor(parcel: Parcel) : this() {
        savedChildState = parcel.readParcelable(this.javaClass.classLoader)
        effectId = parcel.readLong()
        selectedTabId = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(savedChildState, flags)
        parcel.writeLong(effectId)
        parcel.writeLong(selectedTabId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework can find it by reflection when it recreates this
     * state from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<EffectSavedState> {
        override fun createFromParcel(parcel: Parcel): EffectSavedState {
            return EffectSavedState(parcel)
        }

        override fun newArray(size: Int): Array<EffectSavedState?> {
            return arrayOfNulls(size)
        }
    }


}
