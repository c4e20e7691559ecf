/*
 * Serializes a request with code 608 and command "reviseprofile". Only the fields that were set
 * are written: sign and nickname when non-null, sex when nonzero. NICKNAME_KEY and SEX_KEY are
 * public and not final, so reassigning either changes the key written by every instance.
 */
package com.app.model.user;

import com.app.model.Request;

import org.json.JSONObject;

public final class ReviseProfileRequest extends Request {
    public static String NICKNAME_KEY = "nickname";
    public static String SEX_KEY = "sex";
    private String nickname;
    private int sex;
    private String sign;
    private int userId;

    public ReviseProfileRequest() {
        this.userId = 0;
        setCode(608);
        setCmd("reviseprofile");
    }

    public final void setSex(int sex) {
        this.sex = sex;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            if (this.userId != 0) {
                json.put("user_id", this.userId);
            }
            if (this.sign != null) {
                json.put("sign", this.sign);
            }
            if (this.nickname != null) {
                json.put(NICKNAME_KEY, this.nickname);
            }
            // A sex of 0 cannot be told apart from an unset value, so setSex(0) sends nothing.
            if (this.sex != 0) {
                json.put(SEX_KEY, this.sex);
            }
        } catch (Exception e) {
            // On a JSON error the keys already added are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
