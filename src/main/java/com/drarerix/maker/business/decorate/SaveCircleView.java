/*
 * Drives a circular save button as a Lottie animation state machine. A state field moves from
 * start to processing, which plays load-in and then an endless loop, and on to a success or
 * failure end. Each step picks its clips by the state it leaves, so callers should change state
 * only through these methods. Every clip is loaded by playRawAnimation and starts in its load
 * callback, and multi-step sequences are chained with animator listeners that remove themselves
 * after firing once. Touch handling is replaced so that clicks fire on finger-up through a
 * privately held listener.
 */
package com.drarerix.maker.business.decorate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.lemon.faceu.facade.R;

/**
 * 描述：圆形保存按钮状态控制<br>
 */
public class SaveCircleView extends LottieAnimationView {

    private static final int enterPicEditAnim = R.raw.enter_pic_edit;
    private static final int saveSuccess1Anim = R.raw.save_success_1;
    private static final int saveSuccess2Anim = R.raw.save_success_2;
    private static final int savePicAnim = R.raw.save_pic;
    private static final int saveFailedAnim = R.raw.save_failed;
    private static final int loadInAnim = R.raw.load_in_1;
    private static final int loadLoopAnim = R.raw.load_loop;

    private View.OnClickListener clickListener;

    // 状态
    private Stuas state = Stuas.start;

    /**
     * This is the view's own flag, kept apart from View's clickable state; onTouchEvent checks it.
     */
    private boolean clickable = true;

    /**
     * The state field starts at start. The success paths read it to pick a sequence, playLoadIn
     * reads it to decide whether to loop, and isFinish reads it.
     */
    private enum Stuas {
        start,
        processing,
        endErr,
        endSus
    }

    public SaveCircleView(Context context) {
        this(context, null);
    }

