/*
 * Holds the settings for a paged request with code 703 and command "privateconversation": a
 * message id and a user id, each set through a setter. toJson writes a key only when its value
 * differs from a fixed default. Those defaults are direction 1, count 10 and 0 for either id.
 */
package com.app.model.message;

import com.app.model.PagedRequest;

import org.json.JSONObject;

public final class PrivateConversationRequest extends PagedRequest {
    private int messageId;
    private int userId;

    public PrivateConversationRequest() {
        this.messageId = 0;
        this.userId = 0;
        setCode(703);
        setCmd("privateconversation");
    }

    public final void setMessageId(int mId) {
        this.messageId = mId;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            // The direction is tested on the inherited field but written through getDirection(),
            // so both must agree for the check to be meaningful.
            if (direction != 1) {
                json.put("direction", super.getDirection());
            }
            if (super.getCount() != 10) {
                json.put("count", super.getCount());
            }
            if (this.messageId != 0) {
                json.put("message_id", this.messageId);
            }
            if (this.userId != 0) {
                json.put("user_id", this.userId);
            }
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
