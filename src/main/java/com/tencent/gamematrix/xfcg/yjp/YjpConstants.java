/*
 * Holds shared constants: one-byte codes for key and mouse events and mouse buttons, and string
 * keys for play parameters such as SDP, session, user, codec and resolution settings.
 */
package com.tencent.gamematrix.xfcg.yjp;

public class YjpConstants {

    /**
     * Key event codes run 0x3c to 0x3e, and mouse event codes run 0x48 to 0x4b.
     */
    public static final byte KEY_DOWN = (byte) 0x3c;
    public static final byte KEY_UP = (byte) 0x3d;
    public static final byte KEY_PRESS = (byte) 0x3e;
    public static final byte MOUSE_DOWN = (byte) 0x48;
    public static final byte MOUSE_UP = (byte) 0x49;
    public static final byte MOUSE_MOVE = (byte) 0x4a;
    public static final byte MOUSE_WHEEL = (byte) 0x4b;
    /**
     * Button codes are left 0, middle 1 and right 2, so the right button is not the next value
     * after left.
     */
    public static final byte MOUSE_LEFT_BUTTON = (byte) 0x00;
    public static final byte MOUSE_RIGHT_BUTTON = (byte) 0x02;
    public static final byte MOUSE_MIDDLE_BUTTON = (byte) 0x01;


    // Play 参数
    public static final String PARAM_OFFER_SDP = "param.offer.sdp";
    public static final String PARAM_ANSWER_SDP = "param.answer.sdp";
    public static final String PARAM_SESSION_ID = "param.session.id";
    public static final String PARAM_APP_ID = "param.app.id";
    public static final String PARAM_ROOM = "param.room";
    public static final String PARAM_INSTANCE_ID = "param.instance.id";
    public static final String PARAM_USER_ID = "param.user.id";
    public static final String PARAM_CODEC = "param.codec";

    public static final String PARAM_RES_WIDTH = "param.res.width";
    public static final String PARAM_RES_HEIGHT = "param.res.height";
    public static final String PARAM_RES_FLIP = "param.res.flip";
    public static final String PARAM_RES_ALIGN = "param.res.align";
    public static final String PARAM_RES_LEVEL = "param.res.level";
    /**
     * The key string for PARAM_RES_DIRECTION is "param.res.type", and the "param.res.direction"
     * string belongs to PARAM_DIRECTION.
     */
    public static final String PARAM_RES_DIRECTION = "param.res.type";
    public static final String PARAM_DIRECTION = "param.res.direction";


}
