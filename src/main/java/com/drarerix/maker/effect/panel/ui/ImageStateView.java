/*
 * Image view that adds custom state attribute ids to its drawable state, so state-list drawables
 * can react to them. States come from true StateView XML attributes at construction or from
 * setStateEnabled, and onCreateDrawableState merges the current set into the state array.
 */
package com.drarerix.maker.effect.panel.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lemon.faceu.libeffect.R;

import java.util.HashSet;
import java.util.Set;

public class ImageStateView extends AppCompatImageView {

    /**
     * Holds attribute resource ids, not styleable indices; stays null until a state is first added
     * or onCreateDrawableState runs.
     */
    Set<Integer> checkedStates;

    public ImageStateView(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public ImageStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public ImageStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    /**
     * Enables every StateView attribute that is set to true in XML.
     */
    void initFromAttributes(AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.StateView);
        if (typedArray != null) {

            for (int i = 0; i < typedArray.getIndexCount(); ++i) {
                int index = typedArray.getIndex(i);
                if (typedArray.getBoolean(index, false)) {
                    ensureStateSet();
                    // StateView[index] turns the styleable index back into the attribute id, the
                    // value that drawable state matching compares against.
                    checkedStates.add(R.styleable.StateView[index]);
                }
            }
            typedArray.recycle();
        }
    }

    public void setStateEnabled(int state, boolean enabled) {
        ensureStateSet();
        if (enabled) {
            checkedStates.add(state);
        } else {
            checkedStates.remove(state);
        }
        // refreshDrawableState makes the view rebuild its state through onCreateDrawableState, so
        // the change reaches the drawable.
        refreshDrawableState();
    }

    /**
     * Empties the set without calling refreshDrawableState; the drawable reflects the cleared
     * states only after a later refresh.
     */
    public void clearStates() {
        if (checkedStates != null) {
            checkedStates.clear();
        }
    }

    public boolean hasState(int state) {
        return checkedStates != null && checkedStates.contains(state);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        ensureStateSet();
        int stateSize = checkedStates.size();
        // Asks for stateSize extra slots so mergeDrawableStates has room: with two checked states
        // and extraSpace 0, the array gets the base states plus two free slots.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + stateSize);
        if (stateSize > 0) {
            int[] temp = new int[stateSize];
            int i = 0;
            for (Integer value : checkedStates) {
                temp[i] = value;
                i++;
            }
            mergeDrawableStates(drawableState, temp);
        }
        return drawableState;
    }

    void ensureStateSet() {
        if (checkedStates == null) {
            checkedStates = new HashSet<>();
        }
    }
}
