/*
 * Stand-in for Yuntongxun (Ronglian) IM SDK com.yuntongxun.ecsdk.ECMessage: one IM message (type, direction, sender, receiver,
 * id, user data and body).
 */
package com.yuntongxun.ecsdk;

import java.util.UUID;

public class ECMessage {
    public enum Type {
        NONE, TXT, VOICE, VIDEO, IMAGE, LOCATION, FILE, CALL
    }

    public enum Direction {
        SEND, RECEIVE, DRAFT
    }

    private final Type type;
    private Direction direction = Direction.SEND;
    private String form;
    private String to;
    private String msgId;
    private String nickName;
    private String userData;
    private ECMessageBody body;

    private ECMessage(Type type) {
        this.type = type;
        this.msgId = UUID.randomUUID().toString();
    }

    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }

    public Type getType() {
        return type;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public String getForm() {
        return form;
    }

    public void setFrom(String from) {
        this.form = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public ECMessageBody getBody() {
        return body;
    }

    public void setBody(ECMessageBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "ECMessage{type=" + type + ", direction=" + direction + ", from=" + form + ", to=" + to
                + ", msgId=" + msgId + "}";
    }
}