    public SaveCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaveCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //播放进入动画
    public void playEnter(boolean isFullScreen) {
        // Plays the enter clip once in full-screen mode, otherwise the still clip once.
        setRepeatCount(0);
        playRawAnimation(isFullScreen ? enterPicEditAnim : R.raw.still, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@NonNull LottieComposition composition) {
                setComposition(composition);
                playAnimation();
            }
        });
    }

    /**
     * State is updated after the sequence starts because playSuccessSequence branches on the state
     * held before this call; isFullScreen is passed on as its loadIn flag.
     */
    public void setSaveState(boolean isSuccess, boolean isFullScreen) {
        if (isSuccess) {
            playSuccessSequence(isFullScreen);
            state = Stuas.endSus;
        } else {
            playSaveFailed();
            state = Stuas.endErr;
        }
    }

    public void playSaveResult(boolean isSuccess) {
        if (isSuccess) {
            // From start, the save clip plays first and state becomes endSus only when that clip
            // ends, so isFinish stays false until then. From any other state, the first success
            // clip plays at once.
            if (state == Stuas.start) {
                cancelAnimation();
                setRepeatCount(0);
                playRawAnimation(savePicAnim, new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@NonNull LottieComposition composition) {
                        setComposition(composition);
                        playAnimation();
                    }
                });
                // Removes itself on its first end event, so it chains the first success clip after
                // the save clip exactly once.
                addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cancelAnimation();
                        setRepeatCount(0);
                        removeAnimatorListener(this);
                        state = Stuas.endSus;
                        playRawAnimation(saveSuccess1Anim, new OnCompositionLoadedListener() {
                            @Override
                            public void onCompositionLoaded(@NonNull LottieComposition composition) {
                                setComposition(composition);
                                playAnimation();
                            }
                        });
                    }
                });
            } else {
                cancelAnimation();
                setRepeatCount(0);
                state = Stuas.endSus;
                playRawAnimation(saveSuccess1Anim, new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@NonNull LottieComposition composition) {
                        setComposition(composition);
                        playAnimation();
                    }
                });
            }
        } else {
            playSaveFailed();
            state = Stuas.endErr;

        }
    }

    /**
     * Ignored while any clip is playing, so a tap during the enter or result animation does not
     * restart loading.
     */
    public void startProcessing() {
        if (isAnimating()) {
            return;
        }
        state = Stuas.processing;
        playLoadIn();
    }

    /**
     * Jumps straight to the second success clip and skips any earlier part of the sequence.
     */
    public void playSuccessEnd() {
        state = Stuas.endSus;
        playRawAnimation(saveSuccess2Anim,  new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@NonNull LottieComposition composition) {
                setComposition(composition);
                setRepeatCount(0);
                playAnimation();
            }
        });
    }


    /**
     * From start with loadIn true, plays save, then success 1, then success 2; with loadIn false,
     * it stops after success 1. From endErr, plays success 1 then success 2 whatever loadIn is.
     * From processing or endSus, it starts nothing new.
     */
    private void playSuccessSequence(final boolean loadIn) {
        final AnimatorListenerAdapter listener2 = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cancelAnimation();
                setRepeatCount(0);
                removeAnimatorListener(this);
                playRawAnimation(saveSuccess2Anim, new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@NonNull LottieComposition composition) {
                        setComposition(composition);
                        playAnimation();
                    }
                });
            }
        };

        if (state == Stuas.start) {
            final AnimatorListenerAdapter listener1 = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cancelAnimation();
                    setRepeatCount(0);
                    playRawAnimation(saveSuccess1Anim, new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(@NonNull LottieComposition composition) {
                            setComposition(composition);
                            playAnimation();
                        }
                    });
                    // listener2 is attached only after success 1 has been requested, so it reacts
                    // to that clip's end.
                    removeAnimatorListener(this);
                    if (loadIn) {
                        addAnimatorListener(listener2);
                    }
                }
            };
            cancelAnimation();
            setRepeatCount(0);
            addAnimatorListener(listener1);
            playRawAnimation(savePicAnim, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@NonNull LottieComposition composition) {
                    setComposition(composition);
                    playAnimation();
                }
            });
        } else if (state == Stuas.endErr) {
            cancelAnimation();
            setRepeatCount(0);
            addAnimatorListener(listener2);
            playRawAnimation(saveSuccess1Anim, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@NonNull LottieComposition composition) {
                    setComposition(composition);
                    playAnimation();
                }
            });
        }
    }

    private void playSaveFailed() {
        cancelAnimation();
        setRepeatCount(0);
        playRawAnimation(saveFailedAnim,  new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@NonNull LottieComposition composition) {
                setComposition(composition);
                playAnimation();
            }
        });
    }

    /**
     * Plays the load-in clip once. Its one-shot listener then loops the load clip indefinitely
     * with repeat count -1, but only if state is still processing. A result that arrives during
     * load-in therefore keeps the loop from starting.
     */
    private void playLoadIn() {
        cancelAnimation();
        setRepeatCount(0);
        playRawAnimation(loadInAnim, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@NonNull LottieComposition composition) {
                setComposition(composition);
                playAnimation();
            }
        });

        //设置动画监听分别播放在loadIn结束播放loadLoop
        addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeAnimatorListener(this);
                if (state == Stuas.processing) {
                    cancelAnimation();
                    setRepeatCount(-1);
                    playRawAnimation(loadLoopAnim, new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(@NonNull LottieComposition composition) {
                            setComposition(composition);
                            playAnimation();
                        }
                    });
                }
            }
        });
    }

    /**
     * Keeps the listener here instead of passing it to super, and onTouchEvent calls it, so View's
     * own click handling is bypassed.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes touches but does nothing. A non-clickable one returns
        // false so the touch goes elsewhere. Otherwise the click fires on any ACTION_UP, even if
        // the finger slid off the view.
        if (!isEnabled()) {
            return true;
        }
        if (!clickable) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (clickListener != null) {
                    clickListener.onClick(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * True only after a success path reaches endSus; failure ends at endErr.
     */
    public boolean isFinish(){
        return state == Stuas.endSus;
    }

    /**
     * Returns to start and loads the save clip at progress 0, showing its first frame without
     * playing it.
     */
    public void reset(){
        state = Stuas.start;
        playRawAnimation(savePicAnim,  new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@NonNull LottieComposition composition) {
                setComposition(composition);
                setRepeatCount(0);
                setProgress(0);
            }
        });
    }

    public boolean isRunning() {
        return isAnimating();
    }

    /**
     * Loads the composition from a raw resource through Lottie's factory; the listener receives it
     * when ready and must set and play it itself.
     */
    private void playRawAnimation(@RawRes int integer, OnCompositionLoadedListener listener) {
        LottieComposition.Factory.fromRawFile(getContext(), integer, listener);
    }
}
