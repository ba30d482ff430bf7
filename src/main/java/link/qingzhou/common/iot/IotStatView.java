/*
 * Shows network connectivity as a colored, captioned text view, and blinks briefly whenever an IoT
 * message event arrives. The current state from NetworkStateMonitor is applied once at
 * construction, and later EventBus state events go through the same freshStateView mapping. The
 * view stays on the default EventBus while attached to a window, registering in the constructor
 * and again on attach if it was dropped on detach.
 */
package link.qingzhou.common.iot;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatTextView;

import link.qingzhou.common.R;
import link.qingzhou.common.eventbus.EventIotMessage;
import link.qingzhou.common.eventbus.EventNetworkStateChanged;
import link.qingzhou.common.utils.NetworkStateMonitor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IotStatView extends AppCompatTextView {
    Animation fadeInOut;
    Animation messageAnim;

    public IotStatView(Context context) {
        super(context);
        initView();
    }

    public IotStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IotStatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        EventBus.getDefault().register(this);
        setTextColor(Color.WHITE);
        freshStateView(NetworkStateMonitor.get().getState());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check keeps a view built and attached in one pass from registering
        // twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach keeps the bus from delivering events to an off-screen view; a
        // later re-attach registers it again.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void startWarningFlash() {
        if (fadeInOut == null) {
            fadeInOut = new AlphaAnimation(0.2f, 1f);
            fadeInOut.setDuration(400);
            // This step curve makes alpha jump between 0.2 and 1 with no fade; with REVERSE and
            // endless repeats, the text flashes rather than pulses.
            fadeInOut.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    if (input > 0.5f) {
                        return 1.0f;
                    } else {
                        return 0f;
                    }
                }
            });
            fadeInOut.setRepeatCount(Animation.INFINITE);
            fadeInOut.setRepeatMode(Animation.REVERSE);
        }
        startAnimation(fadeInOut);
    }

    private void cancelWarningFlash() {
        // clearAnimation removes whatever animation is set, so it also stops a running message
        // blink.
        clearAnimation();
    }

    private void startMessageAnim() {
        if (messageAnim == null) {
            messageAnim = new AlphaAnimation(1f, 0.2f);
            messageAnim.setDuration(100);
            // No repeat is set, so the 100 ms blink runs once: alpha stays 1 for about 50 ms, then
            // drops to 0.2 until it ends.
            messageAnim.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    if (input > 0.5f) {
                        return 1.0f;
                    } else {
                        return 0f;
                    }
                }
            });
        }
        startAnimation(messageAnim);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventIotMessage eventMessage) {
        startMessageAnim();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventNetworkStateChanged event) {
        freshStateView(event.getState());
    }

    // 0: no network, 1: internet unreachable, 99: connected
    private void freshStateView(int state) {
        // Any state other than 0, 1 or 99 leaves the background, text and animation as they were.
        switch (state) {
            case 1:
                setBackgroundResource(R.drawable.text_bg_red);
                setText("无法连接互联网");
                startWarningFlash();
                break;
            case 99:
                setBackgroundResource(R.drawable.text_bg_green);
                setText("E");
                cancelWarningFlash();
                break;
            case 0:
                setBackgroundResource(R.drawable.text_bg_red);
                setText("无网络");
                startWarningFlash();
                break;
        }
    }
}
