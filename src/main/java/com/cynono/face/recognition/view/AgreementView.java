/*
 * Turns the view's initial text into a clickable agreement line. If the text contains the
 * bracketed user-protocol or privacy-policy name, the last occurrence of each becomes a cyan,
 * non-underlined link. A tap on a link is debounced per link and then reported to the callback
 * held by FaceRecognitionManager through agreementClick, with a different integer flag for each
 * link. All span setup runs once, from the constructor, so the text must already be present when
 * the view is built, for example from a layout attribute.
 */
package com.cynono.face.recognition.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.branefen.baselibs.utils.ResourceMan;
import com.cynono.face.recognition.manager.FaceRecognitionManager;

public class AgreementView extends TextView {

    private static final String AGREEMENT_NAME_USER_PROTOCOL = "《用户协议》";
    private static final String AGREEMENT_NAME_PRIVACY_POLICY = "《隐私政策》";
    /**
     * Flag passed to agreementClick for the user-protocol link; the privacy-policy link passes the
     * next constant instead.
     */
    private static final int AGREEMENT_URL_FLAG_USER_PROTOCOL = 2;
    private static final int AGREEMENT_URL_FLAG_PRIVACY_POLICY = 1;

    //防多次点击的标志位
    private long protocolFirstClickTime = 0;
    /**
     * Time of the latest tap on the protocol link. It is compared with protocolFirstClickTime,
     * which holds the tap before it and starts at 0, so the first tap always passes.
     */
    private long protocolSecondClickTime;
    private long privacyFirstClickTime = 0;
    private long privacySecondClickTime;
    /**
     * Minimum gap in milliseconds between two taps on the same link for the second to be reported;
     * each link keeps its own pair of times.
     */
    private static final long CLICK_INTERVAL = 600;
    /**
     * Kept for the span callbacks, which resolve the link color through it each time the text is
     * drawn.
     */
    private Context context;

    public AgreementView(Context context) {
        this(context, null);
    }

    public AgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Empty text leaves the view as a plain TextView with no spans and no movement method.
        if (TextUtils.isEmpty(getText().toString())) {
            return;
        }
        //设置了 ‘ 用户协议 ' ‘ 隐私政策 ’ 可以点击
        String text = getText().toString();
        SpannableString sp = new SpannableString(text);

        ClickableSpan clickableSpanProtocol = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The color id is looked up by name through ResourceMan on every draw; both links
                // use the same color.
                ds.setColor(context.getResources().getColor(ResourceMan.getColorId(context, "sq_h5_sdk_face_recognition_color_cyan")));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Any exception from the callback is printed and swallowed, so it never leaves the
                // click handler.
                try {
                    protocolSecondClickTime = System.currentTimeMillis();
                    // Example: taps at 1000 ms and 1400 ms give a gap of 400, which is not above
                    // 600, so the second is dropped; a third tap at 2100 ms gives 700 and is
                    // reported.
                    if ((protocolSecondClickTime-protocolFirstClickTime) >CLICK_INTERVAL) {
                        if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null){
                            FaceRecognitionManager.getInstance().getFaceRecognitionCallback().agreementClick(AGREEMENT_URL_FLAG_USER_PROTOCOL);
                        }
                    }
                    // The stored time moves on even for a dropped tap, so a run of taps each
                    // within 600 ms of the one before reports only its first tap.
                    protocolFirstClickTime = protocolSecondClickTime;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(ResourceMan.getColorId(context, "sq_h5_sdk_face_recognition_color_cyan")));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                try {
                    privacySecondClickTime = System.currentTimeMillis();
                    // Same debounce as the protocol link but on its own pair of times, so a tap on
                    // one link never blocks the other.
                    if ((privacySecondClickTime - privacyFirstClickTime) > CLICK_INTERVAL) {
                        if (FaceRecognitionManager.getInstance().getFaceRecognitionCallback() != null){
                            FaceRecognitionManager.getInstance().getFaceRecognitionCallback().agreementClick(AGREEMENT_URL_FLAG_PRIVACY_POLICY);
                        }
                    }
                    privacyFirstClickTime = privacySecondClickTime;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A transparent highlight hides the background normally drawn over a link while it is
        // pressed.
        setHighlightColor(Color.TRANSPARENT);
        // A name missing from the text gets no link. Only the last occurrence of each name is
        // linked.
        if (text.contains(AGREEMENT_NAME_USER_PROTOCOL)) {
            // lastIndexOf is computed twice to give the start and end of the span, which covers
            // the full bracketed name.
            sp.setSpan(clickableSpanProtocol, text.lastIndexOf(AGREEMENT_NAME_USER_PROTOCOL), text.lastIndexOf(AGREEMENT_NAME_USER_PROTOCOL) + AGREEMENT_NAME_USER_PROTOCOL.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (text.contains(AGREEMENT_NAME_PRIVACY_POLICY)) {
            sp.setSpan(clickableSpanPrivacy, text.lastIndexOf(AGREEMENT_NAME_PRIVACY_POLICY), text.lastIndexOf(AGREEMENT_NAME_PRIVACY_POLICY) + AGREEMENT_NAME_PRIVACY_POLICY.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // The spanned copy replaces the plain text; the LinkMovementMethod set below is what
        // routes touches to the ClickableSpan onClick handlers.
        setText(sp);
        setLinksClickable(true);
        // 添加点击事件
        setMovementMethod(LinkMovementMethod.getInstance());
    }

}
