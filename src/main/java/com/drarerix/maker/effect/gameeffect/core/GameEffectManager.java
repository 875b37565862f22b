/*
 * Keeps one static current GameEffect and switches it, pausing the old one before resuming the new
 * one.
 */
package com.drarerix.maker.effect.gameeffect.core;

import android.os.Build;
import android.widget.Toast;

import com.lemon.faceu.libeffect.R;
import com.lm.components.utils.ToastUtils;
import com.drarerix.maker.common.account.AppConfig;

public class GameEffectManager {

    private static GameEffect current;

    public static void setCurrent(GameEffect effect){
        // 系统版本低于18时不应用，只提示
        if (effect!= null && Build.VERSION.SDK_INT < 18){
            ToastUtils.makeText(AppConfig.getInstance().getContext(), R.string.cannot_apply_sticker, Toast.LENGTH_SHORT).show();
            return;
        }
        // Setting the same effect again, including null twice, is a no-op. Passing null pauses the
        // current effect and clears it, even on old SDKs.
        if(effect == current){
            return;
        }

        if(current != null){
            current.onPause();
        }
        if(effect != null){
            effect.onResume();
        }
        current = effect;
    }

    public static GameEffect getCurrent(){
        return current;
    }
}
